/*
 * Declares one typed column reference for each stored column of PersistentVehicleMetadata. The
 * adapter uses their name aliases as ContentValues keys and builds conditions from them, as id.eq
 * does for the primary clause. These names must match the strings in the adapter's SQL and its
 * cursor lookups.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistentVehicleMetadata_Table {

	public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

	public static final IntProperty id = new IntProperty(PersistentVehicleMetadata.class, "id");
	/**
	 * user_id is the foreign-key column that holds PersistentUser's id; the model has no such
	 * field and keeps a user reference instead.
	 */
	public static final IntProperty user_id = new IntProperty(PersistentVehicleMetadata.class, "user_id");
	public static final Property<String> vin = new Property<String>(PersistentVehicleMetadata.class, "vin");
	public static final Property<String> modelCode = new Property<String>(PersistentVehicleMetadata.class, "modelCode");
	public static final Property<String> modelYear = new Property<String>(PersistentVehicleMetadata.class, "modelYear");
	public static final Property<Boolean> activeVehicle = new Property<Boolean>(PersistentVehicleMetadata.class, "activeVehicle");
	public static final Property<String> customVehicleAlias = new Property<String>(PersistentVehicleMetadata.class, "customVehicleAlias");
	public static final IntProperty userRole = new IntProperty(PersistentVehicleMetadata.class, "userRole");
	public static final IntProperty disabledState = new IntProperty(PersistentVehicleMetadata.class, "disabledState");

}
