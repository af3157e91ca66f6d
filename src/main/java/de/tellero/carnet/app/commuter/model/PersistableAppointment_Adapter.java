/*
 * Maps PersistableAppointment to the PersistableAppointment table for DBFlow. It supplies the
 * table's create and insert SQL, binds model fields to statement parameters and to ContentValues,
 * rebuilds models from cursor rows, and identifies rows by eventId. Booleans are stored as 1 or 0,
 * the start date goes through the holder's Date converter and the coordinates through
 * LatLngTypeConverter. Each save, update, insert and delete first applies the same operation to
 * every participant returned by getParticipants, then to the appointment row, and loading a row
 * ends by fetching that row's participants.
 */
package de.tellero.carnet.app.commuter.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.android.m4b.maps.model.LatLng;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import de.tellero.carnet.app.utils.database.converters.LatLngTypeConverter;

import java.util.Date;

public final class PersistableAppointment_Adapter extends ModelAdapter {
  private final LatLngTypeConverter typeConverterLatLngTypeConverter;

  /**
   * Taken from the holder's converter registry for Date rather than created here, so start dates
   * use whichever Date converter the holder registered. The cast throws ClassCastException if that
   * converter is not a DateConverter.
   */
  private final DateConverter global_typeConverterDateConverter;

  public PersistableAppointment_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    typeConverterLatLngTypeConverter = new LatLngTypeConverter();
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<PersistableAppointment> getModelClass() {
    return PersistableAppointment.class;
  }

  @Override
  public final String getTableName() {
    return "`PersistableAppointment`";
  }

  /**
   * Produces the empty instance that loadFromCursor fills in, through the no-argument constructor.
   */
  @Override
  public final Model newInstance() {
    return new PersistableAppointment();
  }

  @Override
  public final String getCreationQuery() {
    // Twelve columns with eventId as the primary key. Participants have no column here and live in
    // their own table. The model field address is stored in the unformattedAddress column, and
    // loadFromCursor and bindToContentValues use that same name.
    return "CREATE TABLE IF NOT EXISTS `PersistableAppointment`(`eventId` TEXT,`name` TEXT,`reminderMinutes` INTEGER,`isReminderActive` INTEGER,`isAllDay` INTEGER,`unformattedAddress` TEXT,`startDate` INTEGER,`latLng` TEXT,`recurringRule` TEXT,`isFirstEventInThisSeries` INTEGER,`travelTimeMinutes` INTEGER,`hostEmail` TEXT, PRIMARY KEY(`eventId`));";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The twelve placeholders are filled by position in bindToInsertStatement$1b50047. Column
    // order here and the bind indexes there must change together, or values land in the wrong
    // columns.
    return "INSERT INTO `PersistableAppointment`(`eventId`,`name`,`reminderMinutes`,`isReminderActive`,`isAllDay`,`unformattedAddress`,`startDate`,`latLng`,`recurringRule`,`isFirstEventInThisSeries`,`travelTimeMinutes`,`hostEmail`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Indexes are 1-based and follow the insert query's column order. Each reference field binds
   * NULL when it is null, while ints and booleans always bind a value, with booleans as 1 or 0.
   */
  @Override
  public final void bindToInsertStatement$1b50047(DatabaseStatement istmt, Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.eventId != null) {
      istmt.bindString(1, model.eventId);
    } else {
      istmt.bindNull(1);
    }

    if (model.name != null) {
      istmt.bindString(2, model.name);
    } else {
      istmt.bindNull(2);
    }

    istmt.bindLong(3, model.reminderMinutes);
    istmt.bindLong(4, model.isReminderActive ? 1L : 0L);
    istmt.bindLong(5, model.isAllDay ? 1L : 0L);
    // Index 6 is the unformattedAddress column, which holds the address field.
    if (model.address != null) {
      istmt.bindString(6, model.address);
    } else {
      istmt.bindNull(6);
    }

    // Binds the Long the Date converter returns. loadFromCursor reads it back with new Date(long),
    // so the round trip only holds if that value is milliseconds since the epoch.
    Long l_startDate = null;
    if (model.startDate != null) {
      l_startDate = global_typeConverterDateConverter.getDBValue(model.startDate);
    }
    if (l_startDate != null) {
      istmt.bindLong(7, l_startDate);
    } else {
      istmt.bindNull(7);
    }

    // Uses the static LatLngTypeConverter.getDBValue. loadFromCursor parses the text itself
    // instead of calling a converter, so both sides must agree on the format.
    String l_latLng = null;
    if (model.latLng != null) {
      l_latLng = LatLngTypeConverter.getDBValue(model.latLng);
    }
    if (l_latLng != null) {
      istmt.bindString(8, l_latLng);
    } else {
      istmt.bindNull(8);
    }

    if (model.recurringRule != null) {
      istmt.bindString(9, model.recurringRule);
    } else {
      istmt.bindNull(9);
    }

    istmt.bindLong(10, model.isFirstEventInThisSeries ? 1L : 0L);
    istmt.bindLong(11, model.travelTimeMinutes);
    if (model.hostEmail != null) {
      istmt.bindString(12, model.hostEmail);
    } else {
      istmt.bindNull(12);
    }

  }

