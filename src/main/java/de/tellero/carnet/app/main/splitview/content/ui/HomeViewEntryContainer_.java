/*
 * Adds dependency and view wiring to HomeViewEntryContainer at runtime. The constructor injects
 * four shared manager instances and makes this view the listener of its own view-change notifier.
 * onFinishInflate then inflates the entry-container layout into this view once and fires that
 * notifier. The resulting onViewChanged call binds the headline, container and show-more views and
 * routes clicks on the show-more button to showMore().
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HomeViewEntryContainer_ extends HomeViewEntryContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call so that a repeated call neither inflates the layout
     * twice nor binds and wires the views twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeViewEntryContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's notifier makes the registration on the next line attach to this
        // instance; restoring the previous notifier afterwards leaves any outer registration in
        // progress untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        destinationManager = DestinationManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the inflated children under this view, which is
            // what lets internalFindViewById find them.
            inflate(getContext(), R.layout.view_split_view_home_view_entry_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook runs only after the fields are bound, so it can already use them.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type surfaces as a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = hasViews.internalFindViewById(R.id.headline);
        llContainer = hasViews.internalFindViewById(R.id.llContainer);
        showMoreButton = hasViews.internalFindViewById(R.id.showMoreButton);
        entryContainer = hasViews.internalFindViewById(R.id.entryContainer);
        {
            // If the layout has no view with this id, the field stays null and no click handler is
            // attached.
            if (showMoreButton!= null) {
                showMoreButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showMore();
                    }

                }
                );
            }
        }
    }

}
