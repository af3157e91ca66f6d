/*
 * Application-wide EvreZaManager singleton that builds its collaborator services once, then runs
 * three inherited operations on other threads. getInstance creates the object, runs initServices
 * to fill the inherited service fields, and from then on returns the same object. acceptInvitation
 * and sortHistory move the parent's work onto the AndroidAnnotations background executor, while
 * handleError moves it onto the UI thread.
 */
package de.tellero.carnet.app.evreza.manager;

import android.content.Context;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.helper.ContextualHistoryManager;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import androidx.annotation.Keep;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Keep
public class EvreZaManager extends EvreZaManager5 {

    private Object rootFragment;

    private static EvreZaManager instance;

    private Context context_;

    /**
     * Only the first call uses its argument, and only through getApplicationContext, so the
     * singleton never holds an Activity. Later calls return the existing instance and ignore the
     * context.
     */
    public static EvreZaManager getInstance(Context context) {
        if(instance == null) {
            // Suspend view-change notifications while the singleton is built
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new EvreZaManager(context.getApplicationContext());
            // Must follow construction, because initServices reads context_ and rootFragment,
            // which the constructor sets.
            instance.initServices();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * Fills the inherited fields from context_. When built by getInstance, rootFragment is still
     * null, so the terms service, string formatter and history manager receive null for it. The
     * inherited context is assigned last.
     */
    private void initServices() {
        appPreferences = new AppPreferences_(context_);
        secureElementManager = EvreZaManager4.getInstance(context_);
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        termsAndConditionsService = TermsAndConditionsService_.getInstance_(context_, rootFragment);
        userRepository = AccountManagerFactory.getAccountManager(context_);
        appLifecycleManager = AppLifecycleManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        stringFormatter = StringFormatter_.getInstance_(context_, rootFragment);
        activityFilter = ContextualHistoryManager.createWithFragment(context_, rootFragment);
        this.context = context_;
    }

    private EvreZaManager(Context context) {
        super();
        this.context_ = context;
    }

    /**
     * Keeps rootFragment so that initServices can pass it to the services that take one.
     */
    private EvreZaManager(Context context, Object rootFragment) {
        super();
        this.context_ = context;
        this.rootFragment = rootFragment;
    }

    /**
     * Returns at once, and the parent's acceptInvitation runs later on a background thread.
     * Anything it throws goes to the default uncaught-exception handler instead of back to the
     * caller.
     */
    @Override
    public void acceptInvitation(final MobileKeyElement keyElement) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try{
                    EvreZaManager.super.acceptInvitation(keyElement);
                } catch (Throwable e) {Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);}
            }
        });
    }

    @Override
    public void sortHistory() {
        // The non-empty id lets this queued sort be cancelled by id through the executor. The
        // empty serial means it is not queued behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HISTORY_SORT_TASK", 0L, "") {
            @Override
            public void execute() {
                try{
                    EvreZaManager.super.sortHistory();
                } catch (Throwable e) {Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);}
            }
        });
    }

    /**
     * Posts the parent's handleError to the UI thread with no delay. There is no catch here, so
     * failures surface on that thread.
     */
    @Override
    public void handleError(final boolean resetAllKeys) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EvreZaManager.super.handleError(resetAllKeys);
            }
        }, 0L);
    }

}
