/*
 * Concrete subclass that does the wiring LockUnlockButton's annotations ask for. Its constructor
 * fills the manager fields from their shared instances. Inflation then binds every view field by
 * id, and only after that does setupViews run the first updateButton. Instances come from build,
 * which inflates immediately so the returned view is ready to use.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_;

public final class LockUnlockButton_ extends LockUnlockButton
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Makes repeated onFinishInflate calls inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ =
            new org.androidannotations.api.view.OnViewChangedNotifier();

    private LockUnlockButton_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor is private, so this is how the view is created; calling onFinishInflate here
     * binds the views and runs the first redraw before returning.
     */
    public static LockUnlockButton build(Context context) {
        LockUnlockButton_ instance = new LockUnlockButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Installs this view's own notifier while registering, so the listener is attached to this
        // instance, and restores the previous notifier afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier =
                org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        lockUnlockManager = LockUnlockManager_.getInstance_(getContext(), null);
        vehicleStatusManager = VehicleStatusManager_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_lock_unlock_button, this);
            // Views are bound only after the layout is attached, because onViewChanged looks each
            // one up by id inside this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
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
        leftContainer = hasViews.internalFindViewById(R.id.leftContainer);
        // Called after all fields are set, including the ones declared in the base button, since
        // updateButton touches most of them.
        setupViews();
    }

}
