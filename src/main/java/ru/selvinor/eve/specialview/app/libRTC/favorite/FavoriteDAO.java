package ru.selvinor.eve.specialview.app.libRTC.favorite;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Queries over the favorite table, keyed by translation id.
 */
@Dao
public interface FavoriteDAO {
	/**
	 * REPLACE overwrites an existing row, so adding again updates the category and start date.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(Favorite favorite);

	/**
	 * Returns null when no row has this id.
	 */
	@Query("SELECT * FROM favorite WHERE id = :id")
	Favorite getById(long id);

	@Query("DELETE FROM favorite WHERE id = :id")
	void delete(long id);

	/**
	 * Favorites of the category starting at or after date (UTC milliseconds). Rows with no start
	 * date match neither this nor getByCategoryBeforeDate.
	 */
	@Query("SELECT * FROM favorite WHERE categoryId = :categoryId AND startDate >= :date")
	List<Favorite> getByCategoryAfterDate(long categoryId, long date);

	@Query("SELECT * FROM favorite WHERE categoryId = :categoryId AND startDate < :date")
	List<Favorite> getByCategoryBeforeDate(long categoryId, long date);
}
