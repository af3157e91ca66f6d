/*
 * Starts the splash screen and decides what the user sees first. onCreate wires in the managers
 * and injected fields, then sets the layout, which fires onViewChanged to bind views and run the
 * startup checks. Those checks run in a fixed order, and each failing step returns early: Google
 * Play services availability (shows an error layout), then the cookie decision (shows the cookie
 * fragment), then the root check. Login and app-entry calls from the base class are re-posted onto
 * the UI thread through UiThreadExecutor. A nested builder creates launch intents for this
 * activity.
 */
package de.tellero.carnet.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.tellero.carnet.app.account.authorization.provider.identitykit.LoginCallbackUrl;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.cookies.CookiesMainFragment;
import de.tellero.carnet.app.cookies.CookiesMainFragment_;
import de.tellero.carnet.app.cookies.CookiesManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.deeplink.DeepLinkManager_;
import de.tellero.carnet.app.legal.LegalTextsManager_;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager_;
import de.tellero.carnet.app.notification.InAppNotificationManager_;
import de.tellero.carnet.app.notification.SuccessNotificationManager_;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.toolbar.ToolbarManager_;
import de.tellero.carnet.app.tutorial.TutorialManager_;

import java.util.HashMap;
import java.util.Map;

import de.tellero.carnet.app.root.LoginStateCode;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import strings.codec.bridge.NativeBridge;
import strings.codec.decoders.hotel.CodePointDecoderH;
import strings.codec.decoders.india.CodePointDecoderI;
import strings.codec.decoders.juliett.CodePointDecoderJ;
import strings.codec.decoders.lima.CodePointDecoderL;
import strings.codec.decoders.mike.CodePointDecoderM;
import strings.codec.decoders.papa.CodePointDecoderP;
import strings.codec.decoders.romeo.CodePointDecoderR;
import strings.codec.decoders.tango.CodePointDecoderT;
import strings.codec.decoders.victor.CodePointDecoderV;
import strings.codec.decoders.yankee.CodePointDecoderY;
import strings.codec.mapper.CodePointMapper;
import ffect.zlkujk.dkaalco.zlp.NativeZlpOps;
import fha.jic.ucvcllupie.NativeUcvOps;
import strings.codec.resolver.CodePointResolver;
import strings.codec.tables.CodePointTableL;

