package de.tellero.carnet.app.vehicle.poi.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base class for the heterogeneous item views of the destination list. Each item view binds its
 * own type of item model.
 */
public abstract class DestinationBaseItemView<T> extends RelativeLayout {
    /**
     * Only a Context constructor exists, so subclasses are built in code rather than from XML
     * attributes.
     */
    public DestinationBaseItemView(Context context) {
        super(context);
    }

    /**
     * Binding of the data model object and the state if data for the item is in edit mode displayed
     * in the ui
     *
     * @param model context specific data model for the item view
     */
    public abstract void bind(T model, boolean isInEditMode);
}
