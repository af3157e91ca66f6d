/*
 * Concrete departure timer row, created in code through build(), as the constructor is private.
 * init_ fills in the formatter, sync manager, timer manager and unit formatter before anything
 * else. build then calls onFinishInflate, which inflates the badge layout once, binds child views,
 * wires the click container and runs setupViews. The badge and second-line setters route the
 * parent calls through UiThreadExecutor with no delay.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemDepartureTimers_ extends MenuItemDepartureTimers
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so any later call only reaches the parent's
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private MenuItemDepartureTimers_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Swapping the static current notifier around the registration ties this listener to this
        // instance's notifier alone; the old notifier is put back for other views.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        departureTimerManager = DepartureTimerManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    /**
     * The managers set by init_ must exist before onFinishInflate, because the chain down to
     * updateState reads the departure timer manager and the vehicle metadata.
     */
    public static MenuItemDepartureTimers build(Context context) {
        MenuItemDepartureTimers_ instance = new MenuItemDepartureTimers_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_item_badge_next, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        textLine1 = (TextView) hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = (TextView) hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = (TextView) hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = (ImageView) hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = (ImageView) hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = (ImageView) hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        View view_menuBadgeItemClickContainer = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
        // If the layout lacks the click container, no listener is set and taps on the row don't
        // reach onMenuClicked.
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemDepartureTimers_.this.onMenuClicked();
                }
            });
        }
        // Called last so the view fields are in place when updateState writes the second line.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemDepartureTimers_.super.setBadgeCounter(badgeCounter);
            }
        }
                , 0);
    }

    @Override
    public void setTextLine2(final String text) {
        // Runs the parent's setTextLine2, including its feature check, inside a UI-thread task.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemDepartureTimers_.super.setTextLine2(text);
            }
        }
                , 0);
    }

}
