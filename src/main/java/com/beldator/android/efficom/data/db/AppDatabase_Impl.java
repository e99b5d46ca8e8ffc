/*
 * Builds the Room database behind AppDatabase at schema version 6, with two tables: document and
 * vpnFile. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema, then hands it to the configured SQLite helper factory. The invalidation
 * tracker watches the same two tables, so observers learn of writes to them. The DAO accessors
 * lazily build one DocumentDao_Impl and one VpnDAO_Impl per database, and both DAOs run their
 * transactions through this instance. clearAllTables empties both tables in one transaction and
 * then compacts the file.
 */
package com.beldator.android.efficom.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import com.beldator.android.efficom.data.db.dao.DocumentDao;
import com.beldator.android.efficom.data.db.dao.DocumentDao_Impl;
import com.beldator.android.efficom.data.db.dao.VpnDAO;
import com.beldator.android.efficom.data.db.dao.VpnDAO_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked first read in documentDao sees a fully constructed object
  // published by another thread under the lock; the same holds for _vpnDAO.
  private volatile DocumentDao _documentDao;

  private volatile VpnDAO _vpnDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 6 is the schema version. The first string after the delegate is the identity hash that
    // RoomOpenHelper compares with the value stored in room_master_table, and it must equal the
    // literal written in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must agree with onValidateSchema, where each NOT NULL column is marked
        // notNull true. Because id is a nullable INTEGER PRIMARY KEY AUTOINCREMENT, an insert with
        // a null id gets a fresh row id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT NOT NULL, `documentTypeId` INTEGER NOT NULL, `dossierId` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `description` TEXT NOT NULL, `isFromLocal` INTEGER NOT NULL, `login` TEXT, `password` TEXT, `userId` INTEGER, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vpnFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `vpn_file` TEXT NOT NULL, `vpnLink` TEXT NOT NULL)");
        // room_master_table keeps the identity hash in a single row, so a later open can tell
        // whether the file's schema matches this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4b3927466a8af864822164f77c21f8b3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration. Both tables are dropped before the registered callbacks
        // are told, so each callback sees the schema already gone.
        _db.execSQL("DROP TABLE IF EXISTS `document`");
        _db.execSQL("DROP TABLE IF EXISTS `vpnFile`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase has to be set before the invalidation tracker is initialised against this
        // connection, and user callbacks run only after both are in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before a migration runs; this schema declares only plain
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected document table column by column. The arguments are name, type
        // affinity, notNull, primary key position (1 for id, 0 otherwise) and default value. Any
        // difference from the live table, for example path becoming nullable, makes the equals
        // check below fail.
        final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(11);
        _columnsDocument.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("documentTypeId", new TableInfo.Column("documentTypeId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("dossierId", new TableInfo.Column("dossierId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("isFromLocal", new TableInfo.Column("isFromLocal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("login", new TableInfo.Column("login", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDocument.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocument = new TableInfo("document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
        // TableInfo.read inspects the table as it exists on disk, so the comparison catches files
        // written by a different schema.
        final TableInfo _existingDocument = TableInfo.read(_db, "document");
        // On a mismatch, Room refuses to open the database and reports the expected and found
        // shapes. vpnFile is only checked once document passes.
        if (! _infoDocument.equals(_existingDocument)) {
          return new RoomOpenHelper.ValidationResult(false, "document(com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity).\n"
                  + " Expected:\n" + _infoDocument + "\n"
                  + " Found:\n" + _existingDocument);
        }
        final HashMap<String, TableInfo.Column> _columnsVpnFile = new HashMap<String, TableInfo.Column>(3);
        _columnsVpnFile.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnFile.put("vpn_file", new TableInfo.Column("vpn_file", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVpnFile.put("vpnLink", new TableInfo.Column("vpnLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVpnFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVpnFile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVpnFile = new TableInfo("vpnFile", _columnsVpnFile, _foreignKeysVpnFile, _indicesVpnFile);
        final TableInfo _existingVpnFile = TableInfo.read(_db, "vpnFile");
        if (! _infoVpnFile.equals(_existingVpnFile)) {
          return new RoomOpenHelper.ValidationResult(false, "vpnFile(com.beldator.android.efficom.data.db.dbEntities.VpnFileEntity).\n"
                  + " Expected:\n" + _infoVpnFile + "\n"
                  + " Found:\n" + _existingVpnFile);
        }
        // Reached only when both tables match exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4b3927466a8af864822164f77c21f8b3", "8e09941b4e69d1c2f8ef2d549ed83810");
    // The helper configuration carries the database file name from Room's configuration and the
    // callback above, which runs create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only the two real tables
    // are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "document","vpnFile");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together or not at all; if either throws, endTransaction rolls both
      // back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `document`");
      _db.execSQL("DELETE FROM `vpnFile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the freed pages into the main file
      // so that VACUUM can shrink it. VACUUM cannot run inside a transaction, so it is skipped
      // when clearAllTables is called within an outer transaction on this connection.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type-converter classes it declares. DocumentDao_Impl supplies
    // its own list, and VpnDAO needs none.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DocumentDao.class, DocumentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VpnDAO.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, and getAutoMigrations likewise returns an empty list.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public DocumentDao documentDao() {
    // Double-checked locking: the fast path returns without locking, and the recheck inside the
    // lock stops two racing threads from each creating a DAO.
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        if(_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  @Override
  public VpnDAO vpnDao() {
    // Same lazy pattern as documentDao, guarded by the same lock on this database.
    if (_vpnDAO != null) {
      return _vpnDAO;
    } else {
      synchronized(this) {
        if(_vpnDAO == null) {
          _vpnDAO = new VpnDAO_Impl(this);
        }
        return _vpnDAO;
      }
    }
  }
}
