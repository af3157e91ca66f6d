/*
 * Moves PendingEmailLoginState fields to and from its table: as ContentValues, as positional
 * insert parameters and from a cursor. It also checks whether a row exists by id. stageType is
 * written as the enum constant name and read back with valueOf. The insert leaves out id so the
 * table generates it, and updateAutoIncrement writes that value back into the model.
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

import de.tellero.carnet.app.account.model.StageType;

/**
 * Insert, delete, update, and query a table instance for the following model {@link PendingEmailLoginState}.
 */
public final class PendingEmailLoginState_Adapter extends ModelAdapter {
   /**
    * Unlike the insert statement, this includes id. Null fields are written as explicit NULLs so
    * an update clears them.
    */
   @Override
   public final void bindToContentValues(ContentValues values, Model model) {
      PendingEmailLoginState state = (PendingEmailLoginState) model;
      values.put(PendingEmailLoginState_Table.id.getNameAlias().getQuery(), state.id);
      if (state.nonce != null) {
         values.put(PendingEmailLoginState_Table.nonce.getNameAlias().getQuery(), state.nonce);
      } else {
         values.putNull(PendingEmailLoginState_Table.nonce.getNameAlias().getQuery());
      }

      if (state.state != null) {
         values.put(PendingEmailLoginState_Table.state.getNameAlias().getQuery(), state.state);
      } else {
         values.putNull(PendingEmailLoginState_Table.state.getNameAlias().getQuery());
      }

      values.put(PendingEmailLoginState_Table.timeStamp.getNameAlias().getQuery(), state.timeStamp);
      String stageTypeName;
      if (state.stageType != null) {
         stageTypeName = state.stageType.name();
      } else {
         stageTypeName = null;
      }

      if (stageTypeName != null) {
         values.put(PendingEmailLoginState_Table.stageType.getNameAlias().getQuery(), stageTypeName);
      } else {
         values.putNull(PendingEmailLoginState_Table.stageType.getNameAlias().getQuery());
      }

      if (state.pkceCodeVerifier != null) {
         values.put(PendingEmailLoginState_Table.pkceCodeVerifier.getNameAlias().getQuery(), state.pkceCodeVerifier);
      } else {
         values.putNull(PendingEmailLoginState_Table.pkceCodeVerifier.getNameAlias().getQuery());
      }

   }

   /**
    * Indexes 1 to 5 follow the column order in getInsertStatementQuery. The id is not bound, so
    * the AUTOINCREMENT key is generated.
    */
   @Override
   public final void bindToInsertStatement(DatabaseStatement statement, Model model) {
      PendingEmailLoginState state = (PendingEmailLoginState) model;
      if (state.nonce != null) {
         statement.bindString(1, state.nonce);
      } else {
         statement.bindNull(1);
      }

      if (state.state != null) {
         statement.bindString(2, state.state);
      } else {
         statement.bindNull(2);
      }


      statement.bindLong(3, state.timeStamp);
      String stageTypeName;
      if (state.stageType != null) {
         stageTypeName = state.stageType.name();
      } else {
         stageTypeName = null;
      }

      if (stageTypeName != null) {
         statement.bindString(4, stageTypeName);
      } else {
         statement.bindNull(4);
      }

      if (state.pkceCodeVerifier != null) {
         statement.bindString(5, state.pkceCodeVerifier);
      } else {
         statement.bindNull(5);
      }

   }

   /**
    * An id of 0 or less means never saved, so the result is false without a query. Otherwise rows
    * with the same id are counted.
    */
   @Override
   public final boolean exists(Model model, DatabaseWrapper wrapper) {
      PendingEmailLoginState state = (PendingEmailLoginState) model;
      return state.id > 0 && (new Select(Method.count())).from(PendingEmailLoginState.class).where(getPrimaryConditionClause(state)).count(wrapper) > 0L;
   }

   @Override
   public final ConditionGroup getPrimaryConditionClause(Model model) {
      return getPrimaryConditionClause((PendingEmailLoginState) model);
   }

   /**
    * Columns are found by name. A missing column or SQL NULL resets the field to 0, 0L or null, so
    * no stale values remain on a reused model.
    */
   @Override
   public final void loadFromCursor(Cursor cursor, Model model) {
      PendingEmailLoginState state = (PendingEmailLoginState) model;
      int index_id = cursor.getColumnIndex("id");
      StageType loadedStageType;
      if (index_id != -1 && !cursor.isNull(index_id)) {
         state.id = cursor.getInt(index_id);
      } else {
         state.id = 0;
      }

      int index_nonce = cursor.getColumnIndex("nonce");
      if (index_nonce != -1 && !cursor.isNull(index_nonce)) {
         state.nonce = cursor.getString(index_nonce);
      } else {
         state.nonce = null;
      }

      int index_state = cursor.getColumnIndex("state");
      if (index_state != -1 && !cursor.isNull(index_state)) {
         state.state = cursor.getString(index_state);
      } else {
         state.state = null;
      }

      int index_timeStamp = cursor.getColumnIndex("timeStamp");
      if (index_timeStamp != -1 && !cursor.isNull(index_timeStamp)) {
         state.timeStamp = cursor.getLong(index_timeStamp);
      } else {
         state.timeStamp = 0L;
      }

      int index_stageType = cursor.getColumnIndex("stageType");
      if (index_stageType != -1 && !cursor.isNull(index_stageType)) {
         // valueOf throws IllegalArgumentException if the stored text is not a current StageType
         // constant name.
         loadedStageType = StageType.valueOf(cursor.getString(index_stageType));
      } else {
         loadedStageType = null;
      }

      state.stageType = loadedStageType;
      int index_pkceCodeVerifier = cursor.getColumnIndex("pkceCodeVerifier");
      if (index_pkceCodeVerifier != -1 && !cursor.isNull(index_pkceCodeVerifier)) {
         state.pkceCodeVerifier = cursor.getString(index_pkceCodeVerifier);
      } else {
         state.pkceCodeVerifier = null;
      }

   }

   /**
    * Called with the generated row id after insert. intValue narrows it to the int field.
    */
   @Override
   public final void updateAutoIncrement(Model model, Number id) {
      ((PendingEmailLoginState) model).id = id.intValue();
   }

   @Override
   public final Class<PendingEmailLoginState> getModelClass() {
      return PendingEmailLoginState.class;
   }

   @Override
   public final String getTableName() {
      return "`PendingEmailLoginState`";
   }

   /**
    * The condition uses only the id primary key.
    */
   private static ConditionGroup getPrimaryConditionClause(PendingEmailLoginState model) {
      ConditionGroup clause = ConditionGroup.clause();
      clause.and(PendingEmailLoginState_Table.id.eq(model.id));
      return clause;
   }

   public PendingEmailLoginState_Adapter(DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
   }

   @Override
   public final Model newInstance() {
      return new PendingEmailLoginState();
   }

   @Override
   public final String getCreationQuery() {
      // The AUTOINCREMENT id is what updateAutoIncrement later copies into the model.
      return "CREATE TABLE IF NOT EXISTS `PendingEmailLoginState`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`nonce` TEXT,`state` TEXT,`timeStamp` INTEGER,`stageType` null,`pkceCodeVerifier` TEXT);";
   }

   @Override
   public final String getInsertStatementQuery() {
      return "INSERT INTO `PendingEmailLoginState`(`nonce`,`state`,`timeStamp`,`stageType`,`pkceCodeVerifier`) VALUES (?,?,?,?,?)";
   }
}
