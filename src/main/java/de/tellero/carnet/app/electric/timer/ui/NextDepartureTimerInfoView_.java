/*
 * Wires a NextDepartureTimerInfoView to its dependencies and child views through the
 * AndroidAnnotations notifier API. The constructor fetches the timer manager, string formatter and
 * unit spec singletons. On the first onFinishInflate, the layout is inflated into this view, and
 * the notifier calls onViewChanged. onViewChanged looks up the child views by id and attaches a
 * click handler to the auxiliary heating checkbox. That handler flips the checkbox, writes the new
 * state into the manager's shared DepartureTimers object and marks the profile of every timer as
 * dirty.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NextDepartureTimerInfoView_
    extends NextDepartureTimerInfoView
    implements HasViews,
        OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NextDepartureTimerInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Makes this view's own notifier current, so the listener registered on the next line
        // attaches to it; the previous notifier is restored at the end so other views keep theirs.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        departureTimerManager = DepartureTimerManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_next_timer_info, this);
            // Calls onViewChanged, so the child view fields stay null until the first
            // onFinishInflate has run.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and T is inferred from the caller's assignment, so an id that
        // points to a different view type fails with a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        chargingIcon = hasViews.internalFindViewById(R.id.chargingIcon);
        climateIcon = hasViews.internalFindViewById(R.id.climateIcon);
        auxHeatingOptionContainer = hasViews.internalFindViewById(R.id.auxHeatingOptionContainer);
        tvAuxHeatingTimerLabel = ((TextView) hasViews.internalFindViewById(R.id.tvAuxHeatingTimerLabel));
        auxHeatingSettingActiveCheckbox = ((ImageView) hasViews.internalFindViewById(R.id.auxHeatingSettingActiveCheckbox));
        timerInfoHeadline = ((TextView) hasViews.internalFindViewById(R.id.headline));
        // The lookup yields null when the layout has no such id, and then no click handler is
        // attached.
        if (auxHeatingSettingActiveCheckbox != null) {
            auxHeatingSettingActiveCheckbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DepartureTimers departureTimers = departureTimerManager.departureTimers;
                    // Clicks are ignored while timers are unloaded or hold invalid data, so the
                    // checkbox keeps its old state in that case.
                    if (departureTimers != null && !departureTimers.isAnyDataInvalid()) {
                        auxHeatingSettingActiveCheckbox.setSelected(!auxHeatingSettingActiveCheckbox.isSelected());
                        departureTimers.setAuxHeatingSettingActive(auxHeatingSettingActiveCheckbox.isSelected());
                        // The setting lives on the DepartureTimers object as a whole, so each
                        // timer's profile is marked dirty; with two timers on profiles 1 and 2,
                        // both profiles get flagged.
                        for (TimerElement element : departureTimers.getTimers()) {
                            departureTimerManager.markDepartureTimersDirty(element.getProfileID());
                        }
                    }
                }

            }
            );
        }
    }

}
