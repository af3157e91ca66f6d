/*
 * Maps Text objects to rows of the SQLite table Text and back, on the RoomDatabase passed to the
 * constructor. The constructor prepares reusable statements for insert, delete by textId, update
 * by textId and delete-all. Each write method runs one of them inside its own transaction, so a
 * failure rolls back the whole call. Each read method runs a SELECT, copies every cursor row into
 * a new Text and turns the 0/1 integer columns back into booleans. The bind order in each adapter
 * must match the placeholders in its SQL string.
 */
package com.example.ltl.repository;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.ltl.objects.Text;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class TextDao_Impl implements TextDao {
  /**
   * Database that every statement is compiled against and every transaction and query runs on.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfText;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfText;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfText;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are bound in column order: 1 textId, 2 endpointId, 3 format, 4
    // warnUserIfUpdated, 5 userNotificationFlag. Null strings are bound as SQL NULL rather than
    // passed to bindString.
    this.__insertionAdapterOfText = new EntityInsertionAdapter<Text>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception instead of
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `Text`(`textId`,`endpointId`,`format`,`warnUserIfUpdated`,`userNotificationFlag`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Text value) {
        if (value.getTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTextId());
        }
        if (value.getEndpointId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEndpointId());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFormat());
        }
        // Booleans are stored as integers, true as 1 and false as 0, and the read methods and
        // findNotification depend on this encoding.
        final int _tmp;
        _tmp = value.isWarnUserIfUpdated() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUserNotificationFlag() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    // Deletion matches on textId only, so the other fields of the passed Text play no part.
    this.__deletionAdapterOfText = new EntityDeletionOrUpdateAdapter<Text>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Text` WHERE `textId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Text value) {
        // A null id binds NULL, and textId = NULL is never true in SQL, so nothing is deleted.
        if (value.getTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTextId());
        }
      }
    };
    this.__updateAdapterOfText = new EntityDeletionOrUpdateAdapter<Text>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 sets the key column and placeholder 6 selects the row. Both come from
        // getTextId, so the key is rewritten with its current value, and a Text whose id has no
        // row changes nothing.
        return "UPDATE OR ABORT `Text` SET `textId` = ?,`endpointId` = ?,`format` = ?,`warnUserIfUpdated` = ?,`userNotificationFlag` = ? WHERE `textId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Text value) {
        if (value.getTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTextId());
        }
        if (value.getEndpointId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEndpointId());
        }
        if (value.getFormat() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFormat());
        }
        final int _tmp;
        _tmp = value.isWarnUserIfUpdated() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isUserNotificationFlag() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // Slot 6 is the WHERE key, and binding it from the same object ties the update to the row
        // with this id.
        if (value.getTextId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTextId());
        }
      }
    };
    // Prepared once and shared, so repeated deleteAll calls reuse the compiled statement through
    // acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Text";
        return _query;
      }
    };
  }

  @Override
  public void insert(Text text) {
    // setTransactionSuccessful before endTransaction commits. If insert throws, the flag is never
    // set and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfText.insert(text);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<Text> texts) {
    // All rows go in one transaction. If the third of five aborts, the exception skips
    // setTransactionSuccessful and the first two inserts are rolled back too.
    __db.beginTransaction();
    try {
      __insertionAdapterOfText.insert(texts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Text text) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded, so callers cannot tell whether
      // a row matched.
      __deletionAdapterOfText.handle(text);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Text text) {
    __db.beginTransaction();
    try {
      __updateAdapterOfText.handle(text);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<Text> texts) {
    __db.beginTransaction();
    try {
      // handleMultiple updates each element within this one transaction, so a failing element also
      // undoes the earlier ones.
      __updateAdapterOfText.handleMultiple(texts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it is handed back even if the delete throws.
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
  public List<Text> findAll() {
    // Ordered by textId to give callers a stable order. No argument is bound, hence the zero count
    // passed to acquire.
    final String _sql = "SELECT * FROM Text ORDER BY textId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if the result lacks the column, rather than returning -1 for
      // later reads.
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfFormat = _cursor.getColumnIndexOrThrow("format");
      final int _cursorIndexOfWarnUserIfUpdated = _cursor.getColumnIndexOrThrow("warnUserIfUpdated");
      final int _cursorIndexOfUserNotificationFlag = _cursor.getColumnIndexOrThrow("userNotificationFlag");
      // Sized to the row count so the list never grows while filling. An empty table yields an
      // empty list, not null.
      final List<Text> _result = new ArrayList<Text>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Text _item;
        _item = new Text();
        _item.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _item.setEndpointId(_cursor.getString(_cursorIndexOfEndpointId));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final boolean _tmpWarnUserIfUpdated;
        // Any non-zero value reads as true, so a stored 2 would come back as true.
        _tmpWarnUserIfUpdated = _cursor.getInt(_cursorIndexOfWarnUserIfUpdated) != 0;
        _item.setWarnUserIfUpdated(_tmpWarnUserIfUpdated);
        final boolean _tmpUserNotificationFlag;
        _tmpUserNotificationFlag = _cursor.getInt(_cursorIndexOfUserNotificationFlag) != 0;
        _item.setUserNotificationFlag(_tmpUserNotificationFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Text> findNotification() {
    // Matches only rows whose flag is exactly 1, which is how the adapters store true.
    final String _sql = "SELECT * FROM Text WHERE userNotificationFlag= 1 ORDER BY textId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfFormat = _cursor.getColumnIndexOrThrow("format");
      final int _cursorIndexOfWarnUserIfUpdated = _cursor.getColumnIndexOrThrow("warnUserIfUpdated");
      final int _cursorIndexOfUserNotificationFlag = _cursor.getColumnIndexOrThrow("userNotificationFlag");
      final List<Text> _result = new ArrayList<Text>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Text _item;
        _item = new Text();
        _item.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _item.setEndpointId(_cursor.getString(_cursorIndexOfEndpointId));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final boolean _tmpWarnUserIfUpdated;
        _tmpWarnUserIfUpdated = _cursor.getInt(_cursorIndexOfWarnUserIfUpdated) != 0;
        _item.setWarnUserIfUpdated(_tmpWarnUserIfUpdated);
        final boolean _tmpUserNotificationFlag;
        _tmpUserNotificationFlag = _cursor.getInt(_cursorIndexOfUserNotificationFlag) != 0;
        _item.setUserNotificationFlag(_tmpUserNotificationFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Text findById(String textId) {
    final String _sql = "SELECT * FROM Text WHERE textId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, so no row matches and the method returns null.
    if (textId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, textId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfFormat = _cursor.getColumnIndexOrThrow("format");
      final int _cursorIndexOfWarnUserIfUpdated = _cursor.getColumnIndexOrThrow("warnUserIfUpdated");
      final int _cursorIndexOfUserNotificationFlag = _cursor.getColumnIndexOrThrow("userNotificationFlag");
      final Text _result;
      // Only the first matching row is mapped, and an empty result gives null.
      if(_cursor.moveToFirst()) {
        _result = new Text();
        _result.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _result.setEndpointId(_cursor.getString(_cursorIndexOfEndpointId));
        _result.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final boolean _tmpWarnUserIfUpdated;
        _tmpWarnUserIfUpdated = _cursor.getInt(_cursorIndexOfWarnUserIfUpdated) != 0;
        _result.setWarnUserIfUpdated(_tmpWarnUserIfUpdated);
        final boolean _tmpUserNotificationFlag;
        _tmpUserNotificationFlag = _cursor.getInt(_cursorIndexOfUserNotificationFlag) != 0;
        _result.setUserNotificationFlag(_tmpUserNotificationFlag);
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
  public List<Text> findByEndpointId(String endpointId) {
    // Without ORDER BY, the list comes back in whatever order SQLite yields, unlike findAll and
    // findNotification.
    final String _sql = "SELECT * FROM Text WHERE endpointId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (endpointId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, endpointId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTextId = _cursor.getColumnIndexOrThrow("textId");
      final int _cursorIndexOfEndpointId = _cursor.getColumnIndexOrThrow("endpointId");
      final int _cursorIndexOfFormat = _cursor.getColumnIndexOrThrow("format");
      final int _cursorIndexOfWarnUserIfUpdated = _cursor.getColumnIndexOrThrow("warnUserIfUpdated");
      final int _cursorIndexOfUserNotificationFlag = _cursor.getColumnIndexOrThrow("userNotificationFlag");
      final List<Text> _result = new ArrayList<Text>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Text _item;
        _item = new Text();
        _item.setTextId(_cursor.getString(_cursorIndexOfTextId));
        _item.setEndpointId(_cursor.getString(_cursorIndexOfEndpointId));
        _item.setFormat(_cursor.getString(_cursorIndexOfFormat));
        final boolean _tmpWarnUserIfUpdated;
        _tmpWarnUserIfUpdated = _cursor.getInt(_cursorIndexOfWarnUserIfUpdated) != 0;
        _item.setWarnUserIfUpdated(_tmpWarnUserIfUpdated);
        final boolean _tmpUserNotificationFlag;
        _tmpUserNotificationFlag = _cursor.getInt(_cursorIndexOfUserNotificationFlag) != 0;
        _item.setUserNotificationFlag(_tmpUserNotificationFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
