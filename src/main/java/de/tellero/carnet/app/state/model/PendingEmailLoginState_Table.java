/*
 * Declares one column property per persisted PendingEmailLoginState field. The adapter reads their
 * name aliases for ContentValues keys and builds the primary-key condition from the id property's
 * eq. Each property's type matches the value bound for its column.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import de.tellero.carnet.app.account.model.StageType;

/**
 * The table object representing a field access of {@link PendingEmailLoginState}.
 */
public final class PendingEmailLoginState_Table {
   /**
    * An empty anonymous subclass of the library converter.
    */
   public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
   };
   /**
    * The primary-key column, used by getPrimaryConditionClause and exists.
    */
   public static final IntProperty id = new IntProperty(PendingEmailLoginState.class, "id");
   public static final Property<String> nonce = new Property(PendingEmailLoginState.class, "nonce");
   public static final Property<String> state = new Property(PendingEmailLoginState.class, "state");
   public static final LongProperty timeStamp = new LongProperty(PendingEmailLoginState.class, "timeStamp");
   /**
    * Typed as StageType, although the adapter stores the constant's name as a string.
    */
   public static final Property<StageType> stageType = new Property(PendingEmailLoginState.class, "stageType");
   public static final Property<String> pkceCodeVerifier = new Property(PendingEmailLoginState.class, "pkceCodeVerifier");
}
