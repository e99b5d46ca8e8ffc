/*
 * Reads and writes VPN file rows in the Room table vpnFile through three operations: a batch
 * upsert, a delete of every row, and a lookup of the vpn_file value for a given vpnLink. The
 * constructor builds the insertion adapter and the shared delete statement once. The methods reuse
 * them against the same database, and each write runs in its own transaction.
 */
package com.beldator.android.efficom.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldator.android.efficom.data.db.dbEntities.VpnFileEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VpnDAO_Impl implements VpnDAO {
  private final RoomDatabase __db;

  // Binds each VpnFileEntity to an INSERT OR REPLACE statement, so a row whose key already exists
  // is overwritten instead of failing.
  private final EntityInsertionAdapter<VpnFileEntity> __insertionAdapterOfVpnFileEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllConfig;

  public VpnDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVpnFileEntity = new EntityInsertionAdapter<VpnFileEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `vpnFile` (`id`,`vpn_file`,`vpnLink`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VpnFileEntity value) {
        // Each of the three columns binds SQL NULL when its getter returns null. Positions 1 to 3
        // must follow the column order written in the query above.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getVpnFile() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVpnFile());
        }
        if (value.getVpnLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVpnLink());
        }
      }
    };
    this.__preparedStmtOfDeleteAllConfig = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from vpnFile";
        return _query;
      }
    };
  }

  @Override
  public void insertAllVpns(final List<VpnFileEntity> vpns) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If any insert throws, endTransaction runs without the
    // success mark and the whole batch is rolled back. An empty list inserts nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVpnFileEntity.insert(vpns);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllConfig() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllConfig.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement even when the delete throws, so later
      // calls can reuse it.
      __preparedStmtOfDeleteAllConfig.release(_stmt);
    }
  }

  @Override
  public String getVpnByLink(final String link) {
    final String _sql = "select vpn_file from vpnFile where vpnLink=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null link binds SQL NULL, and vpnLink=NULL never matches, so the lookup then returns null.
    if (link == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, link);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. The query has no ORDER BY, so when several rows share a link,
      // which one comes back is not fixed. No matching row gives null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
