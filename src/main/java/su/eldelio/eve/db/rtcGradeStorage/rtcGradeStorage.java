/*
 * Grades are saved and read through one Room database that F builds on first use. Each method
 * wraps its DAO call in a new thread and hands the result to the callback.
 */
package su.eldelio.eve.db.rtcGradeStorage;

import android.content.Context;

import androidx.room.Room;

/**
 * Process-wide store of live translation grades. Every call runs on a new thread, and callbacks
 * arrive on that thread, not the caller's.
 */
public class rtcGradeStorage {
	private storage db;

	private rtcGradeStorage(Context context) {
		// With destructive migration, raising the database version drops every stored grade
		// instead of migrating them.
		db = Room.databaseBuilder(
				context, storage.class, "rtcGrade").fallbackToDestructiveMigration().build();
	}

	public void getGradeFor(long id, callback cb) {
		new Thread(() -> {
			rtcGrade g = db.gradeDao().getById(id);
			// A missing row comes back with the requested id and a null grade, so the callback
			// must check for null.
			if (g == null) cb.gradeDidReaden(id, null);
			else cb.gradeDidReaden(g.id, g);
		}).start();
	}

	public void setGradeFor(long id, int grade, String message, callback cb) {
		new Thread(() -> {
			rtcGrade state = new rtcGrade(id, grade, message);
			db.gradeDao().insert(state);
			cb.gradeDidSet(state);
		}).start();
	}

	private static rtcGradeStorage instance;

	public static rtcGradeStorage F(Context context) {
		if (instance == null) {
			// Only the first call needs a context; later calls ignore it.
			if (context == null) throw new RuntimeException(String.format("%s: context required", rtcGradeStorage.class.getName()));
			instance = new rtcGradeStorage(context);
		}
		return instance;
	}

	public interface callback {
		default void gradeDidReaden(long id, rtcGrade grade) {}
		default void gradeDidSet(rtcGrade grade) {}
	}
}
