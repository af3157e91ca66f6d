/*
 * Builds a ClimateButton in code and wires it up. build() runs the constructor, whose init_ fills
 * the manager fields from their getInstance_ lookups. It then calls onFinishInflate, which
 * inflates the item layout into this view and fires the notifier. The notifier calls back
 * onViewChanged, which binds every child view by id and only then calls setupViews, so setupViews
 * can rely on those fields being set.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClimateButton_
        extends ClimateButton
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier: only listeners registered while it is the current static notifier get
     * this view's change callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps a repeated onFinishInflate call from adding the layout a second time and binding views
     * again.
     */
    private boolean alreadyInflated_ = false;

    private ClimateButton_(Context context) {
        super(context);
        init_();
    }

    public static ClimateButton build(Context context) {
        ClimateButton_ instance = new ClimateButton_(context);
        // The instance is created in code rather than from XML, so nothing else triggers inflation
        // and view binding; this call does both before the instance is returned.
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
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the registration below lands on it; the
        // previous one is restored at the end so an outer view still being set up keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

        // Runs after all fields above are bound.
        setupViews();
    }

}
