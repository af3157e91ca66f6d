/*
 * Holds one static column descriptor per PersistentUser column, created once when the class loads.
 * The adapter turns each descriptor into a column name for ContentValues, and uses the typed ones
 * to build conditions such as id equals 5. personalization_id is an IntProperty because it stores
 * the linked personalization's integer id, not the object.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistentUser_Table
{
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER;
  public static final Property<String> lastSelectedVin;
  public static final IntProperty id;
  public static final Property<String> email;
  public static final Property<String> stageName;
  public static final Property<String> nickname;
  public static final Property<String> encryptedRefreshTokenForMBB;
  public static final Property<String> encryptedRefreshTokenForVWP;
  public static final Property<String> encryptedSpin;
  public static final Property<String> mockStageUrl;
  /**
   * loggedIn and active are typed as Boolean here, while the table stores them as INTEGER 0 or 1.
   */
  public static final Property<Boolean> loggedIn;
  public static final Property<Boolean> active;
  public static final IntProperty personalization_id;
  
  static
  {
    // An anonymous subclass with no overrides, so it keeps the base converter's behaviour.
    PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
    lastSelectedVin = new Property<>(PersistentUser.class, "lastSelectedVin");
    id = new IntProperty(PersistentUser.class, "id");
    email = new Property<>(PersistentUser.class, "email");
    stageName = new Property<>(PersistentUser.class, "stageName");
    nickname = new Property<>(PersistentUser.class, "nickname");
    encryptedRefreshTokenForMBB = new Property<>(PersistentUser.class, "encryptedRefreshTokenForMBB");
    encryptedRefreshTokenForVWP = new Property<>(PersistentUser.class, "encryptedRefreshTokenForVWP");
    encryptedSpin = new Property<>(PersistentUser.class, "encryptedSpin");
    mockStageUrl = new Property<>(PersistentUser.class, "mockStageUrl");
    loggedIn = new Property<>(PersistentUser.class, "loggedIn");
    active = new Property<>(PersistentUser.class, "active");
    personalization_id = new IntProperty(PersistentUser.class, "personalization_id");
  }
}
