/*
 * Subclass of AppEntryActivity that fills in the activity's collaborators and views before and
 * after the base class runs. onCreate assigns every manager field and calls the base onCreate
 * while this activity's own view-change notifier is installed. It then sets the entry layout, and
 * each setContentView override fires onViewChanged. onViewChanged binds the container views,
 * replaces the fragment container with an AppEntryFragment and may stack a tutorial screen on top
 * of it. Two methods re-post the base behaviour onto the UI thread, one of them after a two-second
 * delay, and a nested builder creates intents that start this activity.
 */
package de.tellero.carnet.app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.cookies.CookiesManager_;
import de.tellero.carnet.app.deeplink.DeepLinkManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.legal.LegalTextsManager_;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_;
import de.tellero.carnet.app.menu.BottomSheetContainer;
import de.tellero.carnet.app.notification.InAppNotificationManager_;
import de.tellero.carnet.app.notification.NotificationContainer;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.toolbar.ToolbarManager_;
import de.tellero.carnet.app.tutorial.TutorialCarCheckingFragment;
import de.tellero.carnet.app.tutorial.TutorialCarCheckingFragment_;
import de.tellero.carnet.app.tutorial.TutorialFragment;
import de.tellero.carnet.app.tutorial.TutorialFragment_;
import de.tellero.carnet.app.tutorial.TutorialManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppEntryActivity_ extends AppEntryActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while onCreate runs; each setContentView overload notifies
     * it, so onViewChanged binds views after every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance registry for the BeanHolder interface, keyed by class; getBean returns null for
     * a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so that objects created below
        // register with it; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every manager is assigned before super.onCreate, so the base class can already use them
        // while it creates itself.
        toolbarManager = ToolbarManager_.getInstance_(this);
        inAppNotificationManager = InAppNotificationManager_.getInstance_(this);
        fingerprintStateManager = FingerprintStateFactory.getInstance(this);
        rootManager = RootManager_.getInstance_(this);
        optionMenuManager = new OptionMenuManager_(this);
        appStoreRatingManager = AppStoreRatingManager_.getInstance_(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        deepLinkManager = DeepLinkManager_.getInstance_(this);
        legalTextsManager = LegalTextsManager_.getInstance_(this);
        accountManager = AccountManagerFactory.getAccountManager(this);
        cookiesManager = CookiesManager_.getInstance_(this);
        demonstrator = Demonstrator_.getInstance_(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below triggers onViewChanged, so
        // view binding and the initial fragment transaction happen here, once per onCreate.
        setContentView(R.layout.activity_app_entry);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller picks T, so a wrong type fails with a ClassCastException
        // where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so the lookups in onViewChanged see the new
        // view hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose intent targets AppEntryActivity_; the caller adds extras and starts
     * it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null if the current layout lacks the id, because internalFindViewById
        // passes through findViewById's result.
        notificationContainer = (NotificationContainer) hasViews.internalFindViewById(R.id.notificationContainer);
        bottomSheetContainer = (BottomSheetContainer) hasViews.internalFindViewById(R.id.bottomSheetContainer);
        contentView = hasViews.internalFindViewById(android.R.id.content);
        fragmentContainer = (FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer);

        FragmentManager rootFragmentManager = getSupportFragmentManager();
        // The permission fragment is acquired on the root fragment manager before the entry
        // fragment is placed.
        PermissionManagementFragment.acquire(rootFragmentManager);
        // replace removes whatever fragmentContainer holds, and the transaction is recorded on the
        // back stack under AppEntryFragment.TAG.
        rootFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, new AppEntryFragment_.FragmentBuilder_().build(), AppEntryFragment.TAG)
                .addToBackStack(AppEntryFragment.TAG)
                .commit();

        // On the first launch the compatibility flag is unset, so it is saved before the
        // car-checking tutorial is shown; later launches fall through to the other checks.
        if (!tutorialManager.preferences.isCompatibilityShowed().get()) {
            tutorialManager.saveCompatibilityAccess();
            super.addFragmentToMainContainer(TutorialCarCheckingFragment_.builder().build(), TutorialCarCheckingFragment.TAG);
        } else if (super.getCurrentVisibleFragmentFromBackStack() instanceof TutorialFragment) {
            // A TutorialFragment that is already visible is left alone, so a second copy is not
            // stacked on it.
            ; // do nothing
        } else if (tutorialManager.shouldShowAnyTutorial()) {
            // Otherwise the general tutorial is added only when the tutorial manager reports that
            // one is due.
            super.addFragmentToMainContainer(TutorialFragment_.builder().build(), TutorialFragment.TAG);
        }
    }

    @Override
    final void handleLoginSuccess() {
        // Posts the base handling to the UI thread with no delay, so this method may be called
        // from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AppEntryActivity_.super.handleLoginSuccess();
            }
        }, 0L);
    }

    @Override
    final void resetCloseAppToast() {
        // Runs the base reset 2000 ms after the call, on the UI thread; each call schedules its
        // own separate run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AppEntryActivity_.super.resetCloseAppToast();
            }
        }, 2000L);
    }

    /**
     * Builds intents for AppEntryActivity_; the two fragment fields decide which component starts
     * it and receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AppEntryActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks run in this order: support fragment, platform fragment, activity context, and
            // otherwise a plain startActivity, where requestCode is unused and no result comes
            // back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
