/*
 * Room database, version 1, holding the rtcGrade table and reached through gradeDao.
 */
package su.eldelio.eve.db.rtcGradeStorage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {rtcGrade.class}, version = 1)
public abstract class storage extends RoomDatabase {
	public abstract dao gradeDao();
}
