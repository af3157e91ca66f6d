/*
 * Maps Endpoint objects to rows of the Endpoint table through Room: single and batch inserts,
 * update and delete keyed by endpointId, deletion of every row, and reads of all rows or of one
 * row by endpointId. The constructor prepares one adapter per kind of write on the shared
 * RoomDatabase. Every write method opens a transaction, runs its adapter and marks success only
 * after the adapter returns, so a thrown exception rolls the write back. Reads bind arguments into
 * a pooled query and copy each cursor row into a new Endpoint through its setters. They then close
 * the cursor and release the query.
 */
package com.example.ltl.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.ltl.objects.Endpoint;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class EndpointDao_Impl implements EndpointDao {
  // Shared database; all adapters are built on it and every transaction below is opened on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEndpoint;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEndpoint;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEndpoint;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EndpointDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds endpointId, appId and endpointLink to placeholders 1 to 3 in that order, binding SQL
    // NULL for any null getter result. OR ABORT makes a constraint conflict throw instead of
    // replacing or skipping the row.
    this.__insertionAdapterOfEndpoint = new EntityInsertionAdapter<Endpoint>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Endpoint`(`endpointId`,`appId`,`endpointLink`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Endpoint value) {
        if (value.getEndpointId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEndpointId());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        if (value.getEndpointLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndpointLink());
        }
      }
    };
    // Rows are matched by endpointId alone; appId and endpointLink of the passed object are
    // ignored. A null endpointId deletes nothing because NULL never equals NULL in SQL.
    this.__deletionAdapterOfEndpoint = new EntityDeletionOrUpdateAdapter<Endpoint>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Endpoint` WHERE `endpointId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Endpoint value) {
        if (value.getEndpointId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEndpointId());
        }
      }
    };
    // Four placeholders for three columns: endpointId is bound at 1 and again at 4, so the key
    // written equals the key matched and only appId and endpointLink effectively change. A missing
    // row means zero rows are updated, with no exception.
    this.__updateAdapterOfEndpoint = new EntityDeletionOrUpdateAdapter<Endpoint>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Endpoint` SET `endpointId` = ?,`appId` = ?,`endpointLink` = ? WHERE `endpointId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Endpoint value) {
        if (value.getEndpointId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEndpointId());
        }
        if (value.getAppId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppId());
        }
        if (value.getEndpointLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEndpointLink());
        }
        if (value.getEndpointId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEndpointId());
        }
      }
    };
    // Compiled once and shared by deleteAll() calls, which must release what they acquire.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Endpoint";
        return _query;
      }
    };
  }

  @Override
  public void insert(Endpoint endpoint) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEndpoint.insert(endpoint);
      // Skipped when the insert throws, so endTransaction() rolls the row back instead of
      // committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Every element is inserted inside one transaction, so a conflict on the third of five endpoints
  // throws and also rolls back the first two. An empty list writes no rows.
  @Override
  public void insert(List<Endpoint> endpointList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfEndpoint.insert(endpointList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Endpoint endpoint) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfEndpoint.handle(endpoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Endpoint endpoint) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEndpoint.handle(endpoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired outside the transaction and released in finally after endTransaction(), so the
    // shared statement goes back for reuse even when the delete fails.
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
  public List<Endpoint> findAll() {
    final String _sql = "SELECT * FROM Endpoint";
    // No bind arguments; the query object comes from a pool and is returned by release() after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // All three column indexes are resolved before iterating; a renamed or missing column throws
      // here rather than yielding null fields.
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfEndpointLink = _cursor.getColumnIndexOrThrow("endpointLink");
      // Pre-sized to the row count; with no rows the loop never runs and an empty list is
      // returned.
      final List<Endpoint> _result = new ArrayList<Endpoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Endpoint _item;
        _item = new Endpoint();
        final String _tmpEndpointId;
        _tmpEndpointId = _cursor.getString(_cursorIndexOfEndpointId);
        _item.setEndpointId(_tmpEndpointId);
        final String _tmpAppId;
        _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        _item.setAppId(_tmpAppId);
        final String _tmpEndpointLink;
        _tmpEndpointLink = _cursor.getString(_cursorIndexOfEndpointLink);
        _item.setEndpointLink(_tmpEndpointLink);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Endpoint findById(String id) {
    final String _sql = "SELECT * FROM Endpoint WHERE endpointId = ?";
    // One bind argument; a null id binds NULL, which matches no row and leads to a null result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfEndpointLink = _cursor.getColumnIndexOrThrow("endpointLink");
      final Endpoint _result;
      // Reads only the first row; if several rows shared the id the rest would be ignored, and no
      // row gives null.
      if(_cursor.moveToFirst()) {
        _result = new Endpoint();
        final String _tmpEndpointId;
        _tmpEndpointId = _cursor.getString(_cursorIndexOfEndpointId);
        _result.setEndpointId(_tmpEndpointId);
        final String _tmpAppId;
        _tmpAppId = _cursor.getString(_cursorIndexOfAppId);
        _result.setAppId(_tmpAppId);
        final String _tmpEndpointLink;
        _tmpEndpointLink = _cursor.getString(_cursorIndexOfEndpointLink);
        _result.setEndpointLink(_tmpEndpointLink);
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
