/*
 * Wraps PreferredServicePartnerManager as a lazily created, process-wide singleton, fills in its
 * collaborators and moves its calls onto the right threads. getInstance_ builds the one instance,
 * and init_ assigns every dependency before handing off to initialize(). Selecting a partner
 * always runs on the main thread. Search, save, delete and the dealer-schedule calls run as
 * BackgroundExecutor tasks and return to the caller at once. A Throwable from any background task
 * goes to the thread's default uncaught-exception handler.
 */
package de.tellero.carnet.app.psp;

import android.content.Context;
import android.os.Looper;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.psp.service.PreferredServicePartnerListTransformer_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PreferredServicePartnerManager_
    extends PreferredServicePartnerManager
{

    /**
     * Set on the first getInstance_ call and returned unchanged after that.
     */
    private static PreferredServicePartnerManager_ instance_;
    private Context context_;
    /**
     * Only the two-argument constructor sets this, and getInstance_ uses the other one. On that
     * path it stays null when passed to StringFormatter_.
     */
    private Object rootFragment_;

    private PreferredServicePartnerManager_(Context context) {
        super();
        context_ = context;
    }

    private PreferredServicePartnerManager_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * The instance keeps the application context, so it never holds on to the Activity or View
     * that made the first call. The context passed on later calls is ignored.
     */
    public static PreferredServicePartnerManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set aside while the instance is built and restored
            // afterwards. This keeps init_ from registering with whatever view happens to be
            // inflating at that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PreferredServicePartnerManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every field is assigned before initialize() runs, so initialize() sees them all set.
     */
    private void init_() {
        preferences = new AppPreferences_(context_);
        debugPreferences = new DebugPreferences_(context_);
        userProfileUpdateManager = UserProfileUpdateManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        stringFormatter = StringFormatter_.getInstance_(context_, rootFragment_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        fodManager = FodManager_.getInstance_(context_);
        accountManager = AccountManagerFactory.getAccountManager(context_);
        servicePartnerListTransformer = PreferredServicePartnerListTransformer_.getInstance_(context_);
        analyticsManager = AnalyticsManager_.getInstance_(context_);
        initialize();
    }

    @Override
    public void setCurrentSelectedPreferredServicePartner(final PreferredServicePartnerGeoModel servicePartnerGeoModel) {
        // On the main thread the selection is applied at once. From any other thread it is posted
        // with zero delay, so the caller returns before the selection takes effect.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            PreferredServicePartnerManager_.super.setCurrentSelectedPreferredServicePartner(servicePartnerGeoModel);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public final void run() {
                    PreferredServicePartnerManager_.super.setCurrentSelectedPreferredServicePartner(servicePartnerGeoModel);
                }

            }
                , 0L);
        }
    }

    @Override
    public void searchForServicePartnerAround(final Context context, final ServicePartnerSearchCallback callback, final LatLng position) {
        // The task id "LOAD_SERVICE_PARTNER_TASK" marks this task in BackgroundExecutor. The
        // callback is invoked from the background thread unless the superclass switches threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LOAD_SERVICE_PARTNER_TASK", 0L, "") {


            @Override
            public final void execute() {
                try {
                    PreferredServicePartnerManager_.super.searchForServicePartnerAround(context, callback, position);
                } catch (Throwable e) {
                    // Without this, an exception thrown inside the executor's worker would not
                    // reach the app's crash handling.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Returns before the save has run, so the caller cannot tell when it finishes or whether it
     * failed.
     */
    @Override
    public void save(final PreferredServicePartnerGeoModel currentSelectedServicePartner) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public final void execute() {
                try {
                    PreferredServicePartnerManager_.super.save(currentSelectedServicePartner);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Like save, this only queues the work and does not wait for it.
     */
    @Override
    public void delete() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public final void execute() {
                try {
                    PreferredServicePartnerManager_.super.delete();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Overrides a protected hook, so superclass code that calls it also ends up on the background
     * executor.
     */
    @Override
    protected void setDealerSchedule() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PreferredServicePartnerManager_.super.setDealerSchedule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void deleteDealerSchedule() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    PreferredServicePartnerManager_.super.deleteDealerSchedule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }



}