  /**
   * Writes the same values, with the same null handling, as the insert binding, but keyed by the
   * column names from PersistableAppointment_Table instead of by position.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.eventId != null) {
      contentValues.put(PersistableAppointment_Table.eventId.getNameAlias().getQuery(), model.eventId);
    } else {
      contentValues.putNull(PersistableAppointment_Table.eventId.getNameAlias().getQuery());
    }

    if (model.name != null) {
      contentValues.put(PersistableAppointment_Table.name.getNameAlias().getQuery(), model.name);
    } else {
      contentValues.putNull(PersistableAppointment_Table.name.getNameAlias().getQuery());
    }

    contentValues.put(PersistableAppointment_Table.reminderMinutes.getNameAlias().getQuery(), model.reminderMinutes);
    contentValues.put(PersistableAppointment_Table.isReminderActive.getNameAlias().getQuery(), model.isReminderActive ? 1 : 0);
    contentValues.put(PersistableAppointment_Table.isAllDay.getNameAlias().getQuery(), model.isAllDay ? 1 : 0);
    // The address field goes under the unformattedAddress column name, matching the table
    // definition.
    if (model.address != null) {
      contentValues.put(PersistableAppointment_Table.unformattedAddress.getNameAlias().getQuery(), model.address);
    } else {
      contentValues.putNull(PersistableAppointment_Table.unformattedAddress.getNameAlias().getQuery());
    }

    Long l_startDate = null;
    if (model.startDate != null) {
      l_startDate = global_typeConverterDateConverter.getDBValue(model.startDate);
    }
    if (l_startDate != null) {
      contentValues.put(PersistableAppointment_Table.startDate.getNameAlias().getQuery(), l_startDate);
    } else {
      contentValues.putNull(PersistableAppointment_Table.startDate.getNameAlias().getQuery());
    }

    String l_latLng = null;
    if (model.latLng != null) {
      l_latLng = LatLngTypeConverter.getDBValue(model.latLng);
    }
    if (l_latLng != null) {
      contentValues.put(PersistableAppointment_Table.latLng.getNameAlias().getQuery(), l_latLng);
    } else {
      contentValues.putNull(PersistableAppointment_Table.latLng.getNameAlias().getQuery());
    }

    if (model.recurringRule != null) {
      contentValues.put(PersistableAppointment_Table.recurringRule.getNameAlias().getQuery(), model.recurringRule);
    } else {
      contentValues.putNull(PersistableAppointment_Table.recurringRule.getNameAlias().getQuery());
    }

    contentValues.put(PersistableAppointment_Table.isFirstEventInThisSeries.getNameAlias().getQuery(), model.isFirstEventInThisSeries ? 1 : 0);
    contentValues.put(PersistableAppointment_Table.travelTimeMinutes.getNameAlias().getQuery(), model.travelTimeMinutes);
    if (model.hostEmail != null) {
      contentValues.put(PersistableAppointment_Table.hostEmail.getNameAlias().getQuery(), model.hostEmail);
    } else {
      contentValues.putNull(PersistableAppointment_Table.hostEmail.getNameAlias().getQuery());
    }

  }

  /**
   * Counts rows matching getPrimaryConditionClause. A model with eventId "a1" therefore exists
   * exactly when at least one row has eventId "a1".
   */
  @Override
  public final boolean exists(Model baseModel, DatabaseWrapper wrapper) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    return new Select(Method.count()).from(PersistableAppointment.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * Looks up each column by name. A column missing from the cursor (index -1) or holding NULL
   * resets the field to null, 0 or false, so every field is assigned even when the cursor carries
   * only some columns. This also overwrites any earlier values on a reused model.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    int index_eventId = cursor.getColumnIndex("eventId");
    if (index_eventId != -1 && !cursor.isNull(index_eventId)) {
      model.eventId = cursor.getString(index_eventId);
    } else {
      model.eventId = null;
    }

    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }

