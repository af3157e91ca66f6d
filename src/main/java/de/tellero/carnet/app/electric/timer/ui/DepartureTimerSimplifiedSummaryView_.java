/*
 * Completes DepartureTimerSimplifiedSummaryView with AndroidAnnotations wiring. The constructor
 * fetches the unit, string, timer-manager and analytics singletons. onFinishInflate inflates the
 * layout once and, through the notifier, has onViewChanged look up the child views and attach the
 * click and switch listeners. setChecked is routed through the UI thread executor.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerClickedEvent;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class DepartureTimerSimplifiedSummaryView_
    extends DepartureTimerSimplifiedSummaryView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DepartureTimerSimplifiedSummaryView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's own notifier makes the registration below target it; restoring
        // the previous notifier at the end of the constructor leaves any surrounding registration
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        departureTimerManager = DepartureTimerManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from adding the layout's children a second
        // time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_departure_timer_summary_simplified, this);
            // Must follow inflate, because onViewChanged finds the children that inflate has just
            // added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = ((HeadlineView) hasViews.internalFindViewById(R.id.headline));
        textLine1 = ((TextView) hasViews.internalFindViewById(R.id.textLine1));
        activateTimerSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchActivateTimer));
        iconLine1 = ((ImageView) hasViews.internalFindViewById(R.id.iconLine1));
        climateIcon = ((ImageView) hasViews.internalFindViewById(R.id.climateIcon));
        chargingIcon = ((ImageView) hasViews.internalFindViewById(R.id.chargingIcon));
        // Clicks post an event only when a valid timer is bound, so a card without a timer does
        // nothing.
        setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View view) {
                if (departureTimer != null && !departureTimer.isInvalid()) {
                    EventBus.getDefault().post(new DepartureTimerClickedEvent(departureTimer));
                }
            }

        }
        );
        // The switch listener is attached only once the switch has been found here.
        activateTimerSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void setChecked(final boolean checked) {
        // The base update is handed to the main thread with an empty task ID and no delay, so the
        // switch is only touched there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DepartureTimerSimplifiedSummaryView_ .super .setChecked(checked);
            }

        }
        , 0);
    }

}
