/*
 * Holds the child views and the bound route leg for one editable route row, and offers a helper
 * that reports a leg's stopover type. The view fields are public and stay null here; the subclass
 * fills them after inflating its layout.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

public class EditRouteLegView extends RelativeLayout {
    public ImageView ivFlag;
    public TextView tvName;
    public GeoCoderTextView tvAddress;
    public LinearLayout dataContainer;
    public ImageView ivDelete;
    public LinearLayout flagContainer;
    /**
     * Set by the caller; the subclass's delete click handler reads it and posts nothing while it
     * is null.
     */
    public RouteLeg routeLeg;

    public EditRouteLegView(Context context) {
        super(context);
    }

    /**
     * A StopoverWrapperGeoModel reports its own stopover type, and any other model falls back to
     * getType(); a null leg fails the instanceof test and then throws on getType().
     */
    public static GeoModel.GeoModelType getStopoverType(GeoModel leg) {
        return leg instanceof StopoverWrapperGeoModel ? ((StopoverWrapperGeoModel) leg).getStopoverType() : leg.getType();
    }
}
