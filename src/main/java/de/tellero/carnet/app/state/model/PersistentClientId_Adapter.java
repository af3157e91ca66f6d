/*
 * Maps PersistentClientId objects to and from the `PersistentClientId` SQLite table for the DBFlow
 * ModelAdapter framework. Writes go either through ContentValues, which carry all three columns,
 * or through the prepared insert statement. The insert statement binds only stageName and
 * mbbClientId, so SQLite assigns the id, and updateAutoIncrement then copies the generated key
 * back into the model. Reads fill a model from a Cursor, and exists and getPrimaryConditionClause
 * both identify a row by its id.
 */
package de.tellero.carnet.app.state.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistentClientId_Adapter extends ModelAdapter {

    @Override
    public final void bindToContentValues(ContentValues values, Model model) {
        PersistentClientId clientId = (PersistentClientId) model;
        // The id is written even when it is 0 for an unsaved model, while each of the two text
        // columns becomes SQL NULL when its field is null.
        values.put(PersistentClientId_Table.id.getNameAlias().getQuery(), clientId.id);
        if (clientId.stageName != null) {
            values.put(PersistentClientId_Table.stageName.getNameAlias().getQuery(), clientId.stageName);
        } else {
            values.putNull( PersistentClientId_Table.stageName.getNameAlias().getQuery());
        }
        if (clientId.mbbClientId != null) {
            values.put(PersistentClientId_Table.mbbClientId.getNameAlias().getQuery(), clientId.mbbClientId);
        } else {
            values.putNull( PersistentClientId_Table.mbbClientId.getNameAlias().getQuery());
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Model model) {
        PersistentClientId clientId = (PersistentClientId) model;
        if (clientId.stageName != null) {
            // Placeholder positions follow the column order in getInsertStatementQuery, where 1 is
            // stageName and 2 is mbbClientId; the id column is left out so AUTOINCREMENT supplies
            // it.
            statement.bindString(1, clientId.stageName);
        } else {
            statement.bindNull(1);
        }
        if (clientId.mbbClientId != null) {
            statement.bindString(2, clientId.mbbClientId);
        } else {
            statement.bindNull(2);
        }
    }

    @Override
    public final boolean exists(Model model, DatabaseWrapper wrapper) {
        PersistentClientId clientId = (PersistentClientId) model;
        // An id of 0 or below is treated as never saved, so the count query is skipped and false
        // is returned. Otherwise the model exists when at least one row matches its id.
        return clientId.id > 0 &&
                new Select(Method.count())
                        .from(PersistentClientId.class).where(getPrimaryConditionClause
                        (clientId)).count(wrapper) > 0L;
    }

    @Override
    public final Class<PersistentClientId> getModelClass() {
        return PersistentClientId.class;
    }

    /**
     * Builds the WHERE clause id = model.id, which is used by exists and by the public override
     * below.
     */
    private static ConditionGroup getPrimaryConditionClause(PersistentClientId model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(PersistentClientId_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final String getCreationQuery() {
        // stageName is UNIQUE with ON CONFLICT FAIL, so inserting a second row with a stage name
        // already stored fails instead of replacing the first row.
        return "CREATE TABLE IF NOT EXISTS `PersistentClientId`(`id` INTEGER PRIMARY KEY " +
                "AUTOINCREMENT,`stageName` TEXT UNIQUE ON CONFLICT FAIL,`mbbClientId` TEXT);";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `PersistentClientId`(`stageName`,`mbbClientId`) VALUES (?,?)";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, Model model) {
        PersistentClientId clientId = (PersistentClientId) model;
        final int indexId = cursor.getColumnIndex("id");
        // A column missing from the cursor (index -1) or holding NULL sets the field to 0 or null,
        // so a model filled again never keeps values from an earlier row.
        if (indexId != -1 && !cursor.isNull(indexId)) {
            clientId.id = cursor.getInt(indexId);
        } else {
            clientId.id = 0;
        }
        final int indexStageName = cursor.getColumnIndex("stageName");
        if (indexStageName != -1 && !cursor.isNull(indexStageName)) {
            clientId.stageName = cursor.getString(indexStageName);
        } else {
            clientId.stageName = null;
        }
        final int indexMbbClientId = cursor.getColumnIndex("mbbClientId");
        if (indexMbbClientId != -1 && !cursor.isNull(indexMbbClientId)) {
            clientId.mbbClientId = cursor.getString(indexMbbClientId);
        } else {
            clientId.mbbClientId = null;
        }
    }

    /**
     * Receives the key SQLite generated for the insert; intValue narrows it to an int to fit the
     * id field.
     */
    @Override
    public final void updateAutoIncrement(Model model, Number id) {
        ((PersistentClientId) model).id = id.intValue();
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(Model model) {
        return PersistentClientId_Adapter.getPrimaryConditionClause((PersistentClientId) model);
    }

    @Override
    public final String getTableName() {
        return "`PersistentClientId`";
    }

    @Override
    public final Model newInstance() {
        return new PersistentClientId();
    }

    public PersistentClientId_Adapter(DatabaseDefinition holder) {
        super(holder);
    }
}
