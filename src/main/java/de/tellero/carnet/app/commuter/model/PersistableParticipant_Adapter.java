/*
 * DBFlow adapter that maps `PersistableParticipant` to the `PersistableParticipant` table. It
 * creates the table with an auto-increment id and a foreign key to the appointment table. It binds
 * the three non-key fields into inserts and copies every column into `ContentValues`. It also
 * fills a model from a cursor row. The row identity is the `id` column alone:
 * `getPrimaryConditionClause` builds `id = ?`, and `exists` uses that clause for a count query.
 * After an insert, `updateAutoIncrement` stores the generated key back into the model. Later
 * updates and existence checks match on that key.
 */
package de.tellero.carnet.app.commuter.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistableParticipant_Adapter extends ModelAdapter {
    public PersistableParticipant_Adapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PersistableParticipant> getModelClass() {
        return PersistableParticipant.class;
    }

    @Override
    public final String getTableName() {
        return "`PersistableParticipant`";
    }

    @Override
    public final String getCreationQuery() {
        // The referenced table name comes from `FlowManager`, not a literal. With `NO ACTION` on
        // update and delete, changing or deleting an appointment does not cascade to participant
        // rows.
        return "CREATE TABLE IF NOT EXISTS `PersistableParticipant`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`appointment_eventId` TEXT,`name` TEXT,`email` TEXT, FOREIGN KEY(`appointment_eventId`) REFERENCES " + FlowManager.getTableName(PersistableAppointment.class) + "(`eventId`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // `id` is left out so SQLite generates it. The three placeholders are bound, in this
        // order, by `bindToInsertStatement$1b50047`.
        return "INSERT INTO `PersistableParticipant`(`appointment_eventId`,`name`,`email`) VALUES (?,?,?)";
    }

    @Override
    public final void bindToInsertStatement$1b50047(DatabaseStatement databaseStatement, Model model) {
        PersistableParticipant persistableParticipant = (PersistableParticipant) model;
        if (persistableParticipant.appointment != null) {
            databaseStatement.bindString(1, persistableParticipant.appointment);
        } else {
            databaseStatement.bindNull(1);
        }
        if (persistableParticipant.name != null) {
            databaseStatement.bindString(2, persistableParticipant.name);
        } else {
            databaseStatement.bindNull(2);
        }
        if (persistableParticipant.email != null) {
            databaseStatement.bindString(3, persistableParticipant.email);
        } else {
            databaseStatement.bindNull(3);
        }
    }

    @Override
    public final void updateAutoIncrement(Model model, Number number) {
        ((PersistableParticipant) model).id = number.intValue();
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        // Casts and delegates to the private static overload, which builds the `id` condition.
        return getPrimaryConditionClause((PersistableParticipant) model);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, Model model) {
        PersistableParticipant persistableParticipant = (PersistableParticipant) model;
        // Unlike the insert statement, `ContentValues` also carry `id`, so this form can address
        // an existing row.
        contentValues.put(PersistableParticipant_Table.id.getNameAlias().getQuery(), persistableParticipant.id);
        if (persistableParticipant.appointment != null) {
            contentValues.put(PersistableParticipant_Table.appointment_eventId.getNameAlias().getQuery(), persistableParticipant.appointment);
        } else {
            contentValues.putNull(PersistableParticipant_Table.appointment_eventId.getNameAlias().getQuery());
        }
        if (persistableParticipant.name != null) {
            contentValues.put(PersistableParticipant_Table.name.getNameAlias().getQuery(), persistableParticipant.name);
        } else {
            contentValues.putNull(PersistableParticipant_Table.name.getNameAlias().getQuery());
        }
        if (persistableParticipant.email != null) {
            contentValues.put(PersistableParticipant_Table.email.getNameAlias().getQuery(), persistableParticipant.email);
        } else {
            contentValues.putNull(PersistableParticipant_Table.email.getNameAlias().getQuery());
        }
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        PersistableParticipant persistableParticipant = (PersistableParticipant) model;
        // A missing column (index -1) or an SQL NULL falls back to 0 for `id` and null for the
        // strings. A cursor with only some columns still loads without throwing.
        int indexOf = cursor.getColumnIndex("id");
        if (indexOf == -1 || cursor.isNull(indexOf)) {
            persistableParticipant.id = 0;
        } else {
            persistableParticipant.id = cursor.getInt(indexOf);
        }
        int indexOf2 = cursor.getColumnIndex("appointment_eventId");
        if (indexOf2 == -1 || cursor.isNull(indexOf2)) {
            persistableParticipant.appointment = null;
        } else {
            persistableParticipant.appointment = cursor.getString(indexOf2);
        }
        int indexOf3 = cursor.getColumnIndex("name");
        if (indexOf3 == -1 || cursor.isNull(indexOf3)) {
            persistableParticipant.name = null;
        } else {
            persistableParticipant.name = cursor.getString(indexOf3);
        }
        int indexOf4 = cursor.getColumnIndex("email");
        if (indexOf4 == -1 || cursor.isNull(indexOf4)) {
            persistableParticipant.email = null;
        } else {
            persistableParticipant.email = cursor.getString(indexOf4);
        }
    }

    @Override
    public final boolean exists(Model model, DatabaseWrapper databaseWrapper) {
        PersistableParticipant persistableParticipant = (PersistableParticipant) model;
        // Short-circuits when `id` ≤ 0. For example, a fresh participant with `id` 0 returns false
        // without touching the database. Only a positive id leads to a `COUNT` query on `id = ?`,
        // which then decides the result.
        return persistableParticipant.id > 0 && new Select(Method.count()).from(PersistableParticipant.class).where(getPrimaryConditionClause(persistableParticipant)).count(databaseWrapper) > 0;
    }

    private static ConditionGroup getPrimaryConditionClause(PersistableParticipant persistableParticipant) {
        // A single `AND` condition on `id`; no other column identifies a row.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(PersistableParticipant_Table.id.eq(persistableParticipant.id));
        return clause;
    }

    @Override
    public final PersistableParticipant newInstance() {
        return new PersistableParticipant();
    }
}
