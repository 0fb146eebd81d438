/*
 * Provides the concrete Room database for the access code store. It builds the SQLite open helper,
 * whose callbacks create, drop, validate and open the version 2 schema, and it lazily creates the
 * single DAO bound to this database. On a fresh file Room calls createAllTables. On an existing
 * file it checks the access_code table against the expected column layout. On open it starts
 * invalidation tracking for access_code. clearAllTables empties the table, then runs a checkpoint
 * and, outside any transaction, a vacuum.
 */
package ru.selvinor.eve.specialview.app.libRTC.accessCode;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccessDB_Impl extends AccessDB {
  // Volatile, so the double-checked creation in AccessDAO hands other threads a fully built DAO.
  private volatile AccessDAO _accessDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The version 2 given to the delegate matches the @Database version declared on AccessDB.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // id is an INTEGER NOT NULL primary key and encodedAccess is a nullable TEXT column,
        // matching the entity fields and the validation below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `access_code` (`id` INTEGER NOT NULL, `encodedAccess` TEXT, PRIMARY KEY(`id`))");
        // The master table keeps the schema identity hash, so a later open can detect a schema
        // that differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b117034a9b1e5c89c467f3e8cea8fce4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // After the table is dropped during a destructive migration, each registered callback is
        // told so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `access_code`");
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
        // The open database is stored and the invalidation tracker started before any user
        // callback runs, so those callbacks see a ready database.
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
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase _db) {
        // Expected layout: id is a required INTEGER at primary key position 1, encodedAccess is an
        // optional TEXT outside the key, and there are no foreign keys or indices.
        final HashMap<String, TableInfo.Column> _columnsAccessCode = new HashMap<String, TableInfo.Column>(2);
        _columnsAccessCode.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccessCode.put("encodedAccess", new TableInfo.Column("encodedAccess", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccessCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccessCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccessCode = new TableInfo("access_code", _columnsAccessCode, _foreignKeysAccessCode, _indicesAccessCode);
        final TableInfo _existingAccessCode = TableInfo.read(_db, "access_code");
        // Any difference, such as a missing column or changed nullability, fails validation with a
        // message that lists the expected and found layouts.
        if (! _infoAccessCode.equals(_existingAccessCode)) {
          return new RoomOpenHelper.ValidationResult(false, "access_code(ru.selvinor.eve.specialview.app.libRTC.accessCode.translationAccessEntity).\n"
                  + " Expected:\n" + _infoAccessCode + "\n"
                  + " Found:\n" + _existingAccessCode);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b117034a9b1e5c89c467f3e8cea8fce4", "7045a832f3394eaa9d0f166a80b0bc0a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory and the file name both come from the builder configuration, so the name
    // given to Room.databaseBuilder becomes the SQLite file name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only access_code is observed, with no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "access_code");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete and the vacuum below block on disk
    // I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `access_code`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and vacuum run after the transaction ends. The inTransaction check skips
      // the vacuum while an outer transaction is still open, since a vacuum cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccessDAO.class, AccessDAO_Impl.getRequiredConverters());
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
  public AccessDAO AccessDAO() {
    // Double-checked locking: once the DAO exists, the fast path skips synchronization. The
    // recheck inside the lock stops two threads from each creating their own DAO.
    if (_accessDAO != null) {
      return _accessDAO;
    } else {
      synchronized(this) {
        if(_accessDAO == null) {
          _accessDAO = new AccessDAO_Impl(this);
        }
        return _accessDAO;
      }
    }
  }
}
