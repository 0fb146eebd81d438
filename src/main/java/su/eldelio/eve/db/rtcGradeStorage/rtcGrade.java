package su.eldelio.eve.db.rtcGradeStorage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import su.eldelio.eve.Utils;

/**
 * The grade the user gave a live translation, keyed by the translation id.
 */
@Entity
public class rtcGrade {
	@PrimaryKey
	public long id;

	@ColumnInfo(name = "grade")
	public int grade;

	@ColumnInfo(name = "message")
	public String message;

	/**
	 * getById passes a stored null message here; it becomes "".
	 */
	public rtcGrade(long id, int grade, String message) {
		this.id = id;
		this.grade = grade;
		this.message = Utils.NEString(message, "");
	}
}
