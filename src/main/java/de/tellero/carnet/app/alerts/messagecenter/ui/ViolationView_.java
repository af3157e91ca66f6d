/*
 * Builds a violation row in code. build() constructs it and calls onFinishInflate, which inflates
 * a_view_list_item_violations into this view once and fires the notifier. onViewChanged then sets
 * the public child fields that the adapter fills. The constructor obtains the alerts manager while
 * this view's notifier is current, then restores the previous notifier.
 */
package de.tellero.carnet.app.alerts.messagecenter.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViolationView_
        extends ViolationView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation, which would add a duplicate set of children to the row.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ViolationView build(Context context) {
        ViolationView_ instance = new ViolationView_(context);
        // Without this call the row would have no children and every view field would stay null.
        instance.onFinishInflate();
        return instance;
    }

    private ViolationView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertsManager = AlertsManager_.getInstance_(getContext());
        // Puts the earlier notifier back, so later registrations elsewhere do not attach to this
        // row.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_violations, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * The adapter uses these fields without null checks, so every id looked up here must exist in
     * the row layout.
     */
    public void onViewChanged(HasViews hasViews) {
        ivViolationType = (ImageView) hasViews.internalFindViewById(R.id.ivViolationType);
        tvViolationName = (TextView) hasViews.internalFindViewById(R.id.tvViolationName);
        tvViolationInfo = (TextView) hasViews.internalFindViewById(R.id.tvViolationInfo);
        tvViolationTimestamp = (TextView) hasViews.internalFindViewById(R.id.tvViolationTimestamp);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        violationIndicator = (ImageView) hasViews.internalFindViewById(R.id.violationIndicator);
    }

}
