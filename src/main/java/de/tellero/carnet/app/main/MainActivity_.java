/*
 * Main screen activity subclass that fills in its managers, binds its views and shows the main
 * fragment. onCreate assigns every manager field, calls the parent onCreate and then sets the
 * layout. Setting the content fires the view-change notifier, which calls onViewChanged to look up
 * views, attach the permission fragment and put MainFragment in the container. A class-keyed bean
 * map and an intent builder for launching this activity are provided too.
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
import com.google.android.material.appbar.AppBarLayout;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.deeplink.DeepLinkManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_;
import de.tellero.carnet.app.menu.BottomSheetContainer;
import de.tellero.carnet.app.notification.InAppNotificationManager_;
import de.tellero.carnet.app.notification.NotificationContainer;
import de.tellero.carnet.app.notification.SuccessNotificationManager_;
import de.tellero.carnet.app.notification.ui.SuccessNotificationView;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.security.FingerprintLockScreen;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.toolbar.ToolbarManager_;
import de.tellero.carnet.app.tutorial.TutorialManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's own notifier while the managers are filled in and the parent
        // onCreate runs, and registers this activity with it to receive view-change calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        toolbarManager = ToolbarManager_.getInstance_(MainActivity_.this);
        inAppNotificationManager = InAppNotificationManager_.getInstance_(this);
        fingerprintStateManager = FingerprintStateFactory.getInstance(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        accountManager = AccountManagerFactory.getAccountManager(this);
        dataSyncManager = DataSyncManager_.getInstance_(this);
        deepLinkManager = DeepLinkManager_.getInstance_(this);
        demonstrator = Demonstrator_.getInstance_(this);
        fingerprintManager = FingerprintManagerProvider.getInstance(MainActivity_.this, null);
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(this, null);
        rootManager = RootManager_.getInstance_(MainActivity_.this);
        dialogManager = DialogManager_.getInstance_(MainActivity_.this);
        dkyEvreZaUiManager = EvreZaManager.getInstance(MainActivity_.this);
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(this);
        appStoreRatingManager = AppStoreRatingManager_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        formatter = StringFormatter_.getInstance_(this, null);
        successNotificationManager = SuccessNotificationManager_.getInstance_(this);
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(this);
        locationManager = LocationManager_.getInstance_(this);
        fodManager = FodManager_.getInstance_(this);
        auxHeatingManager = AuxHeatingManagerFactory.getInstance(this);
        fingerprintLockScreen = new FingerprintLockScreen(this);
        // Starts account setup only when it is neither done nor in progress, so opening the screen
        // again does not start a second run.
        if (((!accountManager.isInitialized())&&(!accountManager.isInitializing()))) {
            accountManager.initialize();
        }
        // Runs after every field above is assigned, so the parent onCreate can already use each
        // manager.
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView. The layout still reaches
        // onViewChanged because the setContentView overrides call this activity's own notifier
        // directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.a_activity_main);
    }

    /**
     * Lets the view-change listener look up views through this activity.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each setContentView overload calls onViewChanged after the parent sets the content, so every
     * call binds the views again and again replaces the fragment in fragmentContainer.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
     * Starting point for building an intent that opens this activity.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * Returns null for any class never stored with putBean; a second putBean for the same class
     * replaces the first bean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs once a layout is in place: it binds the view fields, hides the toolbar, attaches the
     * permission fragment and then shows MainFragment.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        notificationContainer = ((NotificationContainer) hasViews.internalFindViewById(R.id.notificationContainer));
        bottomSheetContainer = ((BottomSheetContainer) hasViews.internalFindViewById(R.id.bottomSheetContainer));
        contentView = hasViews.internalFindViewById(android.R.id.content);
        fragmentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        toolbarAppBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.toolbarAppBarLayout));
        successNotificationView = ((SuccessNotificationView) hasViews.internalFindViewById(R.id.successNotification));
        showToolbar(false);
        FragmentManager fm = getSupportFragmentManager();
        PermissionManagementFragment.acquire(fm);
        // Replaces whatever the container holds and adds the step to the back stack under
        // MainFragment.TAG; commit schedules the transaction instead of running it at once.
        fm.beginTransaction().replace(R.id.fragmentContainer, MainFragment_.builder().build(), MainFragment.TAG).addToBackStack(MainFragment.TAG).commit();
        // Gives the shared success notification manager the view just bound in this layout,
        // replacing any view from an earlier binding.
        successNotificationManager.successNotificationView = successNotificationView;
    }

    /**
     * Runs the parent reset on the UI thread 2000 ms after the call, not at once.
     */
    @Override
    final void resetCloseAppToast() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.resetCloseAppToast();
            }
        }, 2000L);
    }

    public static final class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * Uses the first host that is available: the support fragment, without launch options;
         * then the platform fragment; then an Activity context. A context that is not an Activity
         * can only start the activity without a result, so requestCode is dropped in that case.
         */
        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned on every route and bound to the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
