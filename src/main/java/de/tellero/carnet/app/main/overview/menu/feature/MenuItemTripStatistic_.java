/*
 * Builds and wires the trip statistics menu item. It injects the manager and formatting beans,
 * inflates the layout once, binds the child views and the click handler, and then runs setupViews.
 * build is the entry point for creating the item in code, and it inflates at once through
 * onFinishInflate. The badge and second-line setters are handed to the UI thread, so any thread
 * may call them, and each call still passes through MenuItemTripStatistic's own checks before it
 * reaches the base view.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemTripStatistic_ extends MenuItemTripStatistic implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static MenuItemTripStatistic build(Context context) {
        MenuItemTripStatistic_ instance_ = new MenuItemTripStatistic_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private MenuItemTripStatistic_(Context context) {
        super(context);
        // This instance's own notifier is installed while the beans are fetched so only this view
        // registers on it; the previous notifier is restored afterwards so that construction
        // nested inside another view leaves that view's listeners untouched.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        this.dataSyncManager = DataSyncManager_.getInstance_(getContext());
        this.tripStatisticsManager = TripStatisticsManager_.getInstance_(getContext());
        this.unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The layout is inflated and the views bound before super.onFinishInflate runs, so
        // setupViews already sees bound fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_item_badge_next, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the view fields used by the base item from the inflated layout by id.
        textLine1 = (TextView) hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = (TextView) hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = (TextView) hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = (ImageView) hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = (ImageView) hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = (ImageView) hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        {
            View view = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
            // Without the click container the item simply gets no click handling.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuItemTripStatistic_.this.onMenuItemClicked();
                    }
                });
            }
        }
        // setupViews runs last because updateState writes to the text views bound above.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        // The badge call reaches the base view only when the UI-thread task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemTripStatistic_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    /**
     * The super call lands in MenuItemTripStatistic.setTextLine2, so the availability filter is
     * evaluated on the UI thread when the task executes, not when the text was computed.
     */
    @Override
    public void setTextLine2(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemTripStatistic_.super.setTextLine2(text);
            }
        }, 0L);
    }

}
