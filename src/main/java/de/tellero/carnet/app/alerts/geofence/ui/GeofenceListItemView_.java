/*
 * Concrete list row built in code through build. init_, with this instance's notifier swapped in,
 * registers it as listener and fetches the alerts manager, unit spec, string formatter and
 * analytics manager singletons. build then runs onFinishInflate, which inflates the base alert
 * item layout once and triggers onViewChanged to bind the switch item and title label and call
 * init. Because bind also calls init, init runs once more for each bind.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.SwitchMultiLineItem;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeofenceListItemView_ extends GeofenceListItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private GeofenceListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor is private, so build is the way to obtain a row; it calls onFinishInflate
     * itself because a view created in code never receives that call.
     */
    public static GeofenceListItemView build(Context context) {
        GeofenceListItemView_ instance = new GeofenceListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertsManager = AlertsManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag prevents a second inflation of the layout into the same row.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_alert_base, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        switchMultiLineItem = (SwitchMultiLineItem) hasViews.internalFindViewById(R.id.switchMultiLineItem);
        tvTitleLabel = (TextView) hasViews.internalFindViewById(R.id.tvTitleLabel);
        init();
    }

}
