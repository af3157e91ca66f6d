/*
 * Concrete aux heating timer row, created in code; build() is the only outside entry, since the
 * constructor is private. The constructor's init_ fills in the formatter, sync manager, timer
 * manager, unit formatter and heating manager. build then calls onFinishInflate itself, which
 * inflates the badge layout, binds the child views and runs setupViews, whose updateState needs
 * those managers already set. The badge and second-line setters hand the parent call to
 * UiThreadExecutor.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemCombustionDepartureTimer_ extends MenuItemCombustionDepartureTimer
        implements HasViews, OnViewChangedListener {

    /**
     * Makes repeat calls to onFinishInflate skip inflation and view binding.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private MenuItemCombustionDepartureTimer_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own while it registers, then
        // restored, so only this view's notifier calls back into onViewChanged.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        departureTimerManager = CombustionDepartureTimerManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        auxHeatingManager = AuxHeatingManagerFactory.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static MenuItemCombustionDepartureTimer build(Context context) {
        MenuItemCombustionDepartureTimer_ instance = new MenuItemCombustionDepartureTimer_(context);
        // Required because the view is not inflated from XML, so the framework does not trigger
        // the inflation and view lookup.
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

    /**
     * The cast is unchecked; the type is taken from the caller's assignment.
     */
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
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemCombustionDepartureTimer_.this.onMenuClicked();
                }
            });
        }
        // setupViews runs only after every view field above is assigned, and it calls updateState,
        // which writes the second line.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemCombustionDepartureTimer_.super.setBadgeCounter(badgeCounter);
            }
        }
                , 0);
    }

    @Override
    public void setTextLine2(final String text) {
        // The super call reaches MenuItemCombustionDepartureTimer.setTextLine2, so its feature
        // check also runs inside this UI-thread task.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemCombustionDepartureTimer_.super.setTextLine2(text);
            }
        }
                , 0);
    }

}
