/*
 * Room entity for one stored grade row keyed by id. It holds an integer grade and a message that
 * Utils.NEString normalizes with an empty-string fallback.
 */
package su.eldelio.eve.db.gradeStorage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import su.eldelio.eve.Utils;

@Entity
public class Grade {
	@PrimaryKey
	public long id;

	@ColumnInfo(name = "grade")
	public int grade;

	@ColumnInfo(name = "message")
	public String message;

	public Grade(long id, int grade, String message) {
		this.id = id;
		this.grade = grade;
		this.message = Utils.NEString(message, "");
	}
}
