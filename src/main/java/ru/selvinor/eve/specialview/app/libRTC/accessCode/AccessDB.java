/*
 * Room database at schema version 2 that holds only the access_code entity and exposes it through
 * its DAO accessor.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities={translationAccessEntity.class}, version=2, autoMigrations={})
public abstract class AccessDB extends RoomDatabase {
	public abstract AccessDAO AccessDAO();
}
