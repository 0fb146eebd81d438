package ru.selvinor.eve.specialview.app.libRTC.favorite;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * Version 1; with the destructive fallback set in FavoriteStorageWrapper, changing it drops every
 * stored favorite.
 */
@Database(entities = {Favorite.class}, version = 1)
public abstract class FavoriteDB extends RoomDatabase {
	public abstract FavoriteDAO FavoriteDAO();
}
