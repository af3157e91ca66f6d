/*
 * Shows the current vehicle's mileage, AdBlue range, next inspection and next oil service as label
 * and value pairs. Each pair is shown only when the vehicle status feature is available and the
 * matching capability applies. updateViews is the entry point: it sets visibilities first, then
 * fills each value. Every check and value reads the current vehicle again from the
 * DataSyncManager. When the feature is available but disabled, values become the no-data text, or
 * formatter output for Integer.MAX_VALUE. All fields are assigned by a subclass, so updateViews
 * needs them set, which happens after inflation.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.LeadingIconMarginSpan;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.splitview.content.ui.NextServiceFormatter;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.vehicle.model.AdBlueInfo;
import de.tellero.carnet.app.vehicle.model.VehicleStatus;

public class VehicleServiceInfoView extends RelativeLayout {

    TextView distanceInfoLabel;
    TextView distanceInfoValue;

    LinearLayout llAdBlueContainer;
    ImageView ivAdBlueInfoValueIcon;
    TextView tvAdBlueInfoValue;

    TextView inspectionInfoLabel;
    TextView inspectionInfoValue;

    TextView oilServiceInfoLabel;
    TextView oilServiceInfoValue;

    DataSyncManager dataSyncManager;
    NextServiceFormatter nextServiceToString;
    UnitSpec unitSpec;
    DebugPreferences_ debugPreferences;

    /**
     * Placeholder shown instead of a value, always followed by a space and the distance unit.
     */
    String noData;

    public VehicleServiceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each update step repeats its own visibility condition, so sections that are hidden are never
     * filled.
     */
    public final void updateViews() {
        updateVisibilities();
        updateDistanceInfo();
        updateAdBlueInfo();
        updateInspectionInfo();
        updateOilChangeInfo();
    }

    private void updateVisibilities() {
        distanceInfoLabel.setVisibility(hasRVSFeature() ? VISIBLE : GONE);
        distanceInfoValue.setVisibility(hasRVSFeature() ? VISIBLE : GONE);

        llAdBlueContainer.setVisibility(isAdBlueSupported() ? VISIBLE : GONE);

        inspectionInfoLabel.setVisibility(isNextServiceIntervalSupported() ? VISIBLE : GONE);
        inspectionInfoValue.setVisibility(isNextServiceIntervalSupported() ? VISIBLE : GONE);

        oilServiceInfoLabel.setVisibility(isOilServiceIntervalSupported() ? VISIBLE : GONE);
        oilServiceInfoValue.setVisibility(isOilServiceIntervalSupported() ? VISIBLE : GONE);
    }

    private void updateDistanceInfo() {
        if (hasRVSFeature()) {
            int mileage = dataSyncManager.getCurrentVehicle().getVehicleStatus().mileage;
            String mileageValue;

            // A disabled feature, a negative mileage or a mileage above 6750076 all show the
            // placeholder with the unit instead of a number.
            if (isRVSFeatureDisabled() || mileage > 6750076 || mileage < 0) {
                mileageValue = noData + " " + unitSpec.distanceMetricsUnitString();
            } else {
                Pair<String, String> mileageSpec = unitSpec.distanceWithUnitFor(mileage, 0, false);
                // The unit spec returns value and unit as a pair, which is joined with one space.
                mileageValue = mileageSpec.first + " " + mileageSpec.second;
            }

            distanceInfoValue.setText(mileageValue);
        }
    }

    private void updateAdBlueInfo() {
        if (isAdBlueSupported()) {
            AdBlueInfo adBlueInfo = dataSyncManager.getCurrentVehicle().getVehicleStatus().getAdBlueInfo();
            AdBlueInfo.State state = adBlueInfo.getState();

            String adBlueInfoText;
            boolean isRVSFeatureDisabled = isRVSFeatureDisabled();

            // Checks run in this order: disabled or INVALID gives no data; WARNING_2 gives the
            // no-range text; WARNING_1 puts the real range into the low-range message. Any other
            // state shows "> " before a fixed 2400.0 passed through the unit formatter.
            if (isRVSFeatureDisabled || state == AdBlueInfo.State.INVALID) {
                adBlueInfoText = noData + " " + unitSpec.distanceMetricsUnitString();
            } else if (state == AdBlueInfo.State.WARNING_2) {
                adBlueInfoText = getResources().getString(R.string.VP_AdBlue_NoRange);
            } else if (state == AdBlueInfo.State.WARNING_1) {
                Pair<String, String> adBlueRangeSpec = unitSpec.distanceWithUnitFor(adBlueInfo.adBlueRange, 0, false, 1, false);
                adBlueInfoText = getResources().getString(R.string.VP_AdBlue_LowRange, adBlueRangeSpec.first + " " + adBlueRangeSpec.second);
            } else {
                Pair<String, String> adBlueRangeSpec = unitSpec.distanceWithUnitFor(2400.0, 0, false, 1, false);
                adBlueInfoText = "> " + adBlueRangeSpec.first + " " + adBlueRangeSpec.second;
            }

            // Only WARNING_2 gets the red style; every other state, WARNING_1 included, uses blue.
            boolean hasTextAreaIcon = state == AdBlueInfo.State.WARNING_2;

            TextViewCompat.setTextAppearance(tvAdBlueInfoValue, hasTextAreaIcon ? R.style.type_04_red300_text : R.style.type_04_blue600_text);

            // The icon appears for either warning only while the feature is enabled. In that case
            // the text goes through the span so it starts after the icon; otherwise it is set as
            // plain text.
            if (!isRVSFeatureDisabled && (state == AdBlueInfo.State.WARNING_1 || state == AdBlueInfo.State.WARNING_2)) {
                ivAdBlueInfoValueIcon.setVisibility(VISIBLE);
                setUpLeadingMarginAdBlueTextView(adBlueInfoText);
            } else {
                ivAdBlueInfoValueIcon.setVisibility(GONE);
                tvAdBlueInfoValue.setText(adBlueInfoText);
            }

        }
    }

    /**
     * Builds a span over the whole text, sized by the icon dimension for both width and height
     * plus the right spacing, and measured with the TextView's own paint.
     */
    private void setUpLeadingMarginAdBlueTextView(String adBlueInfoText) {
        int iconSize = getResources().getDimensionPixelOffset(R.dimen.vehicle_service_info_view_adblue_info_value_icon_size);
        int rightAnchorSpacing = getResources().getDimensionPixelOffset(R.dimen.vehicle_service_info_view_adblue_info_value_icon_margin_right);
        TextPaint paint = tvAdBlueInfoValue.getPaint();
        LeadingIconMarginSpan leadingIconMarginSpan = new LeadingIconMarginSpan(iconSize, iconSize, rightAnchorSpacing, paint);

        SpannableString text = new SpannableString(adBlueInfoText);
        text.setSpan(leadingIconMarginSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAdBlueInfoValue.setText(text);
    }

    private void updateInspectionInfo() {
        if (isNextServiceIntervalSupported()) {
            VehicleStatus vehicleStatus = dataSyncManager.getCurrentVehicle().getVehicleStatus();

            // When disabled, both distance and days are passed as Integer.MAX_VALUE, and the
            // formatter decides what text that yields.
            if (isRVSFeatureDisabled()) {
                inspectionInfoValue.setText(nextServiceToString.formatDistanceAndDay(Integer.MAX_VALUE,
                        Integer.MAX_VALUE, NextServiceFormatter.ServiceType.INSPECTION));
            } else {
                inspectionInfoValue.setText(nextServiceToString.formatDistanceAndDay(vehicleStatus.nextServiceInKm,
                        vehicleStatus.nextServiceInDays, NextServiceFormatter.ServiceType.INSPECTION));
            }
        }
    }

    private void updateOilChangeInfo() {
        if (isOilServiceIntervalSupported()) {
            VehicleStatus vehicleStatus = dataSyncManager.getCurrentVehicle().getVehicleStatus();

            if (isRVSFeatureDisabled()) {
                oilServiceInfoValue.setText(nextServiceToString.formatDistanceAndDay(Integer.MAX_VALUE,
                        Integer.MAX_VALUE, NextServiceFormatter.ServiceType.OIL));
            } else {
                oilServiceInfoValue.setText(nextServiceToString.formatDistanceAndDay(vehicleStatus.nextOilServiceInKm,
                        vehicleStatus.nextOilServiceInDays, NextServiceFormatter.ServiceType.OIL));
            }
        }
    }

    private boolean hasRVSFeature() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isAvailable();
    }

    private boolean isRVSFeatureDisabled() {
        return dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isDisabledAndAvailable();
    }

    private boolean isAdBlueSupported() {
        // The debug flag counts as true when unset. A disabled feature still shows the row so it
        // can display the placeholder; otherwise the status must carry AdBlue information.
        return debugPreferences.useAdBlue().getOr(true) && hasRVSFeature() && (isRVSFeatureDisabled() || dataSyncManager.getCurrentVehicle().getVehicleStatus().getAdBlueInfo().hasAdBlueInformation());
    }

    private boolean isOilServiceIntervalSupported() {
        // Because of the && short-circuit, the capability flag is only read when the feature is
        // available.
        return hasRVSFeature() && dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isOilServiceIntervalSupported;
    }

    private boolean isNextServiceIntervalSupported() {
        return hasRVSFeature() && dataSyncManager.getCurrentVehicle().getMetadata().getFeatureVehicleStatus().isNextServiceIntervalSupported;
    }
}
