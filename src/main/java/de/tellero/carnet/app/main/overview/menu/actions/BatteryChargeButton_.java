/*
 * Creates a BatteryChargeButton from code and wires it up with AndroidAnnotations. The private
 * constructor fetches the shared managers and the string formatter. build then calls
 * onFinishInflate, which inflates the remote button layout once and notifies the registered
 * listener. That listener, onViewChanged, binds the child views and only then calls setupViews.
 * init_ swaps in this instance's notifier so the registration targets it, then puts the previous
 * notifier back.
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

public final class BatteryChargeButton_
        extends BatteryChargeButton
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so the layout is added only once, even though build calls onFinishInflate
     * explicitly and it could be called again later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private BatteryChargeButton_(Context context) {
        super(context);
        init_();
    }

    /**
     * The only way to create this view, because the constructor is private. The explicit
     * onFinishInflate call is needed because a view built in code does not get it from a layout
     * inflater, so without it nothing would be bound.
     */
    public static BatteryChargeButton build(Context context) {
        BatteryChargeButton_ instance = new BatteryChargeButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_button_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat ones that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is made
        // current first. It is restored afterwards so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a field of the wrong view type fails with a ClassCastException at the
     * assignment. findViewById yields null for an id that is absent.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgRemoteIcon = hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = hasViews.internalFindViewById(R.id.statusContainer);
        // Runs last so setupViews sees every bound field.
        setupViews();
    }

}
