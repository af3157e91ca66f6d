/*
 * Subclass that builds the window heating button in code: build creates the instance and calls
 * onFinishInflate by hand, which inflates the shared remote button layout once, binds the views
 * and runs setupViews. The constructor fills the analytics, sync and vehicle managers before
 * inflation, so the first updateButton can already read the vehicle manager.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WindowHeatingButton_ extends WindowHeatingButton implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also triggers inflation.
     */
    private WindowHeatingButton_(Context context) {
        super(context);
        // Swaps in this view's notifier while it registers as listener and restores the previous
        // one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static WindowHeatingButton build(Context context) {
        WindowHeatingButton_ instance = new WindowHeatingButton_(context);
        // A view made in code is not inflated from XML, so nothing else calls onFinishInflate for
        // it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_button_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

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
        // This layout binds no badge view, only the shared fields, before setupViews runs.
        setupViews();
    }
}
