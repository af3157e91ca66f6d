/*
 * Holds DBFlow property descriptors naming the columns of the PersistentClientId table, which the
 * adapter uses as column keys and in its id condition.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistentClientId_Table {

	public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

	};
	/**
	 * IntProperty gives typed comparisons such as eq(int), used for the primary key match.
	 */
	public static final IntProperty id = new IntProperty(PersistentClientId.class, "id");

	public static final Property<String> stageName = new Property<>(PersistentClientId.class, "stageName");

	public static final Property<String> mbbClientId = new Property<>(PersistentClientId.class, "mbbClientId");

}
