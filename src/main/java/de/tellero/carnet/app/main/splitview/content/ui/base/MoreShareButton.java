/*
 * Sets up a row that shares a place's name and address through another app and records an
 * analytics event. A null model leaves the row without a click listener.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

public class MoreShareButton extends MoreButton {

    AnalyticsManager analyticsManager;

    public MoreShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public final void initMoreShareButton(final GeoModel geoModel) {
        if (geoModel == null) {
            L.w("Trying to init ShareButton with a null reference");
            return;
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read at click time from the model captured here. The coordinates
                // are used only when no formatted address exists.
                String address = geoModel.getAddress().getFormattedAddress();
                if (address == null) {
                    // without a formatted address, share the coordinates
                    address = String.valueOf(geoModel.getAddress().getLatLng());
                }
                analyticsManager.fireShareFromEvent();
                AndroidUtils.shareToExternalApp(getContext(), geoModel.getName(), address);
            }
        });
    }
}
