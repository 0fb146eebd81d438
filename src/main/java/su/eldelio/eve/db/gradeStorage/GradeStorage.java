/*
 * A process-wide singleton around the Room database of grades. Each operation runs its DAO call on
 * a new thread and reports the outcome through GradeStorageCallback. Callbacks therefore arrive on
 * that worker thread, not on the caller's thread, and calls made back-to-back run in no set order.
 * The first call to F must supply a Context; later calls may pass null or use F().
 */
package su.eldelio.eve.db.gradeStorage;

import android.content.Context;

import androidx.room.Room;

public class GradeStorage {
	private storage db;

	private GradeStorage(Context context) {
		// When the schema version changes and no migration exists, fallbackToDestructiveMigration
		// drops and recreates the tables, so stored grades are lost.
		db = Room.databaseBuilder(
				context, storage.class, "database").fallbackToDestructiveMigration().build();
	}

	public void getGradeFor(long id, GradeStorageCallback cb) {
		new Thread(() -> {
			Grade g = db.gradeDao().getById(id);
			if (g == null) cb.gradeDidReaden(id, null);
			else cb.gradeDidReaden(g.id, g);
		}).start();
	}

	public void setGradeFor(long id, int grade, String message, GradeStorageCallback cb) {
		new Thread(() -> {
			Grade state = new Grade(id, grade, message);
			db.gradeDao().insert(state);
			cb.gradeDidSet(state);
		}).start();
	}

	public void removeGrade(long id, GradeStorageCallback cb) {
		new Thread(() -> {
			db.gradeDao().delete(id);
			cb.gradeDidRemoved(id);
		}).start();
	}

	public void removeAll(GradeStorageCallback cb) {
		new Thread(()-> {
			db.gradeDao().deleteAll();
			cb.gradesDidClean();
		}).start();
	}

	private static GradeStorage instance;

	public static GradeStorage F(Context context) {
		if (instance == null) {
			if (context == null) throw new RuntimeException(String.format("%s: context required", GradeStorage.class.getName()));
			instance = new GradeStorage(context);
		}
		return instance;
	}

	public static GradeStorage F() {
		return F(null);
	}

	public interface GradeStorageCallback {
		/**
		 * Every method has an empty default, so callers override only the events they need.
		 */
		default void gradeDidReaden(long id, Grade grade) {}
		default void gradeDidSet(Grade grade) {}
		default void gradesDidClean() {}
		default void gradeDidRemoved(long id) {}
	}
}
