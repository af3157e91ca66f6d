/*
 * Maps PersistentUser objects to and from rows of the PersistentUser SQLite table for the DBFlow
 * ORM. Writing goes through bindToContentValues or bindToInsertStatement$1b50047. Both save the
 * linked PersistablePersonalization first and store its id in personalization_id. Reading goes
 * through loadFromCursor, which rebuilds that link with a second query. The database assigns the
 * row id on insert and hands it back through updateAutoIncrement, and both exists and the primary
 * condition clause key on that id. The column order in getInsertStatementQuery must match the
 * numbered bindings, and column names come from PersistentUser_Table.
 */
package de.tellero.carnet.app.state.model;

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

import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization;
import de.tellero.carnet.app.account.storage.pso.persistence.legacy.PersistablePersonalization_Table;

public final class PersistentUser_Adapter
  extends ModelAdapter
{
  /**
   * Unlike the insert binding, this writes the id column as well. A null string is written as SQL
   * NULL rather than skipped, so clearing a field on the object also clears it in the row.
   */
  @Override
  public final void bindToContentValues(ContentValues values, Model model)
  {
    PersistentUser user = (PersistentUser) model;
    values.put(PersistentUser_Table.id.getNameAlias().getQuery(), Integer.valueOf(user.id));
    if (user.lastSelectedVin != null) {
      values.put(PersistentUser_Table.lastSelectedVin.getNameAlias().getQuery(), user.lastSelectedVin);
    } else {
      values.putNull(PersistentUser_Table.lastSelectedVin.getNameAlias().getQuery());
    }
    if (user.email != null) {
      values.put(PersistentUser_Table.email.getNameAlias().getQuery(), user.email);
    } else {
      values.putNull(PersistentUser_Table.email.getNameAlias().getQuery());
    }
    if (user.stageName != null) {
      values.put(PersistentUser_Table.stageName.getNameAlias().getQuery(), user.stageName);
    } else {
      values.putNull(PersistentUser_Table.stageName.getNameAlias().getQuery());
    }
    if (user.nickname != null) {
      values.put(PersistentUser_Table.nickname.getNameAlias().getQuery(), user.nickname);
    } else {
      values.putNull(PersistentUser_Table.nickname.getNameAlias().getQuery());
    }
    if (user.encryptedRefreshTokenForMBB != null) {
      values.put(PersistentUser_Table.encryptedRefreshTokenForMBB.getNameAlias().getQuery(), user.encryptedRefreshTokenForMBB);
    } else {
      values.putNull(PersistentUser_Table.encryptedRefreshTokenForMBB.getNameAlias().getQuery());
    }
    if (user.encryptedRefreshTokenForVWP != null) {
      values.put(PersistentUser_Table.encryptedRefreshTokenForVWP.getNameAlias().getQuery(), user.encryptedRefreshTokenForVWP);
    } else {
      values.putNull(PersistentUser_Table.encryptedRefreshTokenForVWP.getNameAlias().getQuery());
    }
    if (user.encryptedSpin != null) {
      values.put(PersistentUser_Table.encryptedSpin.getNameAlias().getQuery(), user.encryptedSpin);
    } else {
      values.putNull(PersistentUser_Table.encryptedSpin.getNameAlias().getQuery());
    }
    if (user.mockStageUrl != null) {
      values.put(PersistentUser_Table.mockStageUrl.getNameAlias().getQuery(), user.mockStageUrl);
    } else {
      values.putNull(PersistentUser_Table.mockStageUrl.getNameAlias().getQuery());
    }
    // Booleans are stored as INTEGER 1 or 0, and loadFromCursor reads only exactly 1 back as true.
    values.put(PersistentUser_Table.loggedIn.getNameAlias().getQuery(), Integer.valueOf(user.loggedIn ? 1 : 0));
    values.put(PersistentUser_Table.active.getNameAlias().getQuery(), Integer.valueOf(user.active ? 1 : 0));
    if (user.personalization != null)
    {
      // The personalization is saved before its id is read, so the foreign key refers to a stored
      // row. Writing a user therefore also writes its personalization.
      user.personalization.save();
      values.put(PersistentUser_Table.personalization_id.getNameAlias().getQuery(), Integer.valueOf(user.personalization.id));
      return;
    }
    values.putNull("`personalization_id`");
  }
  
  /**
   * Binds the eleven placeholders of getInsertStatementQuery in order, counting from 1. The id
   * column is not among them, so the database assigns it. For example, a user with an email and a
   * null nickname binds index 2 as a string and index 4 as NULL.
   */
  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement statement, Model model)
  {
    PersistentUser user = (PersistentUser) model;
    if (user.lastSelectedVin != null) {
      statement.bindString(1, user.lastSelectedVin);
    } else {
      statement.bindNull(1);
    }
    if (user.email != null) {
      statement.bindString(2, user.email);
    } else {
      statement.bindNull(2);
    }
    if (user.stageName != null) {
      statement.bindString(3, user.stageName);
    } else {
      statement.bindNull(3);
    }
    if (user.nickname != null) {
      statement.bindString(4, user.nickname);
    } else {
      statement.bindNull(4);
    }
    if (user.encryptedRefreshTokenForMBB != null) {
      statement.bindString(5, user.encryptedRefreshTokenForMBB);
    } else {
      statement.bindNull(5);
    }
    if (user.encryptedRefreshTokenForVWP != null) {
      statement.bindString(6, user.encryptedRefreshTokenForVWP);
    } else {
      statement.bindNull(6);
    }
    if (user.encryptedSpin != null) {
      statement.bindString(7, user.encryptedSpin);
    } else {
      statement.bindNull(7);
    }
    if (user.mockStageUrl != null) {
      statement.bindString(8, user.mockStageUrl);
    } else {
      statement.bindNull(8);
    }
    // Example: loggedIn true and active false bind 1 at index 9 and 0 at index 10.
    statement.bindLong(9, user.loggedIn ? 1L : 0L);
    statement.bindLong(10, user.active ? 1L : 0L);
    if (user.personalization != null)
    {
      // As in bindToContentValues, the personalization is saved first, so index 11 receives its
      // id.
      user.personalization.save();
      statement.bindLong(11, user.personalization.id);
      return;
    }
    statement.bindNull(11);
  }
  
  /**
   * An id of 0 or less, which is what a user that was never saved or loaded holds, answers false
   * without querying. Otherwise it counts rows with that id and reports true for any count above
   * zero.
   */
  @Override
  public final boolean exists(Model model, DatabaseWrapper wrapper)
  {
    PersistentUser user = (PersistentUser) model;
    boolean result;
    if ((user.id > 0) && (new Select(Method.count()).from(PersistentUser.class).where(getPrimaryConditionClause(user)).count(wrapper) > 0L)) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }
  
  /**
   * This is the library-facing overload; it casts and delegates to the static version further
   * down.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model)
  {
    return getPrimaryConditionClause((PersistentUser) model);
  }
  
  /**
   * Columns are looked up by name, so their order in the cursor does not matter. A column that is
   * absent or NULL resets the field to null, 0 or false instead of keeping the object's earlier
   * value.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model model)
  {
    PersistentUser user = (PersistentUser) model;
    int columnIndex = cursor.getColumnIndex("lastSelectedVin");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.lastSelectedVin = cursor.getString(columnIndex);
    } else {
      user.lastSelectedVin = null;
    }
    columnIndex = cursor.getColumnIndex("id");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.id = cursor.getInt(columnIndex);
    } else {
      user.id = 0;
    }
    columnIndex = cursor.getColumnIndex("email");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.email = cursor.getString(columnIndex);
    } else {
      user.email = null;
    }
    columnIndex = cursor.getColumnIndex("stageName");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.stageName = cursor.getString(columnIndex);
    } else {
      user.stageName = null;
    }
    columnIndex = cursor.getColumnIndex("nickname");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.nickname = cursor.getString(columnIndex);
    } else {
      user.nickname = null;
    }
    columnIndex = cursor.getColumnIndex("encryptedRefreshTokenForMBB");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.encryptedRefreshTokenForMBB = cursor.getString(columnIndex);
    } else {
      user.encryptedRefreshTokenForMBB = null;
    }
    columnIndex = cursor.getColumnIndex("encryptedRefreshTokenForVWP");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.encryptedRefreshTokenForVWP = cursor.getString(columnIndex);
    } else {
      user.encryptedRefreshTokenForVWP = null;
    }
    columnIndex = cursor.getColumnIndex("encryptedSpin");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.encryptedSpin = cursor.getString(columnIndex);
    } else {
      user.encryptedSpin = null;
    }
    columnIndex = cursor.getColumnIndex("mockStageUrl");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.mockStageUrl = cursor.getString(columnIndex);
    } else {
      user.mockStageUrl = null;
    }
    columnIndex = cursor.getColumnIndex("loggedIn");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      // Only the stored value 1 maps to true; any other integer, such as 2, reads as false.
      user.loggedIn = cursor.getInt(columnIndex) == 1;
    } else {
      user.loggedIn = false;
    }
    columnIndex = cursor.getColumnIndex("active");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex)))
    {
      user.active = cursor.getInt(columnIndex) == 1;
    }
    else
    {
      user.active = false;
    }
    // Like the other fields, personalization is cleared when the column is missing or NULL. Each
    // linked row costs one extra query, and querySingle yields null if the referenced row is gone.
    columnIndex = cursor.getColumnIndex("personalization_id");
    if ((columnIndex != -1) && (!cursor.isNull(columnIndex))) {
      user.personalization = new Select().from(PersistablePersonalization.class).where().and(PersistablePersonalization_Table.id.eq(cursor.getInt(columnIndex))).querySingle();
    } else {
      user.personalization = null;
    }
  }
  
  /**
   * Receives the id the database generated for the inserted row, so later exists checks and
   * updates target that row.
   */
  @Override
  public final void updateAutoIncrement(Model model, Number id)
  {
    ((PersistentUser) model).id = id.intValue();
  }
  
  public PersistentUser_Adapter(DatabaseDefinition holder)
  {
    super(holder);
  }
  
  @Override
  public final Class<PersistentUser> getModelClass()
  {
    return PersistentUser.class;
  }
  
  @Override
  public final String getCreationQuery()
  {
    // Because id is AUTOINCREMENT, SQLite does not reuse ids of deleted rows. The email and
    // stageName pair must be unique, and a clash rolls back the enclosing transaction; in SQLite,
    // rows where either value is NULL do not clash. Deleting a referenced personalization takes no
    // action on users.
    return "CREATE TABLE IF NOT EXISTS `PersistentUser`(`lastSelectedVin` TEXT,`id` INTEGER PRIMARY KEY AUTOINCREMENT,`email` TEXT,`stageName` TEXT,`nickname` TEXT,`encryptedRefreshTokenForMBB` TEXT,`encryptedRefreshTokenForVWP` TEXT,`encryptedSpin` TEXT,`mockStageUrl` TEXT,`loggedIn` INTEGER,`active` INTEGER,`personalization_id` INTEGER, UNIQUE(`email`,`stageName`) ON CONFLICT ROLLBACK, FOREIGN KEY(`personalization_id`) REFERENCES "
        + FlowManager.getTableName(PersistablePersonalization.class)
        + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }
  
  /**
   * Builds the WHERE clause "id equals user.id" that identifies one row; exists counts matches
   * against it.
   */
  private static ConditionGroup getPrimaryConditionClause(PersistentUser user)
  {
    ConditionGroup group = ConditionGroup.clause();
    group.and(PersistentUser_Table.id.eq(user.id));
    return group;
  }
  
  @Override
  public final Model newInstance()
  {
    return new PersistentUser();
  }
  
  @Override
  public final String getInsertStatementQuery()
  {
    // The column list leaves out id so that AUTOINCREMENT supplies it. This order fixes the
    // indexes 1 to 11 used by the insert binding.
    return "INSERT INTO `PersistentUser`(`lastSelectedVin`,`email`,`stageName`,`nickname`,`encryptedRefreshTokenForMBB`,`encryptedRefreshTokenForVWP`,`encryptedSpin`,`mockStageUrl`,`loggedIn`,`active`,`personalization_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getTableName()
  {
    return "`PersistentUser`";
  }
}
