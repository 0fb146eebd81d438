/*
 * Room declarations for the access_code table. Insert leaves an existing row as it is when the id
 * is already present.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface AccessDAO {
	@Insert(onConflict=OnConflictStrategy.IGNORE)
	void insert(translationAccessEntity user);

	@Query("SELECT * FROM access_code")
	List<translationAccessEntity> getAll();

	/**
	 * Returns null when no row matches.
	 */
	@Query("SELECT * FROM access_code WHERE id = :id")
	translationAccessEntity getById(long id);

	@Query("DELETE FROM access_code WHERE id=:id")
	void delete(long id);

	@Query("DELETE FROM access_code")
	void deleteAll();
}
