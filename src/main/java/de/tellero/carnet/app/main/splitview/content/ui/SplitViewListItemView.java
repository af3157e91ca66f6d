package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.search.model.GeoModel;

/**
 * One row of a list in the split view: icon, name and the distance to the point. The views are
 * assigned by SplitViewListItemView_ after inflation, so instances must come from its build().
 */
public class SplitViewListItemView extends LinearLayout {
    UnitSpec unitSpec;
    public View simpleItemContainer;
    public ImageView ivItemIcon;
    public TextView simpleItemName;
    public TextView simpleItemInfo;
    public GeoModel geoModel;

    public SplitViewListItemView(Context context) {
        super(context);
    }

    /**
     * Shows the model's icon and its distance (kilometres, as set on the model) in the user's unit.
     */
    public final void bindDistance(GeoModel model) {
        ivItemIcon.setImageResource(model.getDefaultIconResId());
        Pair<String, String> distance = unitSpec.distanceWithUnitFor(model.getDistance());
        simpleItemInfo.setText(distance.first + " " + distance.second);
    }
}
