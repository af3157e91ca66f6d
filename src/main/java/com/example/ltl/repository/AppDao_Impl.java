/*
 * Implements AppDao on a RoomDatabase by mapping App objects to rows of the App table and back.
 * The constructor builds the insert, delete and update adapters and one reusable DELETE-all
 * statement, all tied to the same database. Each write method wraps one adapter call in its own
 * transaction and commits only if that call returns without throwing. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments, resolves column indexes by name, copies rows into new App
 * objects, and closes the cursor and releases the query in a finally block.
 */
package com.example.ltl.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.ltl.objects.App;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class AppDao_Impl implements AppDao {
  // Database that every adapter, shared statement and query in this class runs against; the write
  // methods also use it to open and close their transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfApp;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfApp;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfApp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfApp = new EntityInsertionAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, fail the statement and
        // throw, so insert never silently replaces an existing row.
        return "INSERT OR ABORT INTO `App`(`appId`,`defaultMasterCountry`,`defaultMasterLanguage`,`lastEndpointsUpdate`,`checkContentInterval`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        // Placeholders are 1-based and follow the column order written in createQuery; each
        // nullable String field binds SQL NULL instead of passing null to bindString.
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getDefaultMasterCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultMasterCountry());
        }
        if (value.getDefaultMasterLanguage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDefaultMasterLanguage());
        }
        // lastEndpointsUpdate is a boxed Long and may be null, while checkContentInterval below is
        // bound with no null check, so its getter must always yield a number.
        if (value.getLastEndpointsUpdate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastEndpointsUpdate());
        }
        stmt.bindLong(5, value.getCheckContentInterval());
      }
    };
    this.__deletionAdapterOfApp = new EntityDeletionOrUpdateAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // Only appId identifies the row; the App's other fields play no part in the delete.
        return "DELETE FROM `App` WHERE `appId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
      }
    };
    this.__updateAdapterOfApp = new EntityDeletionOrUpdateAdapter<App>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause matches on appId, and the SET list writes every column, including appId
        // itself.
        return "UPDATE OR ABORT `App` SET `appId` = ?,`defaultMasterCountry` = ?,`defaultMasterLanguage` = ?,`lastEndpointsUpdate` = ?,`checkContentInterval` = ? WHERE `appId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, App value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getDefaultMasterCountry() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultMasterCountry());
        }
        if (value.getDefaultMasterLanguage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDefaultMasterLanguage());
        }
        if (value.getLastEndpointsUpdate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastEndpointsUpdate());
        }
        stmt.bindLong(5, value.getCheckContentInterval());
        // The sixth placeholder repeats appId for the WHERE clause, so the row is found by the
        // App's current appId and its key is rewritten to that same value; if no row has that
        // appId, nothing changes and no error is raised.
        if (value.getAppId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAppId());
        }
      }
    };
    // A SharedSQLiteStatement is compiled once and reused, so every acquire must be paired with a
    // release, as deleteAll does.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM App";
        return _query;
      }
    };
  }

  @Override
  public void insert(App app) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfApp.insert(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(App app) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfApp.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(App app) {
    __db.beginTransaction();
    try {
      __updateAdapterOfApp.handle(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction begins and released only after
    // endTransaction, so it goes back for reuse even when the delete throws.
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
  public App findById(String appId) {
    final String _sql = "SELECT * FROM App WHERE appId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null appId binds SQL NULL, and "appId = NULL" never matches a row, so findById(null)
    // returns null.
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column index is resolved by name once, before any row is read; a missing column
      // throws right away instead of yielding wrong data.
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfDefaultMasterCountry = _cursor.getColumnIndexOrThrow("defaultMasterCountry");
      final int _cursorIndexOfDefaultMasterLanguage = _cursor.getColumnIndexOrThrow("defaultMasterLanguage");
      final int _cursorIndexOfLastEndpointsUpdate = _cursor.getColumnIndexOrThrow("lastEndpointsUpdate");
      final int _cursorIndexOfCheckContentInterval = _cursor.getColumnIndexOrThrow("checkContentInterval");
      final App _result;
      // Only the first matching row is read; when the query returns no rows, the method returns
      // null rather than an empty App.
      if(_cursor.moveToFirst()) {
        _result = new App();
        _result.setAppId(_cursor.getString(_cursorIndexOfAppId));
        _result.setDefaultMasterCountry(_cursor.getString(_cursorIndexOfDefaultMasterCountry));
        _result.setDefaultMasterLanguage(_cursor.getString(_cursorIndexOfDefaultMasterLanguage));
        final Long _tmpLastEndpointsUpdate;
        // NULL is tested first so that an absent timestamp becomes a null Long rather than
        // whatever number getLong would give.
        if (_cursor.isNull(_cursorIndexOfLastEndpointsUpdate)) {
          _tmpLastEndpointsUpdate = null;
        } else {
          _tmpLastEndpointsUpdate = _cursor.getLong(_cursorIndexOfLastEndpointsUpdate);
        }
        _result.setLastEndpointsUpdate(_tmpLastEndpointsUpdate);
        _result.setCheckContentInterval(_cursor.getInt(_cursorIndexOfCheckContentInterval));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path; the returned App holds
      // only copied values, so it stays valid afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<App> findAll() {
    final String _sql = "SELECT * FROM App";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfDefaultMasterCountry = _cursor.getColumnIndexOrThrow("defaultMasterCountry");
      final int _cursorIndexOfDefaultMasterLanguage = _cursor.getColumnIndexOrThrow("defaultMasterLanguage");
      final int _cursorIndexOfLastEndpointsUpdate = _cursor.getColumnIndexOrThrow("lastEndpointsUpdate");
      final int _cursorIndexOfCheckContentInterval = _cursor.getColumnIndexOrThrow("checkContentInterval");
      // The list is pre-sized to the row count, and an empty table yields an empty list, never
      // null.
      final List<App> _result = new ArrayList<App>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final App _item;
        _item = new App();
        _item.setAppId(_cursor.getString(_cursorIndexOfAppId));
        _item.setDefaultMasterCountry(_cursor.getString(_cursorIndexOfDefaultMasterCountry));
        _item.setDefaultMasterLanguage(_cursor.getString(_cursorIndexOfDefaultMasterLanguage));
        final Long _tmpLastEndpointsUpdate;
        if (_cursor.isNull(_cursorIndexOfLastEndpointsUpdate)) {
          _tmpLastEndpointsUpdate = null;
        } else {
          _tmpLastEndpointsUpdate = _cursor.getLong(_cursorIndexOfLastEndpointsUpdate);
        }
        _item.setLastEndpointsUpdate(_tmpLastEndpointsUpdate);
        _item.setCheckContentInterval(_cursor.getInt(_cursorIndexOfCheckContentInterval));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
