/*
 * Implements ContentDao on a RoomDatabase by mapping Content objects to rows of the Content table
 * and back. The constructor builds one adapter each for insert, delete and update, plus one
 * reusable DELETE-all statement, all tied to the same database. Each write method runs in its own
 * transaction and commits only if the adapter call returns without throwing, so a failed write
 * leaves the table as it was. Reads bind their arguments into a pooled RoomSQLiteQuery, resolve
 * column indexes by name, copy each row into a new Content object, and close the cursor and
 * release the query in a finally block.
 */
package com.example.ltl.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.ltl.objects.Content;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class ContentDao_Impl implements ContentDao {
  // Database that every adapter, shared statement and query in this class runs against; the write
  // methods use it to open and close their transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfContent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfContent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ContentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContent = new EntityInsertionAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders in this column order; OR ABORT makes a constraint violation, such as
        // a duplicate key, throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `Content`(`contentId`,`textId`,`countryId`,`languageId`,`contentText`,`minorVersion`,`majorVersion`,`updateDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        // contentId is a boxed Long, so a Content with no id yet binds SQL NULL rather than
        // failing on unboxing.
        if (value.getContentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getContentId());
        }
        if (value.getTextId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTextId());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountryId());
        }
        if (value.getLanguageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguageId());
        }
        if (value.getContentText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentText());
        }
        // Both version numbers are bound with no null check, so their getters must always yield
        // numbers; updateDate below is a nullable Long and binds NULL when it is absent.
        stmt.bindLong(6, value.getMinorVersion());
        stmt.bindLong(7, value.getMajorVersion());
        if (value.getUpdateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpdateDate());
        }
      }
    };
    this.__deletionAdapterOfContent = new EntityDeletionOrUpdateAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only on contentId; a Content whose contentId is null matches nothing,
        // because "= NULL" is never true in SQL.
        return "DELETE FROM `Content` WHERE `contentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        if (value.getContentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getContentId());
        }
      }
    };
    this.__updateAdapterOfContent = new EntityDeletionOrUpdateAdapter<Content>(__db) {
      @Override
      public String createQuery() {
        // SET rewrites all eight columns, including contentId, and the WHERE clause finds the row
        // by contentId.
        return "UPDATE OR ABORT `Content` SET `contentId` = ?,`textId` = ?,`countryId` = ?,`languageId` = ?,`contentText` = ?,`minorVersion` = ?,`majorVersion` = ?,`updateDate` = ? WHERE `contentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Content value) {
        if (value.getContentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getContentId());
        }
        if (value.getTextId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTextId());
        }
        if (value.getCountryId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountryId());
        }
        if (value.getLanguageId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLanguageId());
        }
        if (value.getContentText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentText());
        }
        stmt.bindLong(6, value.getMinorVersion());
        stmt.bindLong(7, value.getMajorVersion());
        if (value.getUpdateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpdateDate());
        }
        // The ninth placeholder repeats contentId for the WHERE clause, so the row keeps the same
        // key; if no row has that contentId, the update changes nothing and raises no error.
        if (value.getContentId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getContentId());
        }
      }
    };
    // This statement is compiled once and reused, so deleteAll must release it after each acquire.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Content";
        return _query;
      }
    };
  }

  @Override
  public void insert(Content content) {
    // A throw from the insert skips setTransactionSuccessful, so endTransaction in the finally
    // block rolls the row back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContent.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is inserted inside one transaction, so it is stored all or nothing. For
  // example, with three items where the second breaks a constraint, the exception escapes before
  // setTransactionSuccessful and the first item is rolled back too; an empty list inserts nothing
  // and commits.
  @Override
  public void insert(List<Content> content) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfContent.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Content content) {
    __db.beginTransaction();
    try {
      // Deletes by contentId; the deleted-row count returned by handle is discarded, so deleting
      // an absent row is silent.
      __deletionAdapterOfContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Content content) {
    __db.beginTransaction();
    try {
      // The row count returned by handle is also discarded here, so the caller cannot tell whether
      // any row matched.
      __updateAdapterOfContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back for reuse even when the delete throws.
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
  public List<Content> findAll() {
    final String _sql = "SELECT * FROM Content";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
      final int _cursorIndexOfLanguageId = _cursor.getColumnIndexOrThrow("languageId");
      final int _cursorIndexOfContentText = _cursor.getColumnIndexOrThrow("contentText");
      final int _cursorIndexOfMinorVersion = _cursor.getColumnIndexOrThrow("minorVersion");
      final int _cursorIndexOfMajorVersion = _cursor.getColumnIndexOrThrow("majorVersion");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      // The list is pre-sized to the row count, and an empty table yields an empty list, never
      // null.
      final List<Content> _result = new ArrayList<Content>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final Content _item;
        _item = new Content();
        final Long _tmpContentId;
        // NULL columns are tested before getLong, so a missing contentId or updateDate comes back
        // as a null Long rather than a number.
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
        }
        _item.setContentId(_tmpContentId);
        _item.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _item.setCountryId(_cursor.getString(_cursorIndexOfCountryId));
        _item.setLanguageId(_cursor.getString(_cursorIndexOfLanguageId));
        _item.setContentText(_cursor.getString(_cursorIndexOfContentText));
        // The versions are read with getInt and stored without a NULL check.
        _item.setMinorVersion(_cursor.getInt(_cursorIndexOfMinorVersion));
        _item.setMajorVersion(_cursor.getInt(_cursorIndexOfMajorVersion));
        final Long _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _item.setUpdateDate(_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Content findById(String contentId) {
    final String _sql = "SELECT * FROM Content WHERE contentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id arrives as a String and is bound as text; a null binds SQL NULL, which matches no
    // row, so the method returns null.
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
      final int _cursorIndexOfLanguageId = _cursor.getColumnIndexOrThrow("languageId");
      final int _cursorIndexOfContentText = _cursor.getColumnIndexOrThrow("contentText");
      final int _cursorIndexOfMinorVersion = _cursor.getColumnIndexOrThrow("minorVersion");
      final int _cursorIndexOfMajorVersion = _cursor.getColumnIndexOrThrow("majorVersion");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final Content _result;
      // Only the first row the cursor yields is read; when nothing matches, the result is null
      // rather than an empty Content.
      if(_cursor.moveToFirst()) {
        _result = new Content();
        final Long _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
        }
        _result.setContentId(_tmpContentId);
        _result.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _result.setCountryId(_cursor.getString(_cursorIndexOfCountryId));
        _result.setLanguageId(_cursor.getString(_cursorIndexOfLanguageId));
        _result.setContentText(_cursor.getString(_cursorIndexOfContentText));
        _result.setMinorVersion(_cursor.getInt(_cursorIndexOfMinorVersion));
        _result.setMajorVersion(_cursor.getInt(_cursorIndexOfMajorVersion));
        final Long _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _result.setUpdateDate(_tmpUpdateDate);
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
  public Content findByTextIdAndLocale(String textId, String countryId, String languageId) {
    // All three conditions must hold. A null for any argument binds SQL NULL and matches no row,
    // and with no ORDER BY, if several rows share one textId, countryId and languageId, which of
    // them is returned is not fixed.
    final String _sql = "SELECT * FROM Content WHERE textId = ? AND countryId = ? AND languageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (textId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, textId);
    }
    // The index is set explicitly before each bind so that each argument lands on its own
    // placeholder: textId on 1, countryId on 2 and languageId on 3.
    _argIndex = 2;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    _argIndex = 3;
    if (languageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, languageId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name before any row is read, so a missing column throws
      // immediately.
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfCountryId = _cursor.getColumnIndexOrThrow("countryId");
      final int _cursorIndexOfLanguageId = _cursor.getColumnIndexOrThrow("languageId");
      final int _cursorIndexOfContentText = _cursor.getColumnIndexOrThrow("contentText");
      final int _cursorIndexOfMinorVersion = _cursor.getColumnIndexOrThrow("minorVersion");
      final int _cursorIndexOfMajorVersion = _cursor.getColumnIndexOrThrow("majorVersion");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final Content _result;
      // moveToFirst returns false on an empty result, and the method then returns null.
      if(_cursor.moveToFirst()) {
        _result = new Content();
        final Long _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
        }
        _result.setContentId(_tmpContentId);
        _result.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _result.setCountryId(_cursor.getString(_cursorIndexOfCountryId));
        _result.setLanguageId(_cursor.getString(_cursorIndexOfLanguageId));
        _result.setContentText(_cursor.getString(_cursorIndexOfContentText));
        _result.setMinorVersion(_cursor.getInt(_cursorIndexOfMinorVersion));
        _result.setMajorVersion(_cursor.getInt(_cursorIndexOfMajorVersion));
        final Long _tmpUpdateDate;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmpUpdateDate = null;
        } else {
          _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _result.setUpdateDate(_tmpUpdateDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen after the return value is built; the
      // Content holds copied values, so it stays usable.
      _cursor.close();
      _statement.release();
    }
  }
}
