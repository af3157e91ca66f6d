/*
 * Makes a usable AppointmentItemView. The private constructor looks up the shared managers and the
 * disabled color, and build then inflates the row layout into the view and assigns its child
 * views. Because the constructor is private, instances come only from build, which calls
 * onFinishInflate right after construction. The alreadyInflated_ flag stops the layout being
 * inflated twice if onFinishInflate runs again. After inflation, a click on the options icon calls
 * the base class's ivOptions handler.
 */
package de.tellero.carnet.app.main.splitview.content.ui.calendar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppointmentItemView_
    extends AppointmentItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate; later calls skip both inflation and view lookup.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private AppointmentItemView_(Context context) {
        super(context);
        // Makes this view's own notifier current while it registers itself and runs init_, then
        // puts back whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AppointmentItemView build(Context context) {
        AppointmentItemView_ instance = new AppointmentItemView_(context);
        // Inflation happens here rather than in the constructor, so the child view fields stay
        // null until build has run this call.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the row layout with this view as parent, then lets the registered listener,
            // this view, look up its children.
            inflate(getContext(), R.layout.a_view_pso_calendar_event_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type the caller expects must match the view with that id, or a
        // ClassCastException is thrown at the assignment.
        return (T) findViewById(id);
    }

    private void init_() {
        // disabledColor is read here for greyInformationsOut; each manager comes from a
        // getInstance_ call with the view's context.
        disabledColor = ContextCompat.getColor(getContext(), R.color.seat_grey_105105105);
        locationManager = LocationManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        mapDataManager = MapDataManager_.getInstance_(getContext());
        searchManager = SearchManager_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        naviUtils = NaviUtils_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tvTime);
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tvAddress = (TextView) hasViews.internalFindViewById(R.id.tvAddress);
        timeToDestinationTextView = (TimeAndDistanceToDestinationTextView) hasViews.internalFindViewById(R.id.timeToDestinationTextView);
        ivOptions = (ImageView) hasViews.internalFindViewById(R.id.ivOptions);
        ivRecurring = (ImageView) hasViews.internalFindViewById(R.id.ivRecurring);
        llContainerShowDetails = (LinearLayout) hasViews.internalFindViewById(R.id.llContainerShowDetails);
        containerLeftContent = (LinearLayout) hasViews.internalFindViewById(R.id.containerLeftContent);
        simpleItemContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.simpleItemContainer);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        // The options click is wired only when the inflated layout contains that icon.
        if (ivOptions!= null) {
            ivOptions.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ivOptions();
                    }
                });
        }
    }

}
