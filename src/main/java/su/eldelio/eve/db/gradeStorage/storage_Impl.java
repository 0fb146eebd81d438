/*
 * Room database class for the Grade table. createOpenHelper wraps a delegate in RoomOpenHelper and
 * hands it to the configured SQLite factory. The delegate creates the table, drops it, checks its
 * layout and, on open, records the database and starts the invalidation tracker, which watches
 * only Grade. gradeDao lazily builds one dao_Impl that all callers share. clearAllTables empties
 * Grade in a transaction and then compacts the file.
 */
package su.eldelio.eve.db.gradeStorage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation of storage; opens the file GradeStorage names and checks the Grade
 * table against the entity.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class storage_Impl extends storage {
  // volatile, so the double-checked creation in gradeDao publishes a fully built dao_Impl to every
  // thread.
  private volatile dao _dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Version 1 as in @Database; the hashes are derived from the Grade table layout below.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // id and grade are primitives, so NOT NULL; message may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Grade` (`id` INTEGER NOT NULL, `grade` INTEGER NOT NULL, `message` TEXT, PRIMARY KEY(`id`))");
        // room_master_table holds a single row with the schema identity. On each open,
        // RoomOpenHelper compares the stored hash with the identity hash passed to it below, and a
        // different value makes Room refuse a file of another layout. INSERT OR REPLACE keeps it
        // to one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7924955677f39be61884dbdc5d327c64')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Room calls this only when it rebuilds the schema instead of migrating it. Every stored
        // grade is lost, and then registered callbacks hear of it through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `Grade`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The open database is recorded before the tracker is set up and before user callbacks
        // run, so both see a database that Room already treats as open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Part of Room's routine before migrations; it removes full-text sync triggers, and Grade
        // is a plain table with none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGrade = new HashMap<String, TableInfo.Column>(3);
        // The expected columns mirror the CREATE statement: notNull is true for the primitives,
        // and the fourth argument is the primary-key position (1 for id, 0 for columns outside the
        // key).
        _columnsGrade.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrade.put("grade", new TableInfo.Column("grade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGrade.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGrade = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGrade = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGrade = new TableInfo("Grade", _columnsGrade, _foreignKeysGrade, _indicesGrade);
        final TableInfo _existingGrade = TableInfo.read(_db, "Grade");
        // Any difference, such as message declared NOT NULL in the file or an extra index, fails
        // the comparison, and Room then throws with this Expected/Found text instead of opening.
        if (! _infoGrade.equals(_existingGrade)) {
          return new RoomOpenHelper.ValidationResult(false, "Grade(su.eldelio.eve.db.gradeStorage.Grade).\n"
                  + " Expected:\n" + _infoGrade + "\n"
                  + " Found:\n" + _existingGrade);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7924955677f39be61884dbdc5d327c64", "4e63a15020ad054ac15d42c365fe3439");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so only writes to Grade send invalidation notices.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Grade");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Grade`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the committed deletes from the write-ahead log into the main
      // file. SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(dao.class, dao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public dao gradeDao() {
    // The fast path takes no lock; the second null check under the lock stops two threads from
    // each building a dao_Impl.
    if (_dao != null) {
      return _dao;
    } else {
      synchronized(this) {
        if(_dao == null) {
          _dao = new dao_Impl(this);
        }
        return _dao;
      }
    }
  }
}
