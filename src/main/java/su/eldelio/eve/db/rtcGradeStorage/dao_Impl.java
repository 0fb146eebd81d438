/*
 * Room DAO for rtcGrade rows. insert binds an entity into an INSERT OR REPLACE statement inside a
 * transaction. getById binds the id into a pooled query and maps the one matching row back through
 * the rtcGrade constructor. Both calls block, and rtcGradeStorage runs each on its own thread.
 */
package su.eldelio.eve.db.rtcGradeStorage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class dao_Impl implements dao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<rtcGrade> __insertionAdapterOfrtcGrade;

  public dao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfrtcGrade = new EntityInsertionAdapter<rtcGrade>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes insert overwrite any grade with the same id.
        return "INSERT OR REPLACE INTO `rtcGrade` (`id`,`grade`,`message`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, rtcGrade value) {
        // Placeholders are 1-based, in the column order of createQuery: id, grade, message.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.grade);
        // message is a public field and may be null after construction, so it is bound as SQL
        // NULL, which the nullable TEXT column accepts.
        if (value.message == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.message);
        }
      }
    };
  }

  @Override
  public void insert(final rtcGrade g) {
    // Rejects a call made inside a suspending (coroutine) transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfrtcGrade.insert(g);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public rtcGrade getById(final long id) {
    final String _sql = "SELECT * FROM rtcGrade WHERE id = ?";
    // acquire takes a statement for one argument from Room's shared pool; release in the finally
    // block gives it back after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so a missing column throws instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final rtcGrade _result;
      // id is the primary key, so at most one row matches; no row gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpGrade;
        _tmpGrade = _cursor.getInt(_cursorIndexOfGrade);
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        _result = new rtcGrade(_tmpId,_tmpGrade,_tmpMessage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
