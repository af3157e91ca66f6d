/*
 * Inflates the opening-hours layout into the view, binds the parent's fields to its child views
 * and installs a click handler. The handler switches between a collapsed one-day line and the
 * expanded week list. Binding runs through an OnViewChangedNotifier: the constructor registers the
 * view as a listener, onFinishInflate inflates and notifies, and onViewChanged looks up each child
 * through internalFindViewById. All state lives in the inherited fields, with isCollapsed carried
 * from one click to the next.
 */
package de.tellero.carnet.app.main.splitview.content.ui.psp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ServiceOpeningHoursView_ extends ServiceOpeningHoursView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceOpeningHoursView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this view's own notifier current only long enough to register the listener on it,
        // then restores whichever notifier was current before, so the registration lands on
        // onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation has to come before the notify call, because onViewChanged finds the
            // children by id and would get null for each one before the layout exists.
            inflate(getContext(), R.layout.view_service_opening_hours, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.serviceOpeningHoursContainer = (ViewGroup) hasViews.internalFindViewById(R.id.serviceOpeningHoursContainer);
        this.todayOpeningHours = (TextView) hasViews.internalFindViewById(R.id.tvTodayOpeningHours);
        this.todayLabel = (TextView) hasViews.internalFindViewById(R.id.tvToday);
        this.collapseArrow = (ImageView) hasViews.internalFindViewById(R.id.ivCollapseArrow);
        this.bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
        View view_todayOpeningHoursContainer = hasViews.internalFindViewById(R.id.todayOpeningHoursContainer);
        // If this container is absent from the layout, no click handler is set and the view never
        // toggles.
        if (view_todayOpeningHoursContainer != null) {
            view_todayOpeningHoursContainer.setOnClickListener(new View.OnClickListener() {

                // toggles between today's opening time and the full week
                @Override
                public final void onClick(View view) {
                    // isCollapsed starts true, so the first click turns it false and takes the
                    // else branch, which shows the week list and hides today's line.
                    isCollapsed = !isCollapsed;
                    if (isCollapsed) {
                        serviceOpeningHoursContainer.setVisibility(GONE);
                        collapseArrow.setImageResource(R.drawable.icn_arrow_down_01_c03);
                        todayLabel.setText(getResources().getString(R.string.Splitview_Text_Today));
                        todayOpeningHours.setVisibility(VISIBLE);
                        // todayOpeningTime is read again on every collapse, so a value assigned
                        // while the view is expanded appears on the next collapse.
                        todayOpeningHours.setText(todayOpeningTime);
                        bottomDivider.setIndentDivider(false);
                    } else {
                        serviceOpeningHoursContainer.setVisibility(VISIBLE);
                        collapseArrow.setImageResource(R.drawable.icn_arrow_up_01_c03);
                        todayOpeningHours.setVisibility(GONE);
                        todayLabel.setText(getResources().getString(R.string.Splitview_Text_ThisWeek));
                        bottomDivider.setIndentDivider(true);
                    }
                }

            });
        }
    }

}
