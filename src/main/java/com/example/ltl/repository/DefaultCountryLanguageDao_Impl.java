/*
 * Maps DefaultCountryLanguage objects to rows of the DefaultCountryLanguage table through Room,
 * with insert, update, delete by countryId, deletion of every row, and reads of all rows or of one
 * row by countryId. The constructor builds one prepared-statement adapter per kind of write around
 * the shared RoomDatabase. Each write method wraps its adapter call in a transaction that commits
 * only when the call returns without throwing. Reads acquire a pooled query and copy cursor rows
 * into new objects through setters. They close the cursor and release the query in finally blocks.
 */
package com.example.ltl.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.ltl.objects.DefaultCountryLanguage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class DefaultCountryLanguageDao_Impl implements DefaultCountryLanguageDao {
  // Database that every adapter and query runs against; the transactions opened on it cover the
  // adapter calls.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDefaultCountryLanguage;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDefaultCountryLanguage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDefaultCountryLanguage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DefaultCountryLanguageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds countryId to placeholder 1 and defaultLanguage to placeholder 2, binding SQL NULL for
    // a null getter result rather than skipping it. OR ABORT makes a constraint conflict throw, so
    // insert() never marks its transaction successful and the row is rolled back.
    this.__insertionAdapterOfDefaultCountryLanguage = new EntityInsertionAdapter<DefaultCountryLanguage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `DefaultCountryLanguage`(`countryId`,`defaultLanguage`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DefaultCountryLanguage value) {
        if (value.getCountryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCountryId());
        }
        if (value.getDefaultLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultLanguage());
        }
      }
    };
    // Matches the row by countryId only, so the defaultLanguage of the passed object plays no part
    // in which row is removed. A null countryId binds NULL, and since NULL = NULL is never true in
    // SQL, nothing is deleted.
    this.__deletionAdapterOfDefaultCountryLanguage = new EntityDeletionOrUpdateAdapter<DefaultCountryLanguage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DefaultCountryLanguage` WHERE `countryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DefaultCountryLanguage value) {
        if (value.getCountryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCountryId());
        }
      }
    };
    // Binds countryId twice, as placeholders 1 and 3, so the SET writes the same key the WHERE
    // matches and only defaultLanguage effectively changes. For example, countryId "x" gives SET
    // countryId='x', ... WHERE countryId='x'. An object whose key has no row updates zero rows
    // without error.
    this.__updateAdapterOfDefaultCountryLanguage = new EntityDeletionOrUpdateAdapter<DefaultCountryLanguage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DefaultCountryLanguage` SET `countryId` = ?,`defaultLanguage` = ? WHERE `countryId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DefaultCountryLanguage value) {
        if (value.getCountryId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCountryId());
        }
        if (value.getDefaultLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultLanguage());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountryId());
        }
      }
    };
    // One compiled statement reused across deleteAll() calls; each acquire() must be paired with a
    // release() so that later calls can reuse it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DefaultCountryLanguage";
        return _query;
      }
    };
  }

  @Override
  public void insert(DefaultCountryLanguage defaultCountryLanguage) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDefaultCountryLanguage.insert(defaultCountryLanguage);
      // Reached only when the insert returned; if it threw, endTransaction() below rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DefaultCountryLanguage defaultCountryLanguage) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDefaultCountryLanguage.handle(defaultCountryLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DefaultCountryLanguage defaultCountryLanguage) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDefaultCountryLanguage.handle(defaultCountryLanguage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction begins and released in finally after it ends, so the
    // statement is returned even when the delete throws.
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
  public List<DefaultCountryLanguage> findAll() {
    final String _sql = "SELECT * FROM DefaultCountryLanguage";
    // Zero is the number of bind arguments; the pooled query is released only after the cursor is
    // closed, both in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
      final int _cursorIndexOfDefaultLanguage = _cursor.getColumnIndexOrThrow("defaultLanguage");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<DefaultCountryLanguage> _result = new ArrayList<DefaultCountryLanguage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DefaultCountryLanguage _item;
        _item = new DefaultCountryLanguage();
        final String _tmpCountryId;
        _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        _item.setCountryId(_tmpCountryId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _item.setDefaultLanguage(_tmpDefaultLanguage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DefaultCountryLanguage findById(String id) {
    final String _sql = "SELECT * FROM DefaultCountryLanguage WHERE countryId = ?";
    // A null id binds NULL, which matches no row, so the method then returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
      final int _cursorIndexOfDefaultLanguage = _cursor.getColumnIndexOrThrow("defaultLanguage");
      final DefaultCountryLanguage _result;
      // Only the first matching row is read; when no row matches the result is null, which callers
      // must check.
      if(_cursor.moveToFirst()) {
        _result = new DefaultCountryLanguage();
        final String _tmpCountryId;
        _tmpCountryId = _cursor.getString(_cursorIndexOfCountryId);
        _result.setCountryId(_tmpCountryId);
        final String _tmpDefaultLanguage;
        _tmpDefaultLanguage = _cursor.getString(_cursorIndexOfDefaultLanguage);
        _result.setDefaultLanguage(_tmpDefaultLanguage);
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
