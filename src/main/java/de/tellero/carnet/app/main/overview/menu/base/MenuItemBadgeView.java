/*
 * Provides a base menu row with an icon, two text lines, a bottom divider and two badges: a number
 * counter and a warning icon. Subclasses set the icon and header through initIconAndMainLabel,
 * then update the second line and the badges as data arrives. setBadgeCounter and setTextLine2
 * ignore calls made while the row is not attached to a window. isFeatureAvailable checks a
 * feature's own flag together with the current vehicle's metadata from dataSyncManager. The row
 * listens on the default EventBus only while attached.
 */
package de.tellero.carnet.app.main.overview.menu.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public abstract class MenuItemBadgeView extends RelativeLayout {
    protected TextView textLine1;
    protected TextView textLine2;
    protected ImageView ivWarningBadge;
    protected TextView tvBadge;
    protected ImageView imgStartImage;
    protected ImageView nextIcon;
    protected DividerView bottomDivider;
    protected DataSyncManager dataSyncManager;
    public StringFormatter stringFormatter;
    protected boolean isClickEventEnabled = true;

    public MenuItemBadgeView(final Context context) {
        super(context);
    }

    public MenuItemBadgeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    protected final void initIconAndMainLabel(int iconRes, String headerText) {
        // A resource id of 0 or less means no icon; INVISIBLE rather than GONE keeps the icon's
        // space, so the header stays aligned with rows that have an icon.
        if (iconRes > 0) {
            imgStartImage.setVisibility(VISIBLE);
            imgStartImage.setImageResource(iconRes);
        } else {
            imgStartImage.setVisibility(INVISIBLE);
        }
        textLine1.setText(headerText);
        bottomDivider.setIndentDivider(true);
    }

    public void setBadgeCounter(int newValue) {
        // Updates made before attach or after detach are dropped, not queued, so the count must be
        // sent again once the row is attached.
        if (!isAttachedToWindow()) {
            return;
        }

        // For example, 3 shows "3" and hides the warning badge, while 0 or a negative count only
        // hides the counter and leaves the warning as it was.
        if (newValue > 0) {
            tvBadge.setVisibility(View.VISIBLE);
            tvBadge.setText(String.valueOf(newValue));

            ivWarningBadge.setVisibility(GONE);
        } else {
            tvBadge.setVisibility(View.GONE);
        }
    }

    public final void showErrorBadge(boolean isErrorState) {
        // Showing the warning hides the counter, and a positive setBadgeCounter hides the warning,
        // so the most recent of these calls decides which badge is shown.
        if (isErrorState) {
            ivWarningBadge.setVisibility(View.VISIBLE);
            tvBadge.setVisibility(View.GONE);
        } else {
            ivWarningBadge.setVisibility(View.GONE);
        }
    }

    protected void setNextIcon(int drawable) {
        nextIcon.setImageResource(drawable);
    }

    public final void disableClickEvent() {
        isClickEventEnabled = false;
    }

    public final void enableClickEvent() {
        isClickEventEnabled = true;
    }

    protected final void setInSyncState() {
        setTextLine2(getResources().getString(R.string.WOB_Status_Sync));
    }

    public void setTextLine2(String text) {
        if (!isAttachedToWindow()) {
            return;
        }

        // Null or empty text hides the second line entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(text)) {
            textLine2.setVisibility(View.GONE);
        } else {
            textLine2.setVisibility(View.VISIBLE);
            textLine2.setText(text);
        }
    }

    protected final boolean isFeatureAvailable(Feature feature) {
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        // Without a vehicle or its metadata, the feature counts as unavailable. Otherwise it needs
        // to be enabled and available, with none of the HMI-disabled, flight mode, garage mode or
        // isSpinOfPrimaryUserDisabled flags set.
        if (currentVehicle == null || currentVehicle.getMetadata() == null) {
            return false;
        }

        VehicleMetadata metadata = currentVehicle.getMetadata();
        return feature.isEnabledAndAvailable() && !metadata.isHmiDisabled()
                && !metadata.isInFlightMode() && !metadata.isInGarageMode()
                && !metadata.isSpinOfPrimaryUserDisabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public final void indentDivider() {
        bottomDivider.setIndentDivider(true);
    }

    public final void removeIndentDivider() {
        bottomDivider.setIndentDivider(false);
    }
}