public class SplashScreenActivity_ extends SplashScreenActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance and notified directly by every setContentView override, so view
     * binding still reaches onViewChanged after onCreate restores the previous global notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean registry keyed by class; a plain HashMap, so a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored value; an unregistered class yields null.
        return ((T) (beans_.get(beanClass)));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Our notifier is installed only while the managers are created and super.onCreate runs,
        // so listeners registered in that window attach here. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Manager fields are filled before super.onCreate so the base class can use them during
        // its own creation.
        toolbarManager = ToolbarManager_.getInstance_(this);
        inAppNotificationManager = InAppNotificationManager_.getInstance_(this);
        fingerprintStateManager = FingerprintStateFactory.getInstance(this);
        accountManager = AccountManagerFactory.getAccountManager(this);
        tutorialManager = TutorialManager_.getInstance_(this);
        deepLinkManager = DeepLinkManager_.getInstance_(this);
        rootManager = RootManager_.getInstance_(this);
        loginManager = LoginManager_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        appStoreRatingManager = AppStoreRatingManager_.getInstance_(this);
        successNotificationManager = SuccessNotificationManager_.getInstance_(this);
        cookiesManager = CookiesManager_.getInstance_(this);
        legalTextsManager = LegalTextsManager_.getInstance_(this);
        // Dagger fills userDAO and pendingEmailLoginStateDao (see
        // SplashScreenActivity_MembersInjector), again before super.onCreate.
        Injector.INSTANCE.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come last: setContentView notifies onViewChangedNotifier_, which calls
        // onViewChanged, and that method needs the managers assigned above.
        setContentView(R.layout.a_activity_splashscreen);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each setContentView call; every view field is re-resolved from the current
        // content view and may be null if the layout lacks that id.
        notificationContainer = hasViews.internalFindViewById(R.id.notificationContainer);
        bottomSheetContainer = hasViews.internalFindViewById(R.id.bottomSheetContainer);
        contentView = hasViews.internalFindViewById(android.R.id.content);
        loginSplashScreen = hasViews.internalFindViewById(R.id.loginSplashScreen);
        tvError = hasViews.internalFindViewById(R.id.tvError);
        tvHelp = hasViews.internalFindViewById(R.id.tvHelp);
        rlSplashscreen = hasViews.internalFindViewById(R.id.rlSplashscreen);
        errorLayout = hasViews.internalFindViewById(R.id.errorLayout);
        fragmentContainer = hasViews.internalFindViewById(R.id.fragmentContainer);
        toolbarAppBarLayout = hasViews.internalFindViewById(R.id.toolbarAppBarLayout);
        // The guard only skips wiring the listener; the error branch below still calls tvHelp
        // directly.
        if (tvHelp != null) {
            tvHelp.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The click handler reads availabilityResult at click time, so it sees the
                    // value set later in this method.
                    SplashScreenActivity activity = SplashScreenActivity_.this;
                    // Try the Play services resolution first, otherwise open the customer web portal
                    if (activity.availabilityResult != null) {
                        SplashScreenActivity.AvailabilityResult availabilityResult = activity.availabilityResult;
                        // Any exception from sending the resolution intent is swallowed, and the
                        // activity still finishes.
                        try {
                            availabilityResult.resolutionPendingIntent.send();
                        } catch (Exception e) {
                        }
                        activity.finish();
                        return;
                    }
                    // The intent action is assembled from 26 code points returned by the decoder
                    // calls below, in this order, then interned.
                    StringBuilder builder = new StringBuilder();
                    builder.appendCodePoint(NativeZlpOps.decode(1080439419, 766811786, 1933921591, -705546878));
                    builder.appendCodePoint(CodePointDecoderR.decode(1702339813, 558138292, 688838607, -215450541));
                    builder.appendCodePoint(CodePointDecoderM.decode(1052816511, 1723613732, 457255878, -777615682));
                    builder.appendCodePoint(CodePointResolver.decode(162525493, 1848375565, 908590985, -92674415));
                    builder.appendCodePoint(CodePointDecoderV.decode(1700861532, 1828778805, 291167205, -1028402571));
                    builder.appendCodePoint(CodePointMapper.decode(523807985, 1782787482, 1425833954, -1266028075));
                    builder.appendCodePoint(CodePointDecoderI.decode(265137927, 1820997043, 110111006, -107764690));
                    builder.appendCodePoint(CodePointDecoderP.decode(1041397475, 51478282, 799970881, 743532991));
                    builder.appendCodePoint(CodePointDecoderV.decode(1248532502, 1010502222, 510694818, -251067558));
                    builder.appendCodePoint(CodePointMapper.decode(1387641970, 1760410151, 680901840, -978645154));
                    builder.appendCodePoint(CodePointDecoderY.decode(1908866225, 1649803181, 998974996, -196054287));
                    builder.appendCodePoint(NativeZlpOps.decode(1377096480, 1837806857, 124930013, -942512426));
                    builder.appendCodePoint(CodePointDecoderH.decode(354586190, 202249157, 1495254668, -49178391));
                    builder.appendCodePoint(CodePointResolver.decode(417406947, 794295475, 1260946473, -1864468407));
                    builder.appendCodePoint(CodePointDecoderJ.decode(266669536, 1236501874, 1584802888, -1584802842));
                    builder.appendCodePoint(CodePointDecoderT.decode(2120586617, 1298915694, 1446845144, -1301949608));
                    builder.appendCodePoint(CodePointDecoderI.decode(565765648, 476594810, 920192577, -281976516));
                    builder.appendCodePoint(CodePointMapper.decode(1439118140, 130889207, 1482500895, -186048450));
                    builder.appendCodePoint(CodePointDecoderP.decode(1580124809, 1680669422, 1918376502, -12365413));
                    builder.appendCodePoint(NativeBridge.decode(2078855278, 747953406, 1475526979, -2052847678));
                    builder.appendCodePoint(CodePointDecoderL.decode(356969348, 1248441638, 1927062629, -326304263));
                    builder.appendCodePoint(CodePointDecoderT.decode(518810151, 1049333084, 1170002300, -1460021385));
                    builder.appendCodePoint(CodePointTableL.decode(643347115, 993309417, 1793337678, 1790544036));
                    builder.appendCodePoint(NativeUcvOps.decode(509072423, 1239803674, 1801013456, -4865368));
                    builder.appendCodePoint(CodePointDecoderP.decode(954255646, 783987464, 1214894638, -1196806702));
                    builder.appendCodePoint(NativeZlpOps.decode(1401362331, 1744206189, 493154090, -306710639));
                    String action = builder.toString().intern();
                    // The action is combined with the customer web portal base URI from string
                    // resources; the activity finishes right after launching it.
                    Uri uri = Uri.parse(activity.getString(R.string.customer_web_portal_base));
                    activity.startActivity(new Intent(action, uri));
                    activity.finish();
                }
            });
        }
        // Check that Google Play services can be used on this device
        SplashScreenActivity.AvailabilityResult result = new SplashScreenActivity.AvailabilityResult();
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int googlePlayServicesAvailable = instance.isGooglePlayServicesAvailable(this);
        // For any status other than SUCCESS, available is set false. The message and resolution
        // intent are filled only when the error is user-resolvable; otherwise they keep the
        // defaults of AvailabilityResult.
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            if (instance.isUserResolvableError(googlePlayServicesAvailable)) {
                result.errorMessage = instance.getErrorString(googlePlayServicesAvailable);
                result.resolutionPendingIntent = instance.getErrorResolutionPendingIntent(this,
                        new ConnectionResult(googlePlayServicesAvailable));
            }
            result.available = false;
        }
        availabilityResult = result;
        // Unavailable services replace both splash layouts with the error layout, and the early
        // return skips the cookie and root steps.
        if (!availabilityResult.available) {
            rlSplashscreen.setVisibility(View.GONE);
            loginSplashScreen.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            // With no resolution intent there is nothing for Help to resolve, so the Help view is
            // hidden.
            if (availabilityResult.resolutionPendingIntent == null) {
                tvHelp.setVisibility(View.GONE);
            }
            tvError.setText(availabilityResult.errorMessage);
            return;
        }
        // No cookie decision yet: show the cookie screen with an opaque status bar
        if (!cookiesManager.appPreferences.cookiesDecision().get().booleanValue()) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.seat_black));
            super.addFragmentToMainContainer(CookiesMainFragment_.builder().build(), CookiesMainFragment.TAG);
            return;
        }
        // Only reached when services are available and a cookie decision exists. Lets the layout
        // extend past the screen limits before the root check starts the login flow.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        rootManager.checkRoot(LoginStateCode.SPLASH);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the parent call, so onViewChanged always sees the new
        // content.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Bridges the HasViews lookup used in onViewChanged to the activity's own findViewById.
        return findViewById(id);
    }

    public static SplashScreenActivity_.IntentBuilder_ intent(Context context) {
        return new SplashScreenActivity_.IntentBuilder_(context);
    }

    @Override
    final void autoLogin(final PersistentUser userWithActiveVehicle, final String vin) {
        // Each autoLogin overload re-posts the base implementation onto the UI thread with an
        // empty id and zero delay, so callers on other threads can invoke it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashScreenActivity_.super.autoLogin(userWithActiveVehicle, vin);
            }
        }
        , 0L);
    }

    @Override
    final void autoLogin(final PersistentUser user) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashScreenActivity_.super.autoLogin(user);
            }
        }
        , 0L);
    }

    @Override
    final void autoLogin(final LoginCallbackUrl carnetLoginUri, final PendingEmailLoginState pendingEmailLoginState) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashScreenActivity_.super.autoLogin(carnetLoginUri, pendingEmailLoginState);
            }
        }
        , 0L);
    }

    @Override
    final void startAppEntryActivityWithDelay() {
        // Same UI-thread posting as autoLogin, but with a 2000 ms delay before the base
        // implementation runs.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SplashScreenActivity_.super.startAppEntryActivityWithDelay();
            }
        }
        , 2000);
    }

    public static final class IntentBuilder_
            extends ActivityIntentBuilder<SplashScreenActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SplashScreenActivity_.class);
        }

        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            // Launch target precedence: support fragment, then platform fragment, then an Activity
            // context with a result code. Any other context starts the activity without a result,
            // ignoring requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
