/*
 * Room DAO for the Grade table: insert replaces any row with the same id, and getById returns null
 * when no row matches.
 */
package su.eldelio.eve.db.gradeStorage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface dao {
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(Grade g);

	@Query("DELETE FROM grade WHERE id=:id")
	void delete(long id);

	@Query("DELETE FROM grade")
	void deleteAll();

	@Query("SELECT * FROM grade")
	List<Grade> getAll();

	@Query("SELECT * FROM grade WHERE id = :id")
	Grade getById(long id);
}
