/*
 * Shows the route origin row under a fixed title. bind switches icon, name colour and the
 * not-in-tour marker depending on whether the route has an origin.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

public class RouteOriginView extends RelativeLayout {

    ImageView ivIcon;
    TextView tvName;
    GeoCoderTextView tvAddress;
    View viewNotInTour;

    public RouteOriginView(Context context) {
        super(context);
    }

    public final void bind(RouteMapObject mRouteMapObject) {
        StopoverWrapperGeoModel origin = mRouteMapObject.getOrigin();
        tvName.setText(R.string.Splitview_Text_CDP);
        if(origin == null) {
            ivIcon.setImageResource(R.drawable.icn_user_c02);
            tvName.setTextColor(getResources().getColor(R.color.seat_grey_105105105));
            viewNotInTour.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setImageResource(R.drawable.icn_user_c01);
            tvName.setTextColor(getResources().getColor(R.color.blue600));
            viewNotInTour.setVisibility(View.GONE);
        }

        // Runs in both branches, so a null origin is passed to showAddressFor as it is.
        tvAddress.showAddressFor(origin, getResources().getColor(R.color.seat_white, null));
    }
}
