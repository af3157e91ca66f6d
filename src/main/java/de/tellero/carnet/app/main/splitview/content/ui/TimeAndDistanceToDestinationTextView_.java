/*
 * A concrete form of the time and distance view that fills in its helpers and child views and
 * keeps result updates on the main thread. The constructor runs init_, which obtains the
 * RouteManager, Demonstrator, UnitSpec and StringFormatter instances and registers this view for
 * view-changed notices. onFinishInflate then inflates the layout once and fires the notifier,
 * which calls onViewChanged to look up the three child views. updateCalculatedValue is overridden
 * so route callbacks from a background thread are posted to the UI thread.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Shows the text for valid way points with travel time and distance or an error message
 * Adds a dialog (switch travel type) on the click of the view if the travel is valid
 */
public class TimeAndDistanceToDestinationTextView_
        extends TimeAndDistanceToDestinationTextView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimeAndDistanceToDestinationTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        demonstrator = Demonstrator_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_time_to_destination_view, this);
            // The child TextViews and ImageView stay null until this call, so bind must not be
            // called before inflation finishes.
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
        tvTimeToDestination = (TextView) hasViews.internalFindViewById(R.id.tvTimeToDestination);
        tvTravelTimeBasedOnInfo = (TextView) hasViews.internalFindViewById(R.id.tvTravelTimeBasedOnInfo);
        ivTravelMode = (ImageView) hasViews.internalFindViewById(R.id.ivTravelMode);
    }

    @Override
    final void updateCalculatedValue(final RouteModel routeModel, final boolean isInitial) {
        // A call already on the main thread runs at once; any other call is posted to the UI
        // thread with zero delay under an empty task id.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateCalculatedValue(routeModel, isInitial);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    TimeAndDistanceToDestinationTextView_.super.updateCalculatedValue(routeModel, isInitial);
                }
            }, 0L);
        }

    }
}
