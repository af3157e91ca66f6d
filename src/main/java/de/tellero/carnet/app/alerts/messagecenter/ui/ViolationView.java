/*
 * Row view for one violation in the message center list. Its public child fields are filled by
 * ViolationView_ and written directly by the adapter. getIconByType maps a violation type to a
 * drawable, and setDividerLeftMarginInDp moves the divider's left edge.
 */
package de.tellero.carnet.app.alerts.messagecenter.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.LayoutUtils;

public class ViolationView extends RelativeLayout {

    public ImageView ivViolationType;
    public TextView tvViolationName;
    public TextView tvViolationInfo;
    public TextView tvViolationTimestamp;
    public DividerView divider;
    public ImageView violationIndicator;
    AlertsManager alertsManager;

    public ViolationView(Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels for the screen density and replaces only the left margin, keeping the
     * top, right and bottom margins. A negative value such as -10 dp becomes a negative left
     * margin.
     */
    public void setDividerLeftMarginInDp(int leftMarginDp) {
        int marginMm = (int) LayoutUtils.convertDPToPixel(getContext(), leftMarginDp);

        RelativeLayout.LayoutParams dividerLayoutParams = (LayoutParams) divider.getLayoutParams();
        dividerLayoutParams.setMargins(marginMm, dividerLayoutParams.topMargin, dividerLayoutParams.rightMargin,
                dividerLayoutParams.bottomMargin);

        // Setting the params again makes the divider lay out with the new margin.
        divider.setLayoutParams(dividerLayoutParams);
    }

    /**
     * Returns -1 for any other type, which the adapter treats as having no icon; a null type
     * throws in the switch.
     */
    public static int getIconByType(ViolationType type) {
        switch (type) {
            case GEO_ALERT:
                return R.drawable.icn_geoalert_c01;
            case RSA_ALERT:
                return R.drawable.icn_speedalert_c01;
            case DWA_ALERT:
                return R.drawable.icn_dwa_c01;
        }

        return -1;
    }

}