    int index_reminderMinutes = cursor.getColumnIndex("reminderMinutes");
    if (index_reminderMinutes != -1 && !cursor.isNull(index_reminderMinutes)) {
      model.reminderMinutes = cursor.getInt(index_reminderMinutes);
    } else {
      model.reminderMinutes = 0;
    }

    int index_isReminderActive = cursor.getColumnIndex("isReminderActive");
    if (index_isReminderActive != -1 && !cursor.isNull(index_isReminderActive)) {
      // Only a stored 1 reads as true; 0 or any other number reads as false.
      model.isReminderActive = cursor.getInt(index_isReminderActive) == 1;
    } else {
      model.isReminderActive = false;
    }

    int index_isAllDay = cursor.getColumnIndex("isAllDay");
    if (index_isAllDay != -1 && !cursor.isNull(index_isAllDay)) {
      model.isAllDay = cursor.getInt(index_isAllDay) == 1;
    } else {
      model.isAllDay = false;
    }

    int index_address = cursor.getColumnIndex("unformattedAddress");
    if (index_address != -1 && !cursor.isNull(index_address)) {
      model.address = cursor.getString(index_address);
    } else {
      model.address = null;
    }

    int index_startDate = cursor.getColumnIndex("startDate");
    // getLong yields a primitive that is boxed here and read as epoch milliseconds; a stored 0,
    // for example, becomes new Date(0).
    if (index_startDate != -1 && !cursor.isNull(index_startDate)) {
      Long startDateValue = cursor.getLong(index_startDate);
      model.startDate = startDateValue == null ? null : new Date(startDateValue);
    } else {
      model.startDate = null;
    }

    int index_latLng = cursor.getColumnIndex("latLng");
    if (index_latLng != -1 && !cursor.isNull(index_latLng)) {
      // stored as "latitude:longitude"
      String[] latLngParts = cursor.getString(index_latLng).split(":");
      // For a stored "52.5:13.4", split gives "52.5" and "13.4", which become latitude 52.5 and
      // longitude 13.4. Text without a colon, or with a part that is not a number, throws while
      // the row is loaded.
      double latitude = Double.parseDouble(latLngParts[0]);
      double longitude = Double.parseDouble(latLngParts[1]);
      model.latLng = new LatLng(latitude, longitude);
    } else {
      model.latLng = null;
    }

    int index_recurringRule = cursor.getColumnIndex("recurringRule");
    if (index_recurringRule != -1 && !cursor.isNull(index_recurringRule)) {
      model.recurringRule = cursor.getString(index_recurringRule);
    } else {
      model.recurringRule = null;
    }

