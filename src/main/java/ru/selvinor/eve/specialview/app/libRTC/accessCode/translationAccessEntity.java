/*
 * Room row for access_code that holds an id and the access object as encoded text, decoded only on
 * request.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import ru.selvinor.eve.specialview.app.libRTC.data.TranslationAccess;

@Entity(primaryKeys = {"id"}, tableName = "access_code")
public class translationAccessEntity {
	@ColumnInfo(name = "id")
	public long id;
	@ColumnInfo(name = "encodedAccess")
	public String encodedAccess;

	public translationAccessEntity(long id, String encodedAccess) {
		this.id = id;
		this.encodedAccess = encodedAccess;
	}

	// Parses encodedAccess again on every call with TranslationAccess.FStrict. No decoded object
	// is cached.
	public TranslationAccess getAccessObject() {
		return TranslationAccess.FStrict( encodedAccess );
	}
}
