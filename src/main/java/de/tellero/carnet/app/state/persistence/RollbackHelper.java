/*
 * Decides whether an existing local database needs a rollback by reading its stored schema version
 * without changing the file. A missing file and an SQLite error both yield false, so the answer is
 * true only when a readable database reports version 4002 or lower.
 */
package de.tellero.carnet.app.state.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import de.tellero.carnet.app.utils.L;

import java.io.File;

public final class RollbackHelper {

    public static boolean shouldRollback(Context context) {

        try {
            // getDatabasePath only builds the path inside the app's storage and does not create
            // the file, hence the existence check below.
            String databasePathAbsolute = context.getDatabasePath("ModAppDatabase.db").getAbsolutePath();

            File dbFile = new File(databasePathAbsolute);
            if (!dbFile.exists()) {
                L.d("Database file does not exist, no rollback necessary");
                return false;
            }

            // Opening read-only leaves the file and its version untouched.
            int openFlag = SQLiteDatabase.OPEN_READONLY;

            SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePathAbsolute, null, openFlag);
            // getVersion reads SQLite's user_version; for example, 4002 gives true and 4003 gives
            // false.
            boolean shouldRollback = database.getVersion() <= 4002;
            L.d("Current database version: " + database.getVersion() + ", will rollback: " + shouldRollback);
            database.close();
            return shouldRollback;
        } catch (SQLiteException e) {

            L.e(e);
            return false;
        }
    }
}
