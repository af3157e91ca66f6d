/*
 * Builds and wires the vehicle health report menu item. It injects the sync, formatting and health
 * report beans, inflates the layout once, binds the child views and the click handler, and then
 * runs setupViews. Issue counting runs on BackgroundExecutor, and the badge and text setters hop
 * back to the UI thread. A refresh therefore goes from the background read, through
 * MenuItemVehicleHealthReport's availability checks, to the base view on the main thread.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthHistoryManager_;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemVehicleHealthReport_
        extends MenuItemVehicleHealthReport
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static MenuItemVehicleHealthReport build(Context context) {
        MenuItemVehicleHealthReport_ instance_ = new MenuItemVehicleHealthReport_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    private MenuItemVehicleHealthReport_(Context context) {
        super(context);
        // The instance's own notifier is active only while the beans are fetched, then the
        // previous one is restored, so registration affects no other view being built.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        this.dataSyncManager = DataSyncManager_.getInstance_(getContext());

        this.vehicleHealthHistoryManager = VehicleHealthHistoryManager_.getInstance_(getContext());
        this.vehicleHealthReportManager = VehicleHealthReportManager_.getInstance_(getContext());
        this.stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // Views are inflated and bound before super.onFinishInflate, so setupViews can write to
        // them.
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
        // Fills the base item's view fields by id from the inflated layout.
        textLine1 = (TextView) hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = (TextView) hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = (TextView) hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = (ImageView) hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = (ImageView) hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = (ImageView) hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        {
            View view = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
            // A layout without the click container leaves the item without click handling.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MenuItemVehicleHealthReport_.this.onMenuClicked();
                    }
                });
            }
        }
        // setupViews runs after binding because it sets the icon and label and starts the first
        // update.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        // Running on the UI thread lets the background update call this safely; the super call
        // then applies the feature check that forces 0.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemVehicleHealthReport_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    @Override
    public void setTextLine2(final String text) {
        // The super call reaches MenuItemVehicleHealthReport.setTextLine2, so isInSync and the
        // availability check are evaluated on the UI thread when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemVehicleHealthReport_.super.setTextLine2(text);
            }
        }, 0L);
    }

    @Override
    public void updateBadgeCounterAndTextLine2() {
        // The issue count is read on BackgroundExecutor instead of the caller's thread, and any
        // Throwable is handed to the thread's default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MenuItemVehicleHealthReport_.super.updateBadgeCounterAndTextLine2();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