    int index_isFirstEventInThisSeries = cursor.getColumnIndex("isFirstEventInThisSeries");
    if (index_isFirstEventInThisSeries != -1 && !cursor.isNull(index_isFirstEventInThisSeries)) {
      model.isFirstEventInThisSeries = cursor.getInt(index_isFirstEventInThisSeries) == 1;
    } else {
      model.isFirstEventInThisSeries = false;
    }

    int index_travelTimeMinutes = cursor.getColumnIndex("travelTimeMinutes");
    if (index_travelTimeMinutes != -1 && !cursor.isNull(index_travelTimeMinutes)) {
      model.travelTimeMinutes = cursor.getInt(index_travelTimeMinutes);
    } else {
      model.travelTimeMinutes = 0;
    }

    int index_hostEmail = cursor.getColumnIndex("hostEmail");
    if (index_hostEmail != -1 && !cursor.isNull(index_hostEmail)) {
      model.hostEmail = cursor.getString(index_hostEmail);
    } else {
      model.hostEmail = null;
    }

    // Runs last so eventId is already set, because getParticipants queries by it. When the held
    // list is null or empty, this loads the participant rows for this event onto the model.
    model.getParticipants();
  }

  /**
   * Saves every participant before the appointment row. getParticipants may query the database
   * first, and it is called twice, so a list it loads on the first call is reused by the second.
   */
  @Override
  public final void save(Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.save();
      }
    }
    super.save(model);
  }

  /**
   * Same order as save(Model), with both the participants and the appointment row saved through
   * the given wrapper.
   */
  @Override
  public final void save(Model baseModel, DatabaseWrapper wrapper) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.save(wrapper);
      }
    }
    super.save(model, wrapper);
  }

  /**
   * Deletes participants before the appointment row. Because getParticipants loads them from the
   * table when none are held, stored participants are removed even if the model never held them.
   * The field is then cleared, so a later getParticipants call queries afresh instead of returning
   * the deleted rows.
   */
  @Override
  public final void delete(Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.delete();
      }
    }
    model.participants = null;
    super.delete(model);
  }

  /**
   * Same steps as delete(Model), with participants and the appointment row deleted through the
   * given wrapper.
   */
  @Override
  public final void delete(Model baseModel, DatabaseWrapper wrapper) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.delete(wrapper);
      }
    }
    model.participants = null;
    super.delete(model, wrapper);
  }

  /**
   * Updates every participant before the appointment row, loading them through getParticipants if
   * none are held.
   */
  @Override
  public final void update(Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.update();
      }
    }
    super.update(model);
  }

  /**
   * Same order as update(Model), with every update running through the given wrapper.
   */
  @Override
  public final void update(Model baseModel, DatabaseWrapper wrapper) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.update(wrapper);
      }
    }
    super.update(model, wrapper);
  }

  /**
   * Inserts participants before the appointment row. A list loaded by getParticipants holds rows
   * that are already stored, and these are inserted again.
   */
  @Override
  public final void insert(Model baseModel) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.insert();
      }
    }
    super.insert(model);
  }

  /**
   * Same order as insert(Model), with the participants and the appointment row inserted through
   * the given wrapper.
   */
  @Override
  public final void insert(Model baseModel, DatabaseWrapper wrapper) {
    PersistableAppointment model = (PersistableAppointment) baseModel;
    if (model.getParticipants() != null) {
      for (PersistableParticipant model__1 : model.getParticipants()) {
        model__1.insert(wrapper);
      }
    }
    super.insert(model, wrapper);
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(Model model) {
    return getPrimaryConditionClause((PersistableAppointment) model);
  }

  /**
   * Builds a clause of eventId equal to model.eventId alone, the table's primary key, which exists
   * uses to pick out the single matching row.
   */
  private static ConditionGroup getPrimaryConditionClause(PersistableAppointment model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(PersistableAppointment_Table.eventId.eq(model.eventId));
    return clause;
  }
}
