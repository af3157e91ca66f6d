/*
 * Manages the SQLite database behind the debug log through OrmLite. It creates the LogObject and
 * LogEntry tables on first open, drops and rebuilds both on upgrade, and hands out one cached DAO
 * per entity. close() discards the cached DAOs so the next getter call fetches fresh ones, and
 * clearTables() empties both tables while keeping their schema.
 */
package de.tellero.carnet.app.log.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.tellero.carnet.app.log.model.LogEntry;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.utils.L;

import java.sql.SQLException;

public class DebugLogDatabaseHelper extends OrmLiteSqliteOpenHelper
{
    /**
     * Raising DB_VERSION makes the next open run onUpgrade, which discards every stored log row.
     */
    private static final String DB_NAME = "debuglog.db";
    private static final int DB_VERSION = 1;

    private static final String TAG = "DebugLogDatabaseHelper";

    private Dao<LogObject, Integer> logDao = null;
    private Dao<LogEntry, Integer> logEntityDao = null;

    public DebugLogDatabaseHelper(final Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource)
    {
        try
        {
            L.d(TAG, "onCreate()");

            TableUtils.createTable(connectionSource, LogObject.class);
            TableUtils.createTable(connectionSource, LogEntry.class);
        }
        catch (final SQLException e)
        {
            L.e(TAG, e);
            // Wrapped unchecked because the overridden signature cannot throw SQLException; the
            // failure then aborts opening the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final ConnectionSource connectionSource, final int olderVersion, final int newerVersion)
    {
        try
        {
            L.d(TAG, "onUpgrade()");
            // The true flag makes the drop ignore errors such as a missing table, so a partial
            // schema still gets rebuilt by onCreate below.
            TableUtils.dropTable(this.connectionSource, LogObject.class, true);
            TableUtils.dropTable(this.connectionSource, LogEntry.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        }
        catch (final SQLException e)
        {
            L.e(TAG, e);
            throw new RuntimeException(e);
        }
    }

    public final Dao<LogObject, Integer> getLogDao() throws SQLException
    {
        // Created on first call and reused until close() resets it.
        if (logDao == null)
        {
            logDao = getDao(LogObject.class);
        }
        return logDao;
    }

    public final Dao<LogEntry, Integer> getLogEntityDao() throws SQLException
    {
        if (logEntityDao == null)
        {
            logEntityDao = getDao(LogEntry.class);
        }
        return logEntityDao;
    }

    @Override
    public void close()
    {
        super.close();
        // Reset after closing so a later getter call asks getDao again rather than returning the
        // DAO cached before.
        logDao = null;
        logEntityDao = null;
    }

    public final void clearTables() throws SQLException
    {
        // Deletes all rows but, unlike onUpgrade, keeps the tables.
        TableUtils.clearTable(connectionSource, LogObject.class);
        TableUtils.clearTable(connectionSource, LogEntry.class);
    }
}
