package ru.selvinor.eve.specialview.app.libRTC.favorite;

import android.content.Context;

import androidx.room.Room;

import java.util.Date;
import java.util.List;

/**
 * Process-wide holder of the favorites database; every call runs on a new worker thread and its
 * callback arrives on that thread, never the UI thread.
 */
public class FavoriteStorageWrapper {
	private static FavoriteStorageWrapper instance = null;
	private FavoriteDB db;

	private FavoriteStorageWrapper(Context context) {
		db = Room.databaseBuilder(context, FavoriteDB.class, "rtcFavorite").fallbackToDestructiveMigration().build();
	}

	/**
	 * The first call must pass a Context; after that the context is ignored.
	 */
	public static FavoriteStorageWrapper F(Context context) {
		if ( instance==null ) {
			if ( context==null ) {
				throw new RuntimeException( String.format( "%s: context required", FavoriteStorageWrapper.class.getName() ) );
			}
			instance = new FavoriteStorageWrapper( context );
		}

		return instance;
	}

	public void getFavorite( long id, FavoriteStorageCallback cb ) {
		// A missing row is reported with the requested id and a null item.
		new Thread( () -> {
			Favorite item = db.FavoriteDAO().getById( id );
			if ( item==null ) cb.favoriteDidReaden( id, null );
			else cb.favoriteDidReaden( item.id, item );
		} ).start();
	}

	/**
	 * startDate is the translation's start (UTC); null stores no date.
	 */
	public void setFavorite( long id, long categoryId, Date startDate, FavoriteStorageCallback cb ) {
		new Thread( () -> {
			Favorite item = new Favorite( id, categoryId, startDate!=null ? Long.valueOf( startDate.getTime() ) : null );
			db.FavoriteDAO().insert( item );
			cb.favoriteDidSet( item );
		} ).start();
	}

	public void removeFavorite( long id, FavoriteStorageCallback cb ) {
		new Thread( () -> {
			db.FavoriteDAO().delete( id );
			cb.favoriteDidRemoved( id );
		} ).start();
	}

	/**
	 * Favorites of the category whose start is at or after date (upcoming ones).
	 */
	public void loadFavoritesByCategoryAfterDate( long categoryId, Date date, FavoriteStorageCallback cb ) {
		final long time = date.getTime();
		new Thread( () -> {
			List<Favorite> items = db.FavoriteDAO().getByCategoryAfterDate( categoryId, time );
			cb.favoriteListLoadedByCategory( categoryId, items );
		} ).start();
	}

	/**
	 * Favorites of the category whose start is before date (past ones).
	 */
	public void loadFavoritesByCategoryBeforeDate( long categoryId, Date date, FavoriteStorageCallback cb ) {
		final long time = date.getTime();
		new Thread( () -> {
			List<Favorite> items = db.FavoriteDAO().getByCategoryBeforeDate( categoryId, time );
			cb.favoriteListLoadedByCategory( categoryId, items );
		} ).start();
	}

	public interface FavoriteStorageCallback {
		default void favoriteDidReaden( long id, Favorite item ) {
		}

		default void favoriteDidSet( Favorite item ) {
		}

		default void favoriteDidRemoved( long id ) {
		}

		default void favoritesDidClean() {
		}

		default void favoriteListLoadedByCategory( long categoryId, List<Favorite> items ) {
		}
	}
}
