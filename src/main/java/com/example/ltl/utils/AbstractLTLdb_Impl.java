/*
 * Wires an SQLite schema of five tables (Endpoint, Text, Content, App, DefaultCountryLanguage)
 * into Room and hands out five lazily created DAO objects that all share this database instance.
 * createOpenHelper builds a Room open helper whose delegate creates, drops and checks that schema
 * and forwards create and open events to registered callbacks. onOpen stores the open database and
 * starts the invalidation tracker, which watches the same five tables named in
 * createInvalidationTracker. clearAllTables empties every table in one transaction, then
 * checkpoints the write-ahead log and compacts the file.
 */
package com.example.ltl.utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.example.ltl.repository.AppDao;
import com.example.ltl.repository.AppDao_Impl;
import com.example.ltl.repository.ContentDao;
import com.example.ltl.repository.ContentDao_Impl;
import com.example.ltl.repository.DefaultCountryLanguageDao;
import com.example.ltl.repository.DefaultCountryLanguageDao_Impl;
import com.example.ltl.repository.EndpointDao;
import com.example.ltl.repository.EndpointDao_Impl;
import com.example.ltl.repository.TextDao;
import com.example.ltl.repository.TextDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: supplies the open helper, invalidation tracker, table clearing and DAO
 * accessors that the abstract parent declares.
 */
public class AbstractLTLdb_Impl extends AbstractLTLdb {
  /**
   * Each DAO field is volatile so the unlocked null check in its accessor sees a fully constructed
   * object written by another thread.
   */
  private volatile EndpointDao _endpointDao;

  private volatile TextDao _textDao;

  private volatile ContentDao _contentDao;

  private volatile AppDao _appDao;

  private volatile DefaultCountryLanguageDao _defaultCountryLanguageDao;

