/*
 * Implements FavoriteDAO's five operations on the favorite table through the RoomDatabase passed
 * to the constructor. insert and delete run inside a transaction that commits only when
 * setTransactionSuccessful is reached. The three reads bind their arguments into a pooled
 * RoomSQLiteQuery and turn each cursor row into a Favorite. They close the cursor and release the
 * query in finally. The insertion adapter and the delete statement are built once and reused on
 * every call.
 */
package ru.selvinor.eve.specialview.app.libRTC.favorite;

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

/**
 * Room implementation of FavoriteDAO over the favorite table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDAO_Impl implements FavoriteDAO {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE text and the bind step, so each insert reuses one compiled
  // statement.
  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  // A single DELETE statement shared across calls: acquire hands it out and release returns it, so
  // each use must end in release.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavoriteDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE matches the DAO's conflict strategy; adding the same id again overwrites it.
        return "INSERT OR REPLACE INTO `favorite` (`id`,`categoryId`,`startDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // Indices 1 to 3 follow the column order in createQuery: id, categoryId, startDate.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.categoryId);
        // startDate is a nullable column, so a missing date is bound as SQL NULL.
        if (value.startDate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.startDate);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Favorite favorite) {
    // Throws IllegalStateException if called from within a suspending transaction, because these
    // methods block the calling thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favorite);
      // Without this mark, endTransaction rolls back, so an exception from the insert leaves the
      // table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final long id) {
    __db.assertNotSuspendingTransaction();
    // An id with no row deletes nothing and raises no error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the next delete can acquire the
      // statement again.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Favorite getById(final long id) {
    final String _sql = "SELECT * FROM favorite WHERE id = ?";
    // Takes a pooled query sized for one argument; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name once, before any row is read; a missing column throws
      // IllegalArgumentException instead of misreading a field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final Favorite _result;
      // Primary key lookup returns at most one row; no row gives null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        final Long _tmpStartDate;
        // isNull is checked first because getLong has no way to return null; a NULL column becomes
        // a null startDate.
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _result = new Favorite(_tmpId,_tmpCategoryId,_tmpStartDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Favorite> getByCategoryAfterDate(final long categoryId, final long date) {
    // With date 1000, a row starting at 1000 matches here and not in getByCategoryBeforeDate, so
    // each dated row of a category lands in exactly one of the two lists.
    final String _sql = "SELECT * FROM favorite WHERE categoryId = ? AND startDate >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      // Presized to the row count; no matching rows yield an empty list, not null.
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Favorite _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _item = new Favorite(_tmpId,_tmpCategoryId,_tmpStartDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Favorite> getByCategoryBeforeDate(final long categoryId, final long date) {
    // Comparing NULL with < is never true in SQL, so favorites without a start date are left out
    // here as well.
    final String _sql = "SELECT * FROM favorite WHERE categoryId = ? AND startDate < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Favorite _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        final Long _tmpStartDate;
        if (_cursor.isNull(_cursorIndexOfStartDate)) {
          _tmpStartDate = null;
        } else {
          _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        }
        _item = new Favorite(_tmpId,_tmpCategoryId,_tmpStartDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to long or Long, which Room stores without a TypeConverter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
