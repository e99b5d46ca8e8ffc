/*
 * Reads and writes rows of the document table as DocumentDbEntity objects over the RoomDatabase
 * passed in. Inserts go through an INSERT OR REPLACE adapter. Deletes go through a primary-key
 * adapter or one of three reusable prepared statements. Reads use one-shot RoomSQLiteQuery
 * objects, and each cursor row is mapped column by column into a new entity. Methods that take a
 * Continuation run their work through CoroutinesRoom.execute and suspend the caller; the rest
 * block the calling thread and first assert they are not inside a suspending transaction. A single
 * TypeConverter turns the updateAt column into a long on writes and back into a Date on reads.
 */
package com.beldator.android.efficom.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.beldator.android.efficom.data.db.TypeConverter;
import com.beldator.android.efficom.data.db.dbEntities.DocumentDbEntity;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentDao_Impl implements DocumentDao {
  // The database behind every transaction, statement and query in this class; the DAO does not
  // open or close it.
  private final RoomDatabase __db;

  // Binds all eleven columns of a row. With REPLACE, inserting an entity whose id already exists
  // deletes the old row and writes the new one instead of raising a conflict.
  private final EntityInsertionAdapter<DocumentDbEntity> __insertionAdapterOfDocumentDbEntity;

  // The same converter instance is used both when binding updateAt and when reading it back, so
  // both directions use the same long encoding.
  private final TypeConverter __typeConverter = new TypeConverter();

  // Only the delete side of this adapter is used here, and it matches rows by id alone.
  private final EntityDeletionOrUpdateAdapter<DocumentDbEntity> __deletionAdapterOfDocumentDbEntity;

  // A SharedSQLiteStatement compiles its SQL once and hands the same statement out again when no
  // one holds it. Every acquire must be paired with a release, which each delete method does in
  // its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDocumentById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDocumentByPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDocumentsWithDocumentTypeId;

  public DocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentDbEntity = new EntityInsertionAdapter<DocumentDbEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes bind indexes 1 to 11 used in bind below, so a new column must be
        // added to both in the same position.
        return "INSERT OR REPLACE INTO `document` (`id`,`path`,`documentTypeId`,`dossierId`,`updateAt`,`description`,`isFromLocal`,`login`,`password`,`userId`,`url`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentDbEntity value) {
        // A null id binds NULL, and SQLite then assigns the next AUTOINCREMENT row id, so a new
        // entity can be inserted without choosing an id.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // path has no default and is NOT NULL in the schema, so binding NULL here makes SQLite
        // reject the whole insert.
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        // getDocumentId fills the documentTypeId column; the read methods pass that column back
        // into the same constructor position.
        stmt.bindLong(3, value.getDocumentId());
        stmt.bindLong(4, value.getDossierId());
        // updateAt is stored as the long from TypeConverter.fromDate, and every read turns it back
        // with toDate, so both must keep the same encoding.
        final long _tmp = __typeConverter.fromDate(value.getUpdatedAt());
        stmt.bindLong(5, _tmp);
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // Booleans are stored as 1 or 0; the readers treat any non-zero value as true.
        final int _tmp_1 = value.isFromLocal() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        // login, password, userId and url are the nullable columns, so a null field becomes SQL
        // NULL rather than an empty value.
        if (value.getLogin() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLogin());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPassword());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUserId());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUrl());
        }
      }
    };
    this.__deletionAdapterOfDocumentDbEntity = new EntityDeletionOrUpdateAdapter<DocumentDbEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the entity's other fields are ignored. A null id binds
        // NULL, and id = NULL matches no row, so nothing is deleted.
        return "DELETE FROM `document` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentDbEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Each of the three statements below holds one ? parameter and is bound fresh on every
    // acquire.
    this.__preparedStmtOfDeleteDocumentById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from document where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDocumentByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from document where path = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDocumentsWithDocumentTypeId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from document where documentTypeId = ?";
        return _query;
      }
    };
  }

  // Suspends the caller until the row is written and gives no row id back. Insert, replace and
  // rollback follow the adapter rules above.
  @Override
  public Object insert(final DocumentDbEntity documentDbEntity,
      final Continuation<? super Unit> continuation) {
    // The true flag marks this as transactional work. CoroutinesRoom.execute runs the callable
    // directly if a transaction is already open on this database, and otherwise on Room's
    // transaction dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back before the exception reaches the caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfDocumentDbEntity.insert(documentDbEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocks the caller and returns how many rows were removed. Because id is the primary key, the
  // result is 0 or 1.
  @Override
  public int delete(final DocumentDbEntity documentDbEntity) {
    // Throws when called from inside a suspending Room transaction, where a blocking call on this
    // thread could not share that transaction's connection.
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the affected-row count for this one entity, which is added to _total.
      _total += __deletionAdapterOfDocumentDbEntity.handle(documentDbEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Suspends and returns the number of rows deleted: 1 for an existing id, 0 when no row has it.
  @Override
  public Object deleteDocumentById(final int docId,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is bound before the transaction starts. It is released in finally even
        // when the delete throws, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDocumentById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, docId);
        __db.beginTransaction();
        try {
          // executeUpdateDelete reports the rows changed by this statement, which becomes the
          // suspend result after commit.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteDocumentById.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocks and removes every row whose path equals the argument, discarding the count. A null path
  // binds NULL, and path = NULL matches nothing.
  @Override
  public void deleteDocumentByPath(final String path) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDocumentByPath.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is returned to the pool only once the
      // transaction is closed.
      __preparedStmtOfDeleteDocumentByPath.release(_stmt);
    }
  }

  // Removes all rows of one documentTypeId in a single statement. For example, three rows with
  // type 4 all go in one call.
  @Override
  public void deleteAllDocumentsWithDocumentTypeId(final int documentTypeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDocumentsWithDocumentTypeId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, documentTypeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDocumentsWithDocumentTypeId.release(_stmt);
    }
  }

  // Despite its name, this overload's SQL has no filter, so it returns every row in the table
  // whatever its userId. It runs on the calling thread.
  @Override
  public List<DocumentDbEntity> getAllDocumentsByUserID() {
    final String _sql = "select * from document";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument means no extra cursor copy, and the null means no cancellation signal;
    // the cursor is read directly.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the mapping does not depend on the order
      // in which SELECT * returns columns. A missing column throws at this point.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The row count is only an initial capacity; an empty table yields an empty list, never
      // null.
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        // documentTypeId and dossierId are NOT NULL, so they are read straight with getInt without
        // a null check.
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        // Rebuilds the Date from the stored long with the same converter used for inserts.
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        // For example, a stored 1 gives true and a stored 0 gives false.
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // Arguments follow DocumentDbEntity's constructor order: id, path, documentTypeId,
        // dossierId, updateAt, description, isFromLocal, login, password, userId, url. Reordering
        // the columns in the query would not affect this, but changing the constructor would.
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room's pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Suspending read of the rows whose userId equals the argument. Rows with a NULL userId never
  // match, because the comparison with NULL is never true.
  @Override
  public Object getAllDocumentsByUserID(final int userId,
      final Continuation<? super List<DocumentDbEntity>> continuation) {
    final String _sql = "select * from document where userId= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound before the work is queued, so the query runs with the value given at
    // call time.
    _statement.bindLong(_argIndex, userId);
    // The cancellation signal lets cancelling the coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag marks this as a plain read outside a transaction, run on Room's query
    // dispatcher unless a transaction is already open.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DocumentDbEntity>>() {
      @Override
      public List<DocumentDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
          final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          // An empty result gives an empty list.
          final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocumentDbEntity _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final int _tmpDocumentId;
            _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
            final int _tmpDossierId;
            _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
            final Date _tmpUpdatedAt;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _tmpUpdatedAt = __typeConverter.toDate(_tmp);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpIsFromLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
            _tmpIsFromLocal = _tmp_1 != 0;
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside the callable because it is only used there; releasing
          // it earlier would free it before the query runs.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Blocks and returns the rows where both userId and url equal the arguments. A null url binds
  // NULL and therefore matches nothing; getDocumentsWhereUrlIsNull finds those rows instead.
  @Override
  public List<DocumentDbEntity> getAllDocumentsByUserIDandURL(final int userId, final String url) {
    final String _sql = "select * from document where userId=? and url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; both arguments were bound above, before the assertion.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // Each matching row becomes a new entity, with nullable columns left null when stored as
        // SQL NULL.
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Suspends and returns the first row whose path matches, or null when none does. With no ORDER
  // BY, the choice among several rows sharing a path is up to SQLite.
  @Override
  public Object getDocumentsByPath(final String path,
      final Continuation<? super DocumentDbEntity> continuation) {
    final String _sql = "SELECT * FROM document where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DocumentDbEntity>() {
      @Override
      public DocumentDbEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
          final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
          final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final DocumentDbEntity _result;
          // moveToFirst is false on an empty cursor, which leads to the null result.
          if(_cursor.moveToFirst()) {
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final int _tmpDocumentId;
            _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
            final int _tmpDossierId;
            _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
            final Date _tmpUpdatedAt;
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _tmpUpdatedAt = __typeConverter.toDate(_tmp);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpIsFromLocal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
            _tmpIsFromLocal = _tmp_1 != 0;
            final String _tmpLogin;
            if (_cursor.isNull(_cursorIndexOfLogin)) {
              _tmpLogin = null;
            } else {
              _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final Integer _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            // Only the first row is mapped; any further matches are ignored.
            _result = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The limit of 2 caps the list size. For example, five rows with documentTypeId 3 still yield
  // only two, in an order SQLite chooses.
  @Override
  public List<DocumentDbEntity> getDocumentwithDocumentTypeId(final int documentTypeId) {
    final String _sql = "select * from document where documentTypeId = ? limit 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, documentTypeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The result holds 0, 1 or 2 entities.
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the given user's rows whose url is SQL NULL; an empty-string url does not count as
  // null.
  @Override
  public List<DocumentDbEntity> getDocumentsWhereUrlIsNull(final int userId) {
    final String _sql = "select * from document where url is null and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only userId is bound, because the url condition uses IS NULL rather than a parameter.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same SQL as getDocumentsByPath, but it blocks and returns every matching row instead of only
  // the first.
  @Override
  public List<DocumentDbEntity> getDocumentsWithOldLocation(final String oldPath) {
    final String _sql = "select * from document where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null oldPath binds NULL, which path = ? never matches, so the list comes back empty.
    if (oldPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldPath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        // Every row with that exact path becomes an entity, so duplicates of a path all appear in
        // the list.
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns at most one row that has a login stored, wrapped in a list.
  @Override
  public List<DocumentDbEntity> getDocumentWithNonNullLogin() {
    // Because of limit 1, the list has zero or one element. Which row comes back is not fixed,
    // since there is no ORDER BY.
    final String _sql = "select * from document where login is not null limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "documentTypeId");
      final int _cursorIndexOfDossierId = CursorUtil.getColumnIndexOrThrow(_cursor, "dossierId");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updateAt");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFromLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromLocal");
      final int _cursorIndexOfLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "login");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // An empty list means no row has a non-null login.
      final List<DocumentDbEntity> _result = new ArrayList<DocumentDbEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DocumentDbEntity _item;
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final int _tmpDocumentId;
        _tmpDocumentId = _cursor.getInt(_cursorIndexOfDocumentId);
        final int _tmpDossierId;
        _tmpDossierId = _cursor.getInt(_cursorIndexOfDossierId);
        final Date _tmpUpdatedAt;
        final long _tmp;
        _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        _tmpUpdatedAt = __typeConverter.toDate(_tmp);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFromLocal;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFromLocal);
        _tmpIsFromLocal = _tmp_1 != 0;
        final String _tmpLogin;
        if (_cursor.isNull(_cursorIndexOfLogin)) {
          _tmpLogin = null;
        } else {
          _tmpLogin = _cursor.getString(_cursorIndexOfLogin);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        _item = new DocumentDbEntity(_tmpId,_tmpPath,_tmpDocumentId,_tmpDossierId,_tmpUpdatedAt,_tmpDescription,_tmpIsFromLocal,_tmpLogin,_tmpPassword,_tmpUserId,_tmpUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports an empty list, which AppDatabase_Impl records as this DAO's required converters; the
  // TypeConverter used above is created directly in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
