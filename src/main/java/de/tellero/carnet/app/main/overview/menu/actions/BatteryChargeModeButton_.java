/*
 * Builds a battery-charge-mode remote button in code and wires it up: the constructor fills in the
 * manager fields, and `build` then inflates the shared remote-button layout. Inflating fires the
 * instance's own `OnViewChangedNotifier`, which calls `onViewChanged`. That method binds each view
 * field and only then calls `setupViews`, so that setup code sees non-null views.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BatteryChargeModeButton_
        extends BatteryChargeModeButton
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first `onFinishInflate` call, so the layout is inflated and views bound at most
     * once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private BatteryChargeModeButton_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The notifier is swapped in around the registration so this instance listens only to its
        // own notifier; the previous one is restored afterwards so other views being built are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * `onFinishInflate` is called by hand because a view made with `new` gets no inflation
     * callback; the caller receives a fully bound button.
     */
    public static BatteryChargeModeButton build(Context context) {
        BatteryChargeModeButton_ instance = new BatteryChargeModeButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_button_item, this);
            // Runs `onViewChanged` on this object, since it registered itself with this notifier
            // in `init_`.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs after binding, so it already sees the looked-up views.
        super.onFinishInflate();
    }

    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgRemoteIcon = (ImageView) hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = (ImageView) hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = (ImageView) hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = (TextView) hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = (TextView) hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = (SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = (DividerView) hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = (LinearLayout) hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.statusContainer);
        // Must come after all lookups above, because setup writes to these fields.
        setupViews();
    }
}
