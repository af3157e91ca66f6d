/*
 * Shows one route leg as a row whose name, colour, icon, address and travel time come from the
 * leg's destination. bind falls back to a generic stopover title when the name is empty, and greys
 * the name and shows the not-in-tour placeholder when the destination has no coordinates.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

public class RouteLegView extends RelativeLayout {


    ImageView ivIcon;
    View ivRouteDirectionIcon;
    View ivRouteDirectionIcon2;
    GeoCoderTextView tvAddress;
    TextView tvName;
    TimeAndDistanceToDestinationTextView tvTime;
    RelativeLayout containerLeftContentNotInTour;

    public RouteLegView(Context context) {
        super(context);
    }


    public final void bind(RouteLeg leg, boolean isInitial, boolean isFavoriteRoute) {
        GeoModel destination = leg.getDestination();
        String legName = destination.getName();
        // TextUtils.isEmpty treats null and an empty name alike, so both get the stopover title.
        if(TextUtils.isEmpty(legName)) {
            legName = getContext().getString(R.string.Splitview_Title_Stopover);
        }
    
        tvName.setText(legName);

        if(destination.getAddress().hasLatLng()) {
            tvName.setTextColor(getResources().getColor(R.color.blue600));
            containerLeftContentNotInTour.setVisibility(View.GONE);
        } else{
            tvName.setTextColor(getResources().getColor(R.color.grey400));
            containerLeftContentNotInTour.setVisibility(View.VISIBLE);
        }

        // Both direction icons follow the same route-calculation check.
        ivRouteDirectionIcon.setVisibility(leg.isValidForRouteCalculation() ? View.VISIBLE : View.GONE);
        ivRouteDirectionIcon2.setVisibility(leg.isValidForRouteCalculation() ? View.VISIBLE : View.GONE);
        
        ivIcon.setImageResource(leg.getDestination().getSplitviewRouteIconResId());

        // Favourite routes use the personalization address format; other routes use the plain
        // address display.
        if (isFavoriteRoute) {
            tvAddress.showAddressForPersonalization(destination, false);
        } else {
            tvAddress.showAddressFor(destination);
        }

        // isInitial is passed in the time view's third argument, the slot RouteLegMyVehicleView
        // fills with its animation flag.
        tvTime.bind(leg, false, isInitial);

    }
}
