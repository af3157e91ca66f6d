/*
 * Maps PersistentVehicleMetadata to and from its SQLite table through DBFlow's ModelAdapter hooks.
 * Inserts bind eight values by position into the statement text and leave id to the AUTOINCREMENT
 * key, after which updateAutoIncrement writes the generated key back into the model.
 * bindToContentValues fills ContentValues keyed by the quoted column names and, unlike the insert
 * binding, includes id. Rows come back through loadFromCursor, and getPrimaryConditionClause keys
 * lookups on id alone. The image list has no column, so this adapter does not store it.
 */
package de.tellero.carnet.app.state.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PersistentVehicleMetadata_Adapter extends ModelAdapter<PersistentVehicleMetadata> {

    public PersistentVehicleMetadata_Adapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PersistentVehicleMetadata> getModelClass() {
        return PersistentVehicleMetadata.class;
    }

    @Override
    public final String getTableName() {
        return "`PersistentVehicleMetadata`";
    }

    @Override
    public final PersistentVehicleMetadata newInstance() {
        return new PersistentVehicleMetadata();
    }

    @Override
    public final boolean exists(PersistentVehicleMetadata model, DatabaseWrapper wrapper) {
        // id 0 is the value before an insert assigns a key, so such a model counts as absent
        // without a query; otherwise a COUNT over the id clause decides.
        return model.id > 0 && new Select(Method.count()).from(PersistentVehicleMetadata.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, PersistentVehicleMetadata model) {
        contentValues.put(PersistentVehicleMetadata_Table.id.getNameAlias().getQuery(), model.id);
        if (model.user != null) {
            // Only the user's id is written; the user row itself is not saved here.
            contentValues.put(PersistentVehicleMetadata_Table.user_id.getNameAlias().getQuery(), model.user.id);
        } else {
            contentValues.putNull("`user_id`");
        }

        if (model.vin != null) {
            contentValues.put(PersistentVehicleMetadata_Table.vin.getNameAlias().getQuery(), model.vin);
        } else {
            contentValues.putNull(PersistentVehicleMetadata_Table.vin.getNameAlias().getQuery());
        }

        if (model.modelCode != null) {
            contentValues.put(PersistentVehicleMetadata_Table.modelCode.getNameAlias().getQuery(), model.modelCode);
        } else {
            contentValues.putNull(PersistentVehicleMetadata_Table.modelCode.getNameAlias().getQuery());
        }

        if (model.modelYear != null) {
            contentValues.put(PersistentVehicleMetadata_Table.modelYear.getNameAlias().getQuery(), model.modelYear);
        } else {
            contentValues.putNull(PersistentVehicleMetadata_Table.modelYear.getNameAlias().getQuery());
        }

        contentValues.put(PersistentVehicleMetadata_Table.activeVehicle.getNameAlias().getQuery(), model.activeVehicle ? 1 : 0);

        if (model.customVehicleAlias != null) {
            contentValues.put(PersistentVehicleMetadata_Table.customVehicleAlias.getNameAlias().getQuery(), model.customVehicleAlias);
        } else {
            contentValues.putNull(PersistentVehicleMetadata_Table.customVehicleAlias.getNameAlias().getQuery());
        }

        contentValues.put(PersistentVehicleMetadata_Table.userRole.getNameAlias().getQuery(), model.userRole);
        contentValues.put(PersistentVehicleMetadata_Table.disabledState.getNameAlias().getQuery(), model.disabledState);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PersistentVehicleMetadata model) {
        PersistentVehicleMetadata persistentVehicleMetadata = model;
        // Positions 1 to 8 follow the column order of getInsertStatementQuery, so adding or
        // reordering a column means changing both places.
        if (persistentVehicleMetadata.user != null) {
            databaseStatement.bindLong(1, persistentVehicleMetadata.user.id);
        } else {
            databaseStatement.bindNull(1);
        }
        if (persistentVehicleMetadata.vin != null) {
            databaseStatement.bindString(2, persistentVehicleMetadata.vin);
        } else {
            databaseStatement.bindNull(2);
        }
        if (persistentVehicleMetadata.modelCode != null) {
            databaseStatement.bindString(3, persistentVehicleMetadata.modelCode);
        } else {
            databaseStatement.bindNull(3);
        }
        if (persistentVehicleMetadata.modelYear != null) {
            databaseStatement.bindString(4, persistentVehicleMetadata.modelYear);
        } else {
            databaseStatement.bindNull(4);
        }
        // true binds 1 and false binds 0, which matches the == 1 test in loadFromCursor.
        databaseStatement.bindLong(5, persistentVehicleMetadata.activeVehicle ? 1 : 0);
        if (persistentVehicleMetadata.customVehicleAlias != null) {
            databaseStatement.bindString(6, persistentVehicleMetadata.customVehicleAlias);
        } else {
            databaseStatement.bindNull(6);
        }
        databaseStatement.bindLong(7, persistentVehicleMetadata.userRole);
        databaseStatement.bindLong(8, persistentVehicleMetadata.disabledState);
    }

    @Override
    public final void loadFromCursor(Cursor cursor, PersistentVehicleMetadata model) {
        // Each column is found by name; a missing column (index -1) or SQL NULL resets the field
        // to its default, so a reused model keeps no stale values.
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getInt(index_id);
        } else {
            model.id = 0;
        }
        int index_user = cursor.getColumnIndex("user_id");
        // Unlike the other fields, user keeps its old value when user_id is missing or NULL;
        // otherwise loading each row costs one extra query for the matching PersistentUser.
        if (index_user != -1 && !cursor.isNull(index_user)) {
            model.user = new Select().from(PersistentUser.class).where().and(PersistentUser_Table.id.eq(cursor.getInt(index_user))).querySingle();
        }
        int index_vin = cursor.getColumnIndex("vin");
        if (index_vin != -1 && !cursor.isNull(index_vin)) {
            model.vin = cursor.getString(index_vin);
        } else {
            model.vin = null;
        }
        int index_modelCode = cursor.getColumnIndex("modelCode");
        if (index_modelCode != -1 && !cursor.isNull(index_modelCode)) {
            model.modelCode = cursor.getString(index_modelCode);
        } else {
            model.modelCode = null;
        }
        int index_modelYear = cursor.getColumnIndex("modelYear");
        if (index_modelYear != -1 && !cursor.isNull(index_modelYear)) {
            model.modelYear = cursor.getString(index_modelYear);
        } else {
            model.modelYear = null;
        }
        int index_activeVehicle = cursor.getColumnIndex("activeVehicle");
        if (index_activeVehicle != -1 && !cursor.isNull(index_activeVehicle)) {
            // Only the stored value 1 reads as true; 0 or any other number gives false.
            model.activeVehicle = cursor.getInt(index_activeVehicle) == 1;
        } else {
            model.activeVehicle = false;
        }
        int index_customVehicleAlias = cursor.getColumnIndex("customVehicleAlias");
        if (index_customVehicleAlias != -1 && !cursor.isNull(index_customVehicleAlias)) {
            model.customVehicleAlias = cursor.getString(index_customVehicleAlias);
        } else {
            model.customVehicleAlias = null;
        }
        int index_userRole = cursor.getColumnIndex("userRole");
        if (index_userRole != -1 && !cursor.isNull(index_userRole)) {
            model.userRole = cursor.getInt(index_userRole);
        } else {
            model.userRole = 0;
        }
        int index_disabledState = cursor.getColumnIndex("disabledState");
        if (index_disabledState != -1 && !cursor.isNull(index_disabledState)) {
            model.disabledState = cursor.getInt(index_disabledState);
        } else {
            model.disabledState = 0;
        }
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(PersistentVehicleMetadata model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The key is id alone; the table has no unique constraint on vin, so two rows may hold the
        // same vin.
        clause.and(PersistentVehicleMetadata_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // id is left out so SQLite assigns it; the eight placeholders match the eight binds in
        // bindToInsertStatement.
        return "INSERT INTO `PersistentVehicleMetadata`(`user_id`,`vin`,`modelCode`,`modelYear`,`activeVehicle`,`customVehicleAlias`,`userRole`,`disabledState`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The foreign key gets PersistentUser's table name from FlowManager, so it follows that
        // class's table definition; NO ACTION means changes to a user row do not cascade to these
        // rows.
        return "CREATE TABLE IF NOT EXISTS `PersistentVehicleMetadata`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`user_id` INTEGER,`vin` TEXT,`modelCode` TEXT,`modelYear` TEXT,`activeVehicle` INTEGER,`customVehicleAlias` TEXT,`userRole` INTEGER,`disabledState` INTEGER, FOREIGN KEY(`user_id`) REFERENCES " + FlowManager.getTableName(PersistentUser.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

	@Override
	public final void updateAutoIncrement(PersistentVehicleMetadata model, Number id) {
        // Receives the key generated by the insert; intValue narrows it to fit the int id field.
        model.id = id.intValue();
	}
}
