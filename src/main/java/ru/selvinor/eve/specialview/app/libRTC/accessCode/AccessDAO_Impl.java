/*
 * Implements the access_code DAO on a Room database with written-out SQL. Writes go through a
 * shared insertion adapter or reusable prepared statements, and each write runs inside its own
 * transaction. Reads bind arguments into a pooled query, walk the cursor and build entities column
 * by column. Every acquired statement or query is released in a finally block, so it goes back to
 * the pool even when execution throws.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessDAO_Impl implements AccessDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<translationAccessEntity> __insertionAdapterOftranslationAccessEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AccessDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds id to the first placeholder and encodedAccess to the second. A conflict on the id
    // primary key is ignored, so inserting an id that already exists keeps the stored text.
    this.__insertionAdapterOftranslationAccessEntity = new EntityInsertionAdapter<translationAccessEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `access_code` (`id`,`encodedAccess`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, translationAccessEntity value) {
        stmt.bindLong(1, value.id);
        // A null encodedAccess is bound as SQL NULL, because the column allows nulls.
        if (value.encodedAccess == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.encodedAccess);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_code WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM access_code";
        return _query;
      }
    };
  }

  @Override
  public void insert(final translationAccessEntity user) {
    // Fails fast when called inside a suspending transaction. The insert runs in its own
    // transaction, so it commits or rolls back as one step.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOftranslationAccessEntity.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is reused across calls. Acquiring it before binding and releasing it in
    // finally keeps it available for the next delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<translationAccessEntity> getAll() {
    final String _sql = "SELECT * FROM access_code";
    // The second argument is the number of bind parameters: 0 here and 1 in getById.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // instead of reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEncodedAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAccess");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<translationAccessEntity> _result = new ArrayList<translationAccessEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final translationAccessEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEncodedAccess;
        // A NULL column becomes a null field.
        if (_cursor.isNull(_cursorIndexOfEncodedAccess)) {
          _tmpEncodedAccess = null;
        } else {
          _tmpEncodedAccess = _cursor.getString(_cursorIndexOfEncodedAccess);
        }
        _item = new translationAccessEntity(_tmpId,_tmpEncodedAccess);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public translationAccessEntity getById(final long id) {
    final String _sql = "SELECT * FROM access_code WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEncodedAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedAccess");
      final translationAccessEntity _result;
      // Only the first row is read. Because id is the primary key, at most one row can match.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpEncodedAccess;
        if (_cursor.isNull(_cursorIndexOfEncodedAccess)) {
          _tmpEncodedAccess = null;
        } else {
          _tmpEncodedAccess = _cursor.getString(_cursorIndexOfEncodedAccess);
        }
        _result = new translationAccessEntity(_tmpId,_tmpEncodedAccess);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because both columns are a plain long and a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
