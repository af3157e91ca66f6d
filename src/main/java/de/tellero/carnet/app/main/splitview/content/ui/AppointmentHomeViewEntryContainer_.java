/*
 * Concrete version of the appointment section that supplies its managers and views. The
 * constructor runs init_, which takes the manager singletons for the context and registers this
 * object with its own change notifier. onFinishInflate then inflates the entry-container layout
 * into this view once and fires that notifier, which calls onViewChanged to look up the child
 * views and wire the show-more click. Managers are therefore available right after construction,
 * but the view fields only after onFinishInflate.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppointmentHomeViewEntryContainer_ extends AppointmentHomeViewEntryContainer implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppointmentHomeViewEntryContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation happens before super.onFinishInflate, so the child views exist by the time
            // the parent's hook runs.
            inflate(getContext(), R.layout.view_split_view_home_view_entry_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The unchecked cast only moves the type check to the caller; a view of another type under the
     * id throws ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // The previous notifier is swapped out so that registering the listener attaches it to
        // this instance's notifier, and it is restored afterwards so notifiers created elsewhere
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        destinationManager = DestinationManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout; only showMoreButton is
        // null-checked, and the other fields are used unchecked later.
        headlineView = (HeadlineView) hasViews.internalFindViewById(R.id.headline);
        llContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llContainer);
        showMoreButton = (LinearLayout) hasViews.internalFindViewById(R.id.showMoreButton);
        entryContainer = (LinearLayout) hasViews.internalFindViewById(R.id.entryContainer);
        // A tap on the show-more row calls showMore, which posts the event that opens the
        // destinations tab on the time-manager page.
        if (showMoreButton != null) {
            showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppointmentHomeViewEntryContainer_.this.showMore();
                }
            });
        }
        if (showMoreButton != null) {
            showMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppointmentHomeViewEntryContainer_.this.showMore();
                }
            });
        }
    }
}
