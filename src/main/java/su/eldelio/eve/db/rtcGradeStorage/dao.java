/*
 * Room access to the rtcGrade table: insert replaces any row with the same id, and getById reads
 * one back.
 */
package su.eldelio.eve.db.rtcGradeStorage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface dao {
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(rtcGrade g);

	@Query("SELECT * FROM rtcGrade WHERE id = :id")
	rtcGrade getById(long id);
}
