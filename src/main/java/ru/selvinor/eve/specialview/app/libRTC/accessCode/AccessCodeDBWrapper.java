/*
 * Stores translation access records in a local Room database and returns them through a callback.
 * The first F call that passes a context creates the one shared instance, and later calls may
 * leave the context out. Each read and each write runs on its own new thread, so the callback
 * methods run off the caller's thread.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

import android.content.Context;

import androidx.room.Room;

import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;

public class AccessCodeDBWrapper {
	private static AccessCodeDBWrapper instance = null;
	private AccessDB db;


	private AccessCodeDBWrapper(Context context) {
		// With destructive fallback, a schema version change that has no migration drops and
		// recreates the table, and the saved codes are lost.
		db = Room.databaseBuilder(context, AccessDB.class, "rtcAccess").fallbackToDestructiveMigration().build();
	}

	public static AccessCodeDBWrapper F() {
		return AccessCodeDBWrapper.F( null );
	}

	/**
	 * Throws when the instance does not exist yet and no context is given.
	 */
	public static AccessCodeDBWrapper F(Context context) {
		if ( instance==null ) {
			if ( context==null ) {
				throw new RuntimeException( String.format( "%s: context required", AccessCodeDBWrapper.class.getName() ) );
			}
			instance = new AccessCodeDBWrapper( context );
		}

		return instance;
	}

	public void readAccessCodeObject( long storageId, Callback cb ) {
		new Thread( () -> {
			translationAccessEntity code = db.AccessDAO().getById( storageId );
			// Passes null when no row has the given id.
			cb.accessCodeStorageDidRead( code!=null ? code.getAccessObject() : null );
		} ).start();
	}

	public void writeAccessCodeObject( TranslationAccess access, Callback cb ) {
		// A null or invalid access is skipped, and the callback is not called.
		if ( access != null && access.valid ) {
			new Thread( () -> {
				db.AccessDAO().insert( new translationAccessEntity( access.id, access.toJSONString() ) );
				cb.accessCodeStorageDidWrite( access );
			} ).start();
		}
	}

	public interface Callback {
		default void accessCodeStorageDidRead( TranslationAccess code ) {
		}

		default void accessCodeStorageDidWrite( TranslationAccess code ) {
		}
	}
}
