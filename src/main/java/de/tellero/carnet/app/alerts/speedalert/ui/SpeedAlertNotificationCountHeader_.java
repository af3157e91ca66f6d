/*
 * Generated subclass of the count header that injects the string formatter and wires up the
 * header's child views. build runs the private constructor, which injects the formatter under a
 * notifier owned by this instance. It then calls onFinishInflate, which inflates the notification
 * header layout once and triggers onViewChanged. onViewChanged assigns the two containers, the
 * headline, the clickable subline and the edit button from the inflated layout, then calls
 * afterViews, so those fields are set before that hook runs. Only build can create an instance,
 * which keeps inflation and view lookup ahead of any bind call.
 */
package de.tellero.carnet.app.alerts.speedalert.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeedAlertNotificationCountHeader_
        extends SpeedAlertNotificationCountHeader
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate. Later calls skip inflating and notifying but still reach
     * the superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SpeedAlertNotificationCountHeader_(Context context) {
        super(context);
        init_();
    }

    public static SpeedAlertNotificationCountHeader build(Context context) {
        SpeedAlertNotificationCountHeader_ instance = new SpeedAlertNotificationCountHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_alert_notification_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current static notifier is swapped for this view's own while registering, then
        // restored, so other construction going on keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        notificationCounterContainer = (LinearLayout) hasViews.internalFindViewById(R.id.notificationCounterContainer);
        syncStateContainer = (LinearLayout) hasViews.internalFindViewById(R.id.syncStateContainer);
        headline = (TextView) hasViews.internalFindViewById(R.id.headline);
        // The field name differs from its layout id, sublineClickable.
        ctvSubline = (ClickableTextView) hasViews.internalFindViewById(R.id.sublineClickable);
        btnEdit = (Button) hasViews.internalFindViewById(R.id.btnEdit);
        afterViews();
    }
}
