/*
 * Subclass of ClimateAuxButton that supplies its managers and binds its child views after
 * inflating the remote button layout. build is the only way to create it, because the constructor
 * is private. The constructor runs init_, which registers this object for view-change callbacks
 * and fetches the analytics, sync, electric-vehicle and unit instances. build then calls
 * onFinishInflate, which inflates the layout and fires the notifier. onViewChanged then looks up
 * each view by id and finally calls setupViews, so managers and views are both in place before any
 * tile logic runs.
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
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClimateAuxButton_ extends ClimateAuxButton implements HasViews, OnViewChangedListener {
    /**
     * This guard stops onFinishInflate from inflating the layout and binding views more than once
     * if it is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ClimateAuxButton_(Context context) {
        super(context);
        init_();
    }

    public static ClimateAuxButton build(Context context) {
        ClimateAuxButton_ instance = new ClimateAuxButton_(context);
        // The view is created in code, so inflation is triggered here instead of by a layout
        // inflater.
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

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // The notifier swap scopes listener registration to this instance's notifier, and the
        // previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
        // setupViews comes after every field is assigned, because it reads tvRemoteButtonName,
        // tvAdditionalInfo and the icon views.
        setupViews();
    }
}
