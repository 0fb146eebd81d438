package ru.selvinor.eve.specialview.app.libRTC.favorite;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One favourite translation: its id, its category and its start time (UTC milliseconds, null when
 * the start date was unknown).
 */
@Entity(tableName = "favorite")
public class Favorite {
	@PrimaryKey
	public long id;

	@ColumnInfo(name = "categoryId")
	public long categoryId;

	@ColumnInfo(name = "startDate")
	public Long startDate;

	public Favorite(long id, long categoryId, Long startDate) {
		this.id = id;
		this.categoryId = categoryId;
		this.startDate = startDate;
	}
}