  /**
   * Returns the helper Room uses to open the file named in the configuration; the schema work
   * happens in the callback built here, not at this call.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version; the two trailing strings are handed to
    // RoomOpenHelper, which compares the first with the value stored in room_master_table when the
    // database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run on a file where some tables already exist without failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Endpoint` (`endpointId` TEXT NOT NULL, `appId` TEXT, `endpointLink` TEXT, PRIMARY KEY(`endpointId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Text` (`textId` TEXT NOT NULL, `endpointId` TEXT, `format` TEXT, `warnUserIfUpdated` INTEGER NOT NULL, `userNotificationFlag` INTEGER NOT NULL, PRIMARY KEY(`textId`))");
        // contentId is INTEGER PRIMARY KEY without NOT NULL, so SQLite fills it with a new rowid
        // when a row is inserted with null; AUTOINCREMENT keeps ids from being reused after
        // deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`contentId` INTEGER PRIMARY KEY AUTOINCREMENT, `textId` TEXT, `countryId` TEXT, `languageId` TEXT, `contentText` TEXT, `minorVersion` INTEGER NOT NULL, `majorVersion` INTEGER NOT NULL, `updateDate` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `App` (`appId` TEXT NOT NULL, `defaultMasterCountry` TEXT, `defaultMasterLanguage` TEXT, `lastEndpointsUpdate` INTEGER, `checkContentInterval` INTEGER NOT NULL, PRIMARY KEY(`appId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DefaultCountryLanguage` (`countryId` TEXT NOT NULL, `defaultLanguage` TEXT, PRIMARY KEY(`countryId`))");
        // room_master_table holds a single row (id 42) whose stored hash is read back on later
        // opens to detect a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must stay equal to the first hash passed to RoomOpenHelper below, or the
        // next open sees a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8e0807c17c7f40bff561619ea6425896\")");
      }

      // Drops only the five entity tables; room_master_table is left in place and rewritten when
      // createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Endpoint`");
        _db.execSQL("DROP TABLE IF EXISTS `Text`");
        _db.execSQL("DROP TABLE IF EXISTS `Content`");
        _db.execSQL("DROP TABLE IF EXISTS `App`");
        _db.execSQL("DROP TABLE IF EXISTS `DefaultCountryLanguage`");
      }

      // Runs after the tables are created on a fresh file; each registered callback gets onCreate
      // in list order, and a null list means none are registered.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Must be set before the tracker starts, since the tracker and the parent class use
        // mDatabase for later queries.
        mDatabase = _db;
        // Sets up change tracking on this connection so observers of the five tables are notified
        // after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Compares the expected shape of each table with what is actually in the file and throws
      // IllegalStateException on the first table that differs, naming the expected and found
      // layouts.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEndpoint = new HashMap<String, TableInfo.Column>(3);
        _columnsEndpoint.put("endpointId", new TableInfo.Column("endpointId", "TEXT", true, 1));
        _columnsEndpoint.put("appId", new TableInfo.Column("appId", "TEXT", false, 0));
        _columnsEndpoint.put("endpointLink", new TableInfo.Column("endpointLink", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEndpoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEndpoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEndpoint = new TableInfo("Endpoint", _columnsEndpoint, _foreignKeysEndpoint, _indicesEndpoint);
        // TableInfo.read queries the live table so equality covers column names, types,
        // nullability, key positions, foreign keys and indices.
        final TableInfo _existingEndpoint = TableInfo.read(_db, "Endpoint");
        // Both foreign-key and index sets are empty for every table, so an index added in the file
        // but not here would also fail this check.
        if (! _infoEndpoint.equals(_existingEndpoint)) {
          throw new IllegalStateException("Migration didn't properly handle Endpoint(com.example.ltl.objects.Endpoint).\n"
                  + " Expected:\n" + _infoEndpoint + "\n"
                  + " Found:\n" + _existingEndpoint);
        }
        final HashMap<String, TableInfo.Column> _columnsText = new HashMap<String, TableInfo.Column>(5);
        _columnsText.put("textId", new TableInfo.Column("textId", "TEXT", true, 1));
        _columnsText.put("endpointId", new TableInfo.Column("endpointId", "TEXT", false, 0));
        _columnsText.put("format", new TableInfo.Column("format", "TEXT", false, 0));
        _columnsText.put("warnUserIfUpdated", new TableInfo.Column("warnUserIfUpdated", "INTEGER", true, 0));
        _columnsText.put("userNotificationFlag", new TableInfo.Column("userNotificationFlag", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoText = new TableInfo("Text", _columnsText, _foreignKeysText, _indicesText);
        final TableInfo _existingText = TableInfo.read(_db, "Text");
        if (! _infoText.equals(_existingText)) {
          throw new IllegalStateException("Migration didn't properly handle Text(com.example.ltl.objects.Text).\n"
                  + " Expected:\n" + _infoText + "\n"
                  + " Found:\n" + _existingText);
        }
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(8);
        _columnsContent.put("contentId", new TableInfo.Column("contentId", "INTEGER", false, 1));
        _columnsContent.put("textId", new TableInfo.Column("textId", "TEXT", false, 0));
        _columnsContent.put("countryId", new TableInfo.Column("countryId", "TEXT", false, 0));
        _columnsContent.put("languageId", new TableInfo.Column("languageId", "TEXT", false, 0));
        _columnsContent.put("contentText", new TableInfo.Column("contentText", "TEXT", false, 0));
        _columnsContent.put("minorVersion", new TableInfo.Column("minorVersion", "INTEGER", true, 0));
        _columnsContent.put("majorVersion", new TableInfo.Column("majorVersion", "INTEGER", true, 0));
        _columnsContent.put("updateDate", new TableInfo.Column("updateDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContent = new TableInfo("Content", _columnsContent, _foreignKeysContent, _indicesContent);
        final TableInfo _existingContent = TableInfo.read(_db, "Content");
        if (! _infoContent.equals(_existingContent)) {
          throw new IllegalStateException("Migration didn't properly handle Content(com.example.ltl.objects.Content).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        final HashMap<String, TableInfo.Column> _columnsApp = new HashMap<String, TableInfo.Column>(5);
        _columnsApp.put("appId", new TableInfo.Column("appId", "TEXT", true, 1));
        _columnsApp.put("defaultMasterCountry", new TableInfo.Column("defaultMasterCountry", "TEXT", false, 0));
        _columnsApp.put("defaultMasterLanguage", new TableInfo.Column("defaultMasterLanguage", "TEXT", false, 0));
        _columnsApp.put("lastEndpointsUpdate", new TableInfo.Column("lastEndpointsUpdate", "INTEGER", false, 0));
        _columnsApp.put("checkContentInterval", new TableInfo.Column("checkContentInterval", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApp = new TableInfo("App", _columnsApp, _foreignKeysApp, _indicesApp);
        final TableInfo _existingApp = TableInfo.read(_db, "App");
        if (! _infoApp.equals(_existingApp)) {
          throw new IllegalStateException("Migration didn't properly handle App(com.example.ltl.objects.App).\n"
                  + " Expected:\n" + _infoApp + "\n"
                  + " Found:\n" + _existingApp);
        }
        final HashMap<String, TableInfo.Column> _columnsDefaultCountryLanguage = new HashMap<String, TableInfo.Column>(2);
        _columnsDefaultCountryLanguage.put("countryId", new TableInfo.Column("countryId", "TEXT", true, 1));
        _columnsDefaultCountryLanguage.put("defaultLanguage", new TableInfo.Column("defaultLanguage", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDefaultCountryLanguage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDefaultCountryLanguage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDefaultCountryLanguage = new TableInfo("DefaultCountryLanguage", _columnsDefaultCountryLanguage, _foreignKeysDefaultCountryLanguage, _indicesDefaultCountryLanguage);
        final TableInfo _existingDefaultCountryLanguage = TableInfo.read(_db, "DefaultCountryLanguage");
        if (! _infoDefaultCountryLanguage.equals(_existingDefaultCountryLanguage)) {
          throw new IllegalStateException("Migration didn't properly handle DefaultCountryLanguage(com.example.ltl.objects.DefaultCountryLanguage).\n"
                  + " Expected:\n" + _infoDefaultCountryLanguage + "\n"
                  + " Found:\n" + _existingDefaultCountryLanguage);
        }
      }
    }, "8e0807c17c7f40bff561619ea6425896", "bdd5c6c6862ba13fa20274f47f6094d4");
    // The open helper is built from the configuration's context and file name with the Room
    // callback attached, so open events route through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the concrete helper implementation; this method
    // only returns it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The table names listed here are the only ones whose changes the tracker reports; a new table
   * must be added both here and in the schema methods.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Endpoint","Text","Content","App","DefaultCountryLanguage");
  }

  /**
   * Deletes every row of the five tables but keeps the tables themselves.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction, so they commit together or, if one throws, none
      // are committed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Endpoint`");
      _db.execSQL("DELETE FROM `Text`");
      _db.execSQL("DELETE FROM `Content`");
      _db.execSQL("DELETE FROM `App`");
      _db.execSQL("DELETE FROM `DefaultCountryLanguage`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally even after a failed delete; a full checkpoint moves write-ahead log pages
      // into the main file before compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the first read avoids the lock once the DAO exists, and the second
   * check under the lock stops two threads from each creating one.
   */
  @Override
  public EndpointDao endpointDao() {
    if (_endpointDao != null) {
      return _endpointDao;
    } else {
      // Locks on this database object, so all five accessors share one monitor.
      synchronized(this) {
        // Rechecked because another thread may have created the DAO between the first check and
        // taking the lock.
        if(_endpointDao == null) {
          _endpointDao = new EndpointDao_Impl(this);
        }
        return _endpointDao;
      }
    }
  }

  @Override
  public TextDao textDao() {
    if (_textDao != null) {
      return _textDao;
    } else {
      synchronized(this) {
        if(_textDao == null) {
          _textDao = new TextDao_Impl(this);
        }
        return _textDao;
      }
    }
  }

  @Override
  public ContentDao contentDao() {
    if (_contentDao != null) {
      return _contentDao;
    } else {
      synchronized(this) {
        if(_contentDao == null) {
          _contentDao = new ContentDao_Impl(this);
        }
        return _contentDao;
      }
    }
  }

  @Override
  public AppDao appDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }

  @Override
  public DefaultCountryLanguageDao defaultCountryLanguageDao() {
    if (_defaultCountryLanguageDao != null) {
      return _defaultCountryLanguageDao;
    } else {
      synchronized(this) {
        if(_defaultCountryLanguageDao == null) {
          _defaultCountryLanguageDao = new DefaultCountryLanguageDao_Impl(this);
        }
        return _defaultCountryLanguageDao;
      }
    }
  }
}
