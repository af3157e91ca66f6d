/*
 * Generated subclass that supplies SpeedAlertItemView's dependencies and child views. build runs
 * the private constructor, which injects the manager, unit and formatter singletons. build then
 * calls onFinishInflate, which inflates the shared alert row layout once and notifies this object.
 * onViewChanged then looks up the switch row and title label and calls the base init. Because only
 * build can create an instance, the views exist before bind is called.
 */
package de.tellero.carnet.app.alerts.speedalert.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.base.ui.SwitchMultiLineItem;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeedAlertItemView_
        extends SpeedAlertItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation, so a second onFinishInflate does not add the layout's children again but
     * still reaches the superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SpeedAlertItemView_(Context context) {
        super(context);
        init_();
    }

    public static SpeedAlertItemView build(Context context) {
        SpeedAlertItemView_ instance = new SpeedAlertItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_alert_base, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // A notifier owned by this view is installed during injection, so listeners registered
        // here, this view included, attach to it and not to whichever notifier was active. The
        // previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertsManager = AlertsManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout ids have these view types. A mismatched layout throws
        // ClassCastException here.
        switchMultiLineItem = (SwitchMultiLineItem) hasViews.internalFindViewById(R.id.switchMultiLineItem);
        tvTitleLabel = (TextView) hasViews.internalFindViewById(R.id.tvTitleLabel);
        init();
    }
}
