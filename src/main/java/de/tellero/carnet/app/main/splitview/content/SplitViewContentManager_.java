/*
 * Completes SplitViewContentManager by reading layout dimensions and shared manager instances at
 * construction, then binding the scroll view and content container once the host's views exist.
 * Construction registers it with the view-change notifier current at that time. onViewChanged is
 * called when the host fires that notifier, and only then does initSplitViewContentManager run,
 * with the views in place. Several operations are rerouted: height adjustment and service-partner
 * content are posted to the UI thread, default-state content runs on it directly or by posting,
 * and reloading a service partner runs on a background executor.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.LockUnlockScrollView;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.splitview.map.MapDataManager_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.psp.model.PreferredServicePartner;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplitViewContentManager_ extends SplitViewContentManager implements OnViewChangedListener {
    private Context context_;
    private Object rootFragment_;

    public SplitViewContentManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // Registers with the notifier that is active while this constructor runs; onViewChanged
        // arrives only if that notifier is later fired.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getDimension gives pixel values scaled for the device density, as floats.
        splitviewMarginTop = resources_.getDimension(R.dimen.splitview_margin_top);
        splitviewMarginTopExpanded = resources_.getDimension(R.dimen.splitview_margin_top_expanded);
        bottomTabBarHeight = resources_.getDimension(R.dimen.bottom_bar_height);
        legacySplitviewMarginTopExpanded = resources_.getDimension(R.dimen.legacy_splitview_margin_top_expanded);
        searchManager = SearchManager_.getInstance_(context_);
        mapDataManager = MapDataManager_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(context_);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(context_);
        // activity is filled only for an Activity context; otherwise it keeps its prior value and
        // a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("SplitViewContentManager", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    public void onViewChanged(HasViews hasViews) {
        splitViewScrollView = (LockUnlockScrollView) hasViews.internalFindViewById(R.id.splitViewScrollView);
        splitViewContentContainer = (LinearLayout) hasViews.internalFindViewById(R.id.splitViewContentContainer);
        // Runs after both views are assigned, so the initializer sees them set.
        initSplitViewContentManager();
    }

    public void adjustSplitViewHeight(final boolean softNavigationBarInvisible) {
        // Always posted, even from the UI thread, so the height change happens after the caller
        // returns rather than inside the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplitViewContentManager_.super.adjustSplitViewHeight(softNavigationBarInvisible);
            }
        }, 0L);
    }

    protected void addDefaultStateContent(final Main.InteractionMode interactionMode) {
        // Unlike the other UI methods here, this one runs inline when already on the main thread
        // and posts only from other threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addDefaultStateContent(interactionMode);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SplitViewContentManager_.super.addDefaultStateContent(interactionMode);
                }
            }, 0L);
        }
    }

    void addServicePartnerContent(final PreferredServicePartnerGeoModel servicePartnerGeoModel, final PreferredServicePartner servicePartner) {
        // Posted to the UI thread on every call, so it can be requested from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SplitViewContentManager_.super.addServicePartnerContent(servicePartnerGeoModel, servicePartner);
            }
        }, 0L);
    }

    void reloadServicePartnerAndAddContent(final PreferredServicePartnerGeoModel servicePartnerGeoModel) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    // Any failure is handed to the default uncaught exception handler instead of
                    // being dropped by the executor.
                    SplitViewContentManager_.super.reloadServicePartnerAndAddContent(servicePartnerGeoModel);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
