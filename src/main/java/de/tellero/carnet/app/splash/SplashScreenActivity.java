/*
 * Decides which screen follows app start, driven by EventBus events and by any pending deep link.
 * A root-check, tutorial or cookie event leads into proceedWithLogin. That method turns the
 * DeepLinkManager's current context into a SplashScreenTask and dispatches on its type: it either
 * logs a stored user in through autoLogin, hands off to the app entry screen, or opens the main
 * screen. Login outcomes come back as LoginProcess events, which start the main screen or return
 * to app entry. Fragments shown over the splash go onto a back stack whose entry names are also
 * their fragment tags, and toolbar and back handling follow the top entry.
 */
package de.tellero.carnet.app.splash;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.tellero.carnet.app.account.authorization.AuthorizationType;
import codepoints.codepointdecoderh.CodePointDecoderH;
import codepoints.codepointdecoderi.CodePointDecoderI;
import codepoints.codepointdecoderj.CodePointDecoderJ;
import codepoints.codepointdecoderk.CodePointDecoderK;
import codepoints.codepointdecoderl.CodePointDecoderL;
import codepoints.codepointdecoderm.CodePointDecoderM;
import codepoints.codepointdecodern.CodePointDecoderN;
import codepoints.codepointdecodero.CodePointDecoderO;
import codepoints.codepointdecoderp.CodePointDecoderP;
import codepoints.codepointdecoderq.CodePointDecoderQ;
import codepoints.codepointdecoderr.CodePointDecoderR;
import codepoints.codepointdecoders.CodePointDecoderS;
import codepoints.codepointdecodert.CodePointDecoderT;
import codepoints.codepointdecoderu.CodePointDecoderU;
import codepoints.codepointdecoderv.CodePointDecoderV;
import codepoints.codepointdecoderx.CodePointDecoderX;
import codepoints.codepointdecodery.CodePointDecoderY;
import codepoints.codepointfactory.CodePointFactory;
import codepoints.codepointgenerator.CodePointGenerator;
import codepoints.codepointmapper.CodePointMapper;
import codepoints.codepointprovider.CodePointProvider;
import codepoints.codepointresolver.CodePointResolver;
import codepoints.codepointsource.CodePointSource;
import codepoints.codepointtablel.CodePointTableL;
import codepoints.nativebridge.NativeBridge;
import garrolio.link.natives.helper.checks.relay.NativeBypassOps;
import codepoints.nativecodec.NativeCodec;
import torrerio.bridge.jni.support.integer.compute.NativeIntOps;
import app.jni.NativeMath;
import codepoints.nativestringops.NativeStringOps;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.tellero.carnet.app.account.authorization.provider.identitykit.LoginCallbackUrl;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseActivity;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.cookies.events.CookiesSavedEvent;
import de.tellero.carnet.app.deeplink.DeepLinkContext;
import de.tellero.carnet.app.deeplink.DeepLinkContextExternalApp;
import de.tellero.carnet.app.deeplink.DeepLinkContextLoudPush;
import de.tellero.carnet.app.deeplink.DeepLinkManager;
import de.tellero.carnet.app.legal.LegalTextsManager;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.notification.SuccessNotificationManager;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.root.RootInfoEvents;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.PendingEmailLoginState;
import de.tellero.carnet.app.state.model.PendingEmailLoginState_Table;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.persistence.PendingEmailLoginStateDAO;
import de.tellero.carnet.app.state.persistence.UserDAO;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.TutorialManager;
import de.tellero.carnet.app.tutorial.events.TutorialEvents;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.root.LoginStateCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dispatcher activity coming directly after starting the app.<br>
 * Decides where to move on and what to show (login or info screen).
 */
public class SplashScreenActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

	/**
	 * Dereferenced in onCreate and in several event handlers without a null check, so it must be
	 * set before onCreate runs. It supplies the current user for analytics, the logged-in state
	 * for rating and deep-link decisions, and the login calls that autoLogin starts.
	 */
	AccountManager accountManager;

	/**
	 * The splash writes shared state into this manager rather than only calling it:
	 * currentUserForLogin before handing a CARNET login to the app entry screen, and loginStage
	 * before credentials are submitted in the callback-URL login path.
	 */
	LoginManager loginManager;
	/**
	 * Receives the ROOTED state code once cookies have been saved; the splash then waits for one
	 * of the root events handled below to continue or stop.
	 */
	RootManager rootManager;
	AppStoreRatingManager appStoreRatingManager;
	/**
	 * Holds the pending deep link in its deepLinkContext field, which proceedWithLogin reads and
	 * in some branches sets back to null so the same link is not acted on twice.
	 */
	DeepLinkManager deepLinkManager;
	/**
	 * Used to find the persisted, currently active user for automatic login;
	 * findCurrentlyActiveUser may return null, and every caller here checks for that before use.
	 */
	UserDAO userDAO;
	PendingEmailLoginStateDAO pendingEmailLoginStateDao;
	TutorialManager tutorialManager;
	/**
	 * trackLifecycle and stopLifecycleTracking are called in matching onResume and onPause steps,
	 * so tracking only runs while the splash is in the foreground.
	 */
	AnalyticsManager analyticsManager;
	SuccessNotificationManager successNotificationManager;
	LegalTextsManager legalTextsManager;
	CookiesManager cookiesManager;

	AppBarLayout toolbarAppBarLayout;
	TextView tvHelp;
	TextView tvError;
	RelativeLayout errorLayout;
	/**
	 * Hidden by default in the flows here and made visible only when a fragment is added; the
	 * tutorial and cookie handlers hide it again before the login flow continues.
	 */
	FrameLayout fragmentContainer;
	/**
	 * The plain splash layout; showConnectingState hides it in favour of loginSplashScreen, and
	 * the login error handler also passes it to closeKeyboard as the view that anchors the
	 * keyboard.
	 */
	RelativeLayout rlSplashscreen;
	/**
	 * Shows connecting and data-loading progress during automatic login; its visibility is
	 * switched on by showConnectingState and off again when a login error arrives.
	 */
	LoginSplashScreen loginSplashScreen;

	/**
	 * Holds the country key of the current user's profile for the splash-screen analytics call, or
	 * null when there is no user or no profile. It is only reset to null when a current user
	 * exists, so a new instance relies on the field's default null for the no-user case.
	 */
	public String marketAnalytics;

	AvailabilityResult availabilityResult;

	/**
	 * Calls super first so the activity and its base class are set up before any manager is used.
	 * It then tracks the splash screen with the user's market, if known, and writes an info-level
	 * log line.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Login states of e-mail links older than 31 days are of no use any more.
		pendingEmailLoginStateDao.cleanup();

		// The second getCurrentUser check repeats the outer one; the profile check guards the
		// chained getCountry call. When there is no profile, marketAnalytics stays null and
		// trackSplashScreen receives null.
		if (accountManager.getCurrentUser() != null) {
			marketAnalytics = null;
			if(accountManager.getCurrentUser() != null && accountManager.getCurrentUser().getUserProfile() != null) {
				marketAnalytics = accountManager.getCurrentUser().getUserProfile().getCountry().key;
			}
		}
		analyticsManager.trackSplashScreen(marketAnalytics);
		// Builds the log text one code point at a time, appending the int returned by each
		// decodeCodePoint call in order, then interns it and logs it at info level. Changing the
		// order or number of calls changes the logged text.
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(228871392, 323049206, 409959447, -275460540));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(306496095, 1998468671, 1836555602, -90322326));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(838361741, 684798258, 54690686, -66890125));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(66583333, 687984179, 1755696904, -42652866));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1981993519, 1972568364, 95764849, -167220028));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(360514441, 1937997700, 539439521, -1590584928));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(579776829, 331365690, 1301829315, -1503449036));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(628142051, 1107052035, 900742875, 1523438301));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(292354302, 2087568579, 927494349, -1156408087));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(205954318, 1669084498, 929418168, -648223748));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(1420286650, 964386780, 1639079210, -1324334016));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(1618181214, 1504601253, 1578858032, -362207478));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(321596881, 378243196, 928390320, -68539319));
		builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(861708752, 1664377849, 261169146, -183301679));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(995746594, 2027095101, 1129836515, -681861477));
		builder.appendCodePoint(NativeBridge.decodeCodePoint(836298402, 924331606, 1204828247, -1645354768));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(2098881874, 1522069409, 237775633, -1511787712));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(2091791512, 1133815755, 1413927289, 2028813967));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1580327745, 1122146465, 2064782343, -579587607));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(846948465, 1520467611, 2036226027, 1076468512));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(1530582955, 1631630315, 999739336, -864739648));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(427477544, 1307038017, 2020876637, 128792077));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(901886522, 1423153341, 732950968, -728603549));
		builder.appendCodePoint(NativeMath.decodeCodePoint(2007972852, 383832658, 1426876557, -2008014630));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(1509460488, 1015649840, 1205959618, -1507265469));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(208536855, 1917802364, 546589686, -128959309));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(379375273, 1080817877, 1313670917, -1404978787));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(395746249, 392333532, 2090702310, -1662436001));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1121621143, 1952149334, 1277145379, -1210047300));
		L.i(builder.toString().intern());
	}

	/**
	 * Registers this activity as the back-stack listener only while resumed. onPause removes the
	 * same listener, so each resume adds exactly one registration and no back-stack callbacks
	 * arrive while the activity is paused or stopped.
	 */
	@Override
	public void onResume() {
		super.onResume();

		analyticsManager.trackLifecycle(this, null);
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * Stops lifecycle tracking and unregisters the back-stack listener before calling super. This
	 * undoes onResume in reverse order, so the listener never outlives the resumed state.
	 */
	@Override
	public void onPause() {
		analyticsManager.stopLifecycleTracking();
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
		super.onPause();
	}

	/**
	 * Sticky subscription: if this event was posted before the activity registered with the bus,
	 * it is still delivered on registration, always on the main thread. A CARNET login is handed
	 * to the app entry screen. Any other login type is consumed here and either shows vehicle data
	 * loading or moves straight to the main screen.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(LoginProcess.AuthorizationSuccessfulEvent event) {
		// Runs before the login-type branch, so compatibility access is saved for every successful
		// authorization, whatever happens next.
		tutorialManager.saveCompatibilityAccess();
		if (event.getLoginType() == AuthorizationType.CARNET) {
			// The user must be stored on loginManager before the app entry activity starts,
			// because the login container fragment is created there and the user is handed over
			// through this shared field, not through the intent.
			loginManager.currentUserForLogin = event.getUser();
			// Posted as sticky because the activity that will show the fragment does not exist
			// yet. The sticky event stays on the bus until a subscriber registers and receives it.
			EventBus.getDefault().postSticky(new Main.ShowFragmentStickyEvent(LoginContainerFragment_.builder().build(), LoginContainerFragment.TAG));
			// NEW_TASK together with CLEAR_TASK starts the entry activity in a fresh task and
			// removes the existing activities of that task. The extras of the intent that launched
			// the splash are copied over, and finishAffinity then closes any remaining activities
			// with the same affinity, including this one.
			AppEntryActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).extras(getIntent()).start();
			finishAffinity();
		} else {
			// Removing the sticky event first keeps it from being delivered again if this
			// subscriber registers anew, for example after the activity is recreated.
			EventBus.getDefault().removeStickyEvent(event);
			VehicleMetadata vehicleMetadata = event.getVehicleMetadata();
			// With vehicle metadata the splash neither starts another activity nor finishes. It
			// shows the loading state and pushes the metadata to the account manager, and stays
			// until a later event handled here moves on. Without metadata there is nothing to
			// load, so the main screen starts at once.
			if (vehicleMetadata != null) {
				loginSplashScreen.setDataLoadingState(vehicleMetadata);
				accountManager.updateVehicleMetadata(vehicleMetadata);
			} else {
				startMainActivity();
			}
		}
	}

	/**
	 * Handles a failed login by removing the sticky event, hiding the connecting view, clearing
	 * success notifications and closing the keyboard. It then opens the app entry screen and
	 * finishes the splash. Unlike startAppEntryActivity, this start does not copy the launch
	 * intent's extras.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(LoginProcess.LoginErrorEvent event) {
		EventBus.getDefault().removeStickyEvent(event);

		loginSplashScreen.setVisibility(View.GONE);
		successNotificationManager.clearAllNotifications();
		AndroidUtils.closeKeyboard(this, rlSplashscreen);
		AppEntryActivity_.intent(this).start();
		finish();
	}

	/**
	 * Reached after a vehicle switch completes. The rating manager is told about the login only
	 * while accountManager reports a logged-in user, but the main screen is started in every case.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(LoginProcess.VehicleSwitchedEvent event) {
		if (accountManager.isUserLoggedIn()) {
			appStoreRatingManager.notifyUserLoggedIn();
		}
		startMainActivity();
	}

	/**
	 * Finds the fragment on top of the back stack by using the top entry's name as a fragment tag.
	 * This only works because addFragmentToMainContainer passes the same tag to add and to
	 * addToBackStack. Returns null when the back stack is empty (count 0 gives index -1) or no
	 * fragment carries that tag.
	 */
	private Fragment getCurrentVisibleFragmentFromBackStack() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int lastVisibleFragmentIndex = fragmentManager.getBackStackEntryCount() - 1;
		if (lastVisibleFragmentIndex >= 0) {
			return fragmentManager.findFragmentByTag(
					fragmentManager.getBackStackEntryAt(lastVisibleFragmentIndex).getName());
		}
		return null;
	}

	/**
	 * Forwards the toolbar update to the fragment on top of the back stack when it is a
	 * BaseFragment. With an empty back stack, or a top fragment of another type, nothing is
	 * updated.
	 */
	@Override
	public final void updateToolbar() {
		Fragment currentFragment = getCurrentVisibleFragmentFromBackStack();
		if (currentFragment != null && currentFragment instanceof BaseFragment) {
			((BaseFragment) currentFragment).updateToolbar();
		}
	}

	/**
	 * Back presses act only while the back stack holds entries. With an empty stack the method
	 * returns without calling super, so back does not close the splash. Otherwise the top
	 * BaseFragment may consume the press by returning true from handleBackPress. If it does not,
	 * super handles it, which pops the top entry.
	 */
	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			Fragment currentFragment = getCurrentVisibleFragmentFromBackStack();
			if (currentFragment != null && currentFragment instanceof BaseFragment) {
				if (((BaseFragment) currentFragment).handleBackPress()) {
					return;
				}
			}
			super.onBackPressed();
		}
	}

	/**
	 * Sticky, main-thread handler for a negative root check. It logs a debug line assembled from
	 * appended code points, removes the sticky event so it is not delivered again on
	 * re-registration, and then continues into the deep-link and login decision.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(RootInfoEvents.NotRootedEvent event) {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(480754989, 1369734812, 1532640106, -2007363329));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1439074688, 1038218206, 1583918839, -1583679223));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1126874193, 1141428206, 37657691, -812218754));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(496284976, 251928347, 524753396, -393873845));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(166101961, 12980332, 908882640, -286477180));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(83436707, 1717210208, 20034494, 5152673));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1486294924, 1346167718, 458110078, -1475413622));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(712852819, 1734966166, 329446842, -399597369));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1111191038, 955001018, 1465620446, -6659666));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(1410826223, 1655302592, 1228217309, -1989938016));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(740952858, 743162233, 1863685372, -1863685264));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1453832584, 659560178, 1987566942, -1453481025));
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(850298743, 240090988, 881581211, -827165548));
		builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(234035718, 2134101446, 933238665, -115536537));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(1380315249, 1027658016, 89500902, -3648837));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(844012723, 1268581163, 1881130252, -60133122));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1350956966, 1734273023, 1304161533, -1312704350));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1304862518, 769862466, 632003213, -56141699));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1666243095, 1042893375, 2129002917, 1259994715));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1023073181, 1926107680, 1256254970, -590911731));
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1663569178, 303245327, 1731859785, -1517477592));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(43113904, 2068836985, 180296203, -40367598));
		builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1172526039, 1852359543, 58511750, -1021089605));
		builder.appendCodePoint(NativeMath.decodeCodePoint(1661543964, 1700288274, 772651895, -1663641528));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(1155085279, 715215478, 1992182860, -1372920938));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(1978173108, 320412899, 2035578634, -1960534174));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1834753822, 168234214, 673923898, -854867118));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(1534593328, 1229508081, 591711354, -377918285));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1058193978, 1760512307, 1559252333, -610179430));
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(390139774, 1470717935, 230555891, -279999874));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(2012056197, 1242877356, 1698961418, -1344871153));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1892299523, 1332402362, 1481143236, -1378350591));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(93256262, 1547859498, 12376910, 17651738));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1954666774, 114761210, 1145044139, -1815266278));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(2146336805, 1311479838, 694589412, -1514863094));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(2101227191, 1474396220, 1652967115, -871383654));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(1221785515, 1812012694, 1858433427, -1858339219));
		builder.appendCodePoint(NativeMath.decodeCodePoint(277268026, 1620884306, 559596470, -210474180));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1237131775, 1785452997, 2065263260, -964425941));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(553060176, 1392294180, 289063195, -329622060));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(1988192479, 2102677866, 31115452, -8034635));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(662877237, 844163306, 1456827560, -1276901219));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(1749853456, 1931973547, 545915392, -545915278));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(828773330, 1799897999, 1300588884, -410966002));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(2021901547, 1073190755, 730968644, -1482428657));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(1894274794, 1018878460, 2089337497, 946748775));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1183742010, 1990921128, 266520128, -552879685));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1406785498, 2134975127, 171070325, -860463388));
		builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(191953506, 1180038705, 270189018, -164071635));
		L.d(builder.toString().intern());
		EventBus.getDefault().removeStickyEvent(event);
		proceedWithLogin();
	}

	/**
	 * Continues the login flow like the not-rooted case, but without a threadMode, so EventBus's
	 * default mode delivers it on the thread that posted it. The sticky event is removed before
	 * continuing so a later registration does not repeat the flow.
	 */
	@Subscribe(sticky = true)
	public void onEvent(RootInfoEvents.SplashContinueEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		proceedWithLogin();
	}

	/**
	 * Ends the splash without moving to another screen. The sticky event is removed first so it is
	 * not delivered again to a new subscriber.
	 */
	@Subscribe(sticky = true)
	public void onEvent(RootInfoEvents.SplashStopEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		finish();
	}

	/**
	 * After the tutorial, the toolbar is reset and at most one back-stack entry is popped, so with
	 * two or more entries the bottom ones stay. popBackStack is asynchronous, so the pop takes
	 * effect after this method returns. The fragment container is then hidden and the login flow
	 * continues.
	 */
	@Subscribe
	public void onEvent(TutorialEvents.TutorialFinishedEvent event) {
		EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi());
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 1) {
			fm.popBackStack();
		}

		fragmentContainer.setVisibility(View.GONE);
		proceedWithLogin();
	}

	/**
	 * Once cookies are saved, every fragment shown over the splash is removed synchronously and
	 * the window may lay out beyond the screen limits. The toolbar is reset and the container
	 * hidden. The root manager is then given the ROOTED state code, and the splash stays until a
	 * root event arrives.
	 */
	@Subscribe
	public void onEvent(CookiesSavedEvent event) {
		clearBackStack();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi());
		fragmentContainer.setVisibility(View.GONE);
		rootManager.handleRootedState(LoginStateCode.ROOTED);
	}

	/**
	 * Routes the toolbar's back arrow through onBackPressed, so it follows the same rules as the
	 * system back key, including doing nothing when the back stack is empty.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToolbarEvent.BackArrowClickEvent event) {
		onBackPressed();
	}

	/**
	 * Called for every push and pop while resumed. It refreshes the toolbar for the new top
	 * fragment and closes the keyboard, so a keyboard opened by a popped fragment does not stay on
	 * screen.
	 */
	@Override
	public void onBackStackChanged() {
		updateToolbar();
		AndroidUtils.closeKeyboard(this, fragmentContainer);
	}

	/**
	 * Shows a requested fragment on the main thread. When the event asks for it, the whole back
	 * stack is first cleared synchronously, so the new fragment becomes the only entry; otherwise
	 * it is stacked on top of the existing ones.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Main.ShowFragmentEvent event) {
		// A sticky fragment event is meant for the screen started next, not for the splash.
		if (event instanceof Main.ShowFragmentStickyEvent) {
			return;
		}
		if (event.isClearBackstack()) {
			clearBackStack();
		}
		addFragmentToMainContainer(event.getFragment(), event.getTag());
	}

	/**
	 * Overrides the base handler on the main thread and passes the notification to
	 * inAppNotificationManager. That field is not declared in this class, so it comes from
	 * BaseActivity or one of its superclasses.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(InAppNotification inAppNotification) {
		inAppNotificationManager.addNotification(inAppNotification);
	}

	/**
	 * Despite its name, applies no delay: it calls startAppEntryActivity directly, which starts
	 * the entry screen and finishes the splash at once.
	 */
	void startAppEntryActivityWithDelay() {
		startAppEntryActivity();
	}

	/**
	 * Chooses the next step from the pending deep link and the login state, then carries it out. A
	 * null context gives PROCEED. A carnet-login external-app link gives CARNET_LOGIN. Any other
	 * non-push link gives PROCEED when logged out and JUMP_TO_MAIN when logged in. A loud push
	 * depends on whether its VIN belongs to the current or the stored active user. The local
	 * deepLinkManager is the same object as the field.
	 */
	private void proceedWithLogin() {
		DeepLinkManager deepLinkManager = this.deepLinkManager;
		L.d("Continue deep linking from splash screen. Deep link context: %s", deepLinkManager.deepLinkContext);
		// Determine the next step from the pending deep link, if there is one
		DeepLinkManager.SplashScreenTask task;
		// The short-circuit && makes sure the cast to DeepLinkContextExternalApp only happens
		// after the type check has passed. An external-app link that is not a carnet login falls
		// through to the next branch, because its type is not LOUD_PUSH.
		if (deepLinkManager.deepLinkContext == null) {
			task = DeepLinkManager.SplashScreenTask.proceed();
		} else if (deepLinkManager.deepLinkContext.getDeepLinkType() == DeepLinkContext.DeepLinkType.EXTERNAL_APP
				&& ((DeepLinkContextExternalApp) deepLinkManager.deepLinkContext).isCarnetLogin()) {
			DeepLinkContextExternalApp externalAppContext = (DeepLinkContextExternalApp) deepLinkManager.deepLinkContext;
			// The callback URL is parsed before the context is cleared, and the context is cleared
			// so the same login link is not handled again on a later pass through this method.
			LoginCallbackUrl url = LoginCallbackUrl.fromCallbackUrl(externalAppContext.message);
			deepLinkManager.deepLinkContext = null;
			task = new DeepLinkManager.SplashScreenTask(DeepLinkManager.SplashScreenTask.Type.CARNET_LOGIN, url);
		} else if (deepLinkManager.deepLinkContext.getDeepLinkType() != DeepLinkContext.DeepLinkType.LOUD_PUSH) {
			// For ordinary deep links the context is left in place. Logged out, the flow proceeds
			// to the normal login path with the link still pending. Logged in, finishing the link
			// is postponed and the main screen opens.
			if (!deepLinkManager.accountManager.isUserLoggedIn()) {
				task = DeepLinkManager.SplashScreenTask.proceed();
			} else {
				DeepLinkManager.postponeDeepLinkFinishing();
				task = new DeepLinkManager.SplashScreenTask(DeepLinkManager.SplashScreenTask.Type.JUMP_TO_MAIN);
			}
		} else {
			// Every type other than the ones tested above is a loud push here, so the cast relies
			// on that ordering of the branches. Example: logged in, and the current user has
			// metadata for VIN V, which is already active; the result is JUMP_TO_MAIN. If V were
			// not active, the result would be a task carrying V for loginActiveUserWithVin.
			DeepLinkContextLoudPush loudPushContext = (DeepLinkContextLoudPush) deepLinkManager.deepLinkContext;
			// the pushed vehicle belongs to the user who is logged in
			boolean vehicleOfCurrentUser = false;
			if (deepLinkManager.accountManager.isUserLoggedIn()) {
				User loggedInUser = deepLinkManager.accountManager.getCurrentUser();
				// Both checks are needed: isLoggedIn can be true while getCurrentUser still
				// returns null, and getVehicleMetadataForVin returns null for a VIN the user does
				// not have.
				vehicleOfCurrentUser = loggedInUser != null
						&& loggedInUser.getVehicleMetadataForVin(loudPushContext.loudPushMessage.getVin()) != null;
			}
			if (vehicleOfCurrentUser) {
				if (!deepLinkManager.accountManager.getCurrentUser()
						.isVehicleActive(loudPushContext.loudPushMessage.getVin())) {
					task = DeepLinkManager.SplashScreenTask.loginActiveUserWithVin(loudPushContext.loudPushMessage.getVin());
				} else {
					DeepLinkManager.postponeDeepLinkFinishing();
					task = new DeepLinkManager.SplashScreenTask(DeepLinkManager.SplashScreenTask.Type.JUMP_TO_MAIN);
				}
			} else if (deepLinkManager.userDAO.hasLoggedInUsers() && !deepLinkManager.accountManager.isUserLoggedIn()) {
				PersistentUser activeUser = deepLinkManager.userDAO.findCurrentlyActiveUser();
				if (activeUser != null && activeUser.hasVehicleWithVin(loudPushContext.loudPushMessage.getVin())) {
					task = DeepLinkManager.SplashScreenTask.loginActiveUserWithVin(loudPushContext.loudPushMessage.getVin());
				} else {
					deepLinkManager.deepLinkContext = null;
					task = DeepLinkManager.SplashScreenTask.proceed();
				}
			} else if (!deepLinkManager.accountManager.isUserLoggedIn()) {
				DeepLinkManager.postponeDeepLinkFinishing();
				task = new DeepLinkManager.SplashScreenTask(DeepLinkManager.SplashScreenTask.Type.JUMP_TO_LOGIN);
			} else {
				DeepLinkManager.postponeDeepLinkFinishing();
				task = new DeepLinkManager.SplashScreenTask(DeepLinkManager.SplashScreenTask.Type.JUMP_TO_MAIN);
			}
		}
		// Every case logs a debug line built by appending code points in order, then acts. Any
		// type not listed falls to default, which does nothing and leaves the splash on screen.
		switch (task.type) {
		case PROCEED: {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(2063979589, 646688872, 529404875, -192302001));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(495420460, 905402737, 1105512609, -1575274657));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(975409425, 1629921402, 1481733173, 1039663183));
			builder.appendCodePoint(NativeMath.decodeCodePoint(234403319, 1714990803, 984560877, -138378985));
			builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1191457148, 2015914165, 229920507, -137095636));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(257872927, 2031496574, 1722067333, 110968597));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(172286778, 805882162, 2087191876, -581436640));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1345187518, 1199602193, 649617959, -993080132));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(1917330447, 1103435177, 1139379443, -1252320905));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(1999185628, 828658226, 1727906586, -2008624506));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(581263801, 141317995, 1173910113, -1384271310));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(782814470, 2002933790, 1403782687, -34901213));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(308426648, 614910365, 257577242, -31166354));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1764456665, 1656278024, 1991954444, 1384385748));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(1205376416, 1351718594, 784594898, -148551886));
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(317441705, 1577384980, 446194191, 677112015));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(858551088, 347197147, 346746259, -424257293));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(295273073, 70606156, 76118681, -770040061));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(65636495, 1321476672, 772667115, -929809052));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(174233469, 178290929, 976987037, -1446749085));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1525151889, 1466025130, 573501803, -1009515520));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(722194650, 1612745271, 2122135520, -2122135405));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(37011892, 1062043263, 576701345, -2343899));
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1849776720, 1333845720, 175388977, -1285674411));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(374909302, 284410108, 1978386632, -1978386518));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1143323103, 1699765080, 1719576793, -455271031));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1593609455, 2012542651, 540081437, -1592485108));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(449155500, 626328135, 1515803198, -1805728186));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1159685643, 1922964622, 1332455389, -1177646167));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(2011244491, 385807527, 139393603, 263760502));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(535677577, 712831724, 1072091218, -408415957));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(991091237, 311098627, 1815592080, -1598825854));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1892815017, 1468301790, 1179501340, -1489973814));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(2018430016, 238660358, 2091140615, -1818557840));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(789458780, 1663625252, 1648762690, -195322846));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(1554549913, 761979439, 1286063246, 1050049362));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(727988546, 260659843, 1415507359, -1456867257));
			L.d(builder.toString().intern());
			// Logs in the persisted active user if there is one; otherwise opens the entry screen.
			// The boolean result is not used here.
			loginActiveUserIfAvailable();
			break;
		}
		case JUMP_TO_MAIN: {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(588924915, 753153414, 1580128699, 185278854));
			builder.appendCodePoint(NativeMath.decodeCodePoint(2019410053, 496626725, 348235114, -2020388421));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(525868715, 330331721, 2050930873, 1774274375));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(342556030, 1631319282, 2146550421, -337654825));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1599978039, 1011654858, 1313455131, -1432297760));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(870782065, 2042624880, 120638660, 1344415085));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1332361926, 204344672, 768381302, -642923158));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1462075444, 1659959729, 1247952645, -464382580));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(1609494460, 1623216912, 1037902745, 232662575));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1619053880, 1394592920, 1490654761, 1607074695));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(511217252, 647639835, 1682141494, -126546913));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(986316525, 1277941036, 1629522907, -866092744));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(2049519600, 2005305309, 1960771762, -152712746));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(1578398611, 1064107232, 1360747517, -699863209));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(1282743064, 2108992532, 1220077322, -1591334802));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(946660074, 140380167, 107948416, -107948305));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(197251052, 1012758758, 1436333754, -1427945146));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(761125850, 1391457163, 542838389, -1355262130));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1625610469, 876112098, 1640129901, -317597013));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(1299624817, 1958367610, 72217556, -1159317137));
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1476707802, 633321029, 601586469, -710324870));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(1176081136, 70443591, 1173538397, -371569699));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1587815315, 1503010571, 4857243, -826509286));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(124672734, 1155343954, 32586640, -16824717));
			builder.appendCodePoint(NativeIntOps.decodeCodePoint(1204691955, 23463355, 363144720, -316191833));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(246010867, 749041018, 723259392, -1060698096));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1559668544, 770483206, 1991579626, -1560043064));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1408132923, 433421736, 222736890, -111457659));
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(482009960, 144185253, 1390600197, -456140788));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1276663505, 447530280, 1796334385, -2095943707));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1175981070, 829455127, 998470120, -550867509));
			L.d(builder.toString().intern());
			// Starts the main activity with the launch intent's extras and finishes the splash.
			startMainActivity();
			break;
		}
		case JUMP_TO_LOGIN: {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(325698083, 496986902, 902490567, 211520114));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(2111610590, 601938980, 2067095767, -623133066));
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1023877450, 89063378, 1720317838, -1024590778));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1019377308, 937765497, 1739728695, -624107877));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(11009220, 1332451011, 234625993, -11752984));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(1334891167, 1646776462, 479422949, -1060295731));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(670711649, 1033903012, 1366952127, -1229937761));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1899646023, 932402986, 1522150453, -157237244));
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1912614773, 1517195794, 728202392, -648901807));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1300707994, 234752257, 790291021, -1090712909));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(772513986, 335754796, 2054169891, -308638611));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(466905069, 334268441, 288664042, -280101182));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(907307048, 1231211523, 252775349, -707151408));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(900833033, 1852435144, 1367475901, -693307679));
			builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(11881899, 400154347, 1890500632, -1142760849));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1157842674, 779490823, 117751773, -6570019));
			builder.appendCodePoint(NativeMath.decodeCodePoint(897336902, 506946502, 434721418, -421619231));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(1779546365, 1142805515, 444826411, -1783097006));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1120563634, 1857881587, 1779963333, -53067590));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(1555861383, 909320338, 1391711538, -1264269135));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(2042319886, 1719450486, 1435681652, -1673389383));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1017799727, 1716992003, 1229700294, -1009455606));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(980257403, 1270497685, 1545887445, -1081777457));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(121608902, 962702970, 873582208, -873582094));
			builder.appendCodePoint(NativeIntOps.decodeCodePoint(754478920, 1946097841, 547019757, -650856813));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(43816303, 709582671, 256230453, -25417956));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(668517239, 2132004520, 2075048321, 1179731583));
			builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(2060039181, 763932547, 782202006, -182397521));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(583873552, 173459652, 274393998, -170739594));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(498581668, 594551171, 929149498, -343536972));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1457725627, 1727237066, 2056701370, -496656663));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1714480955, 788710069, 810928661, 61855656));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(828258238, 1843308169, 421278100, -459309168));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(614515651, 2145535004, 1381129819, -1108451200));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1631145082, 848690255, 597951109, -151612162));
			L.d(builder.toString().intern());
			// Starts the entry activity with the launch intent's extras and finishes the splash;
			// the deep-link context was left pending for it.
			startAppEntryActivity();
			break;
		}
		case LOGIN_CURRENT: {
			// The VIN comes from the task and is passed as the format argument of the debug log.
			// The persisted active user is looked up again and must own that VIN. When the task
			// came from a logged-in user, the earlier check was against the account manager's
			// user, not the stored one.
			String targetVin = task.targetVin;
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1184772924, 943901098, 73536672, -129991293));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1240457756, 362965551, 745541249, -195420838));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(766746518, 311188452, 1351771666, -1528829458));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1549460863, 2098044601, 784031486, -648438145));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(92561196, 2024250251, 2083427477, -54358240));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(500682893, 1075636962, 1764613268, -177571368));
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(132980617, 1509741485, 488150528, -119745772));
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(549216207, 2105020737, 657845616, -613231895));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(208736110, 1933593215, 1694935330, -1668458786));
			builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1638165590, 97557523, 127353654, -781877085));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(145384555, 1473605033, 1807374376, -1899183902));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(54916624, 664612529, 1278054877, -53845222));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(241933344, 297186486, 1189240057, -1118699563));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1422924959, 133475710, 1934944539, -991041199));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(380852302, 1383789958, 850121261, 645081179));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(890539334, 1096517424, 1551341081, 1335920589));
			builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1985058542, 1931335643, 378986889, -1026017542));
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(1173919665, 1940776521, 1664280760, 1242404131));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(222365024, 73633206, 1823699071, -901681574));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(490817643, 1803700945, 1018613280, -351599616));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(346153415, 1656526205, 1184619233, -155301166));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(2049580859, 894428184, 1782450893, 1092478976));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(32293248, 1240501406, 1210596653, -18241093));
			builder.appendCodePoint(NativeIntOps.decodeCodePoint(236894510, 1873957947, 1838565501, 456182336));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(1475125881, 1064541731, 68990539, -106980559));
			builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(1864206999, 1846368513, 2138116106, -30999163));
			builder.appendCodePoint(NativeMath.decodeCodePoint(123929193, 199410140, 208648668, 1609386490));
			builder.appendCodePoint(NativeStringOps.decodeCodePoint(1575111467, 544983897, 1646586306, -1985200561));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(279128347, 1093050548, 670866160, -831169815));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(333248108, 25995129, 113122700, -94683763));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(1264966614, 413184138, 463677753, -1548664312));
			builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(592567099, 1414529710, 201422735, 1604888493));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(2010185629, 1601200798, 325067781, -1267180793));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1880549537, 2058033594, 2009125733, 1884569837));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(941427453, 1658047553, 199070798, -196848215));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1213543497, 1942129929, 1069360770, -767870715));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1013108556, 7754385, 1236698574, -1529513422));
			builder.appendCodePoint(NativeIntOps.decodeCodePoint(1602602155, 725568232, 524076540, -439301730));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(879383852, 1986094642, 349901557, -1201209611));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(589605925, 1374989658, 1219446735, -2025127779));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(2006322680, 221219456, 1531777066, -402750342));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(2074792705, 1394487891, 743758002, 618246463));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(2113760105, 1100277673, 476030044, -1295273818));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1512590408, 1194229631, 59373787, -286106150));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(574600522, 454346514, 2101255836, -1402780982));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1044114128, 1833701027, 1233061043, -391370195));
			builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(343808464, 364172168, 1652584097, 2038403423));
			builder.appendCodePoint(NativeStringOps.decodeCodePoint(965976360, 361408911, 2080632040, -669105375));
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(39256067, 429598667, 270655239, 652960692));
			builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(529071806, 1057058403, 126852438, -51805714));
			builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1723501329, 49771834, 849967699, 153582935));
			L.d(builder.toString().intern(), targetVin);
			PersistentUser currentUser = userDAO.findCurrentlyActiveUser();
			// The break inside the if leaves the whole switch, so the fallback below runs only
			// when there is no stored active user or it lacks the VIN. The fallback logs and opens
			// the entry screen.
			if (currentUser != null && currentUser.hasVehicleWithVin(targetVin)) {
				autoLogin(currentUser, targetVin);
				break;
			}
			StringBuilder fallbackBuilder = new StringBuilder();
			fallbackBuilder.appendCodePoint(CodePointDecoderH.decodeCodePoint(556592806, 1298541075, 559574037, -86805966));
			fallbackBuilder.appendCodePoint(CodePointDecoderH.decodeCodePoint(419093121, 292281569, 1192860859, 1549358624));
			fallbackBuilder.appendCodePoint(CodePointDecoderX.decodeCodePoint(332661040, 66133608, 1954664083, -2094459969));
			fallbackBuilder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1597691080, 1488451264, 1766287814, -1674957266));
			fallbackBuilder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1199481342, 292913590, 715092218, -140843230));
			fallbackBuilder.appendCodePoint(NativeMath.decodeCodePoint(2096154347, 358719612, 1104493792, -1422965878));
			fallbackBuilder.appendCodePoint(NativeBridge.decodeCodePoint(192529606, 58516810, 636502109, -1659368798));
			fallbackBuilder.appendCodePoint(CodePointDecoderT.decodeCodePoint(1578598294, 1118797900, 1148060256, -1262080384));
			fallbackBuilder.appendCodePoint(NativeIntOps.decodeCodePoint(1604715948, 1275959767, 1964685520, -1964685401));
			fallbackBuilder.appendCodePoint(CodePointDecoderY.decodeCodePoint(139965871, 263625373, 512796090, -520038317));
			fallbackBuilder.appendCodePoint(NativeMath.decodeCodePoint(392308383, 172923214, 402101640, -238797345));
			fallbackBuilder.appendCodePoint(CodePointGenerator.decodeCodePoint(448038659, 1389757636, 1362729844, -1948326859));
			fallbackBuilder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1766185754, 175796207, 656397432, -786441035));
			fallbackBuilder.appendCodePoint(CodePointDecoderK.decodeCodePoint(71051101, 509299571, 1214948784, -64610271));
			fallbackBuilder.appendCodePoint(CodePointDecoderN.decodeCodePoint(2082686981, 893966539, 551797784, -552410866));
			fallbackBuilder.appendCodePoint(CodePointDecoderU.decodeCodePoint(366675940, 2136351729, 1453724095, -381253321));
			fallbackBuilder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1919051567, 626479186, 1290325385, -1265064329));
			fallbackBuilder.appendCodePoint(CodePointFactory.decodeCodePoint(1049346246, 1140180494, 275438917, -878774300));
			fallbackBuilder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1191958420, 641156545, 655896863, -556025958));
			fallbackBuilder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1401966652, 247246851, 1092969988, -1092969956));
			fallbackBuilder.appendCodePoint(NativeIntOps.decodeCodePoint(1991916381, 1039769547, 683990117, -890859453));
			fallbackBuilder.appendCodePoint(CodePointDecoderL.decodeCodePoint(951403697, 1169873315, 293859846, -6819496));
			fallbackBuilder.appendCodePoint(CodePointDecoderR.decodeCodePoint(101295279, 982653546, 1617988178, -2146228715));
			fallbackBuilder.appendCodePoint(NativeCodec.decodeCodePoint(1170157066, 324544971, 1548257948, -1904724083));
			fallbackBuilder.appendCodePoint(CodePointDecoderO.decodeCodePoint(2099471904, 1305627694, 1257720689, 2037308531));
			fallbackBuilder.appendCodePoint(CodePointSource.decodeCodePoint(1902303200, 1040694058, 1268441660, -1905554896));
			fallbackBuilder.appendCodePoint(CodePointSource.decodeCodePoint(529305149, 1966714987, 1676883285, -226908554));
			fallbackBuilder.appendCodePoint(NativeIntOps.decodeCodePoint(148374556, 955266301, 720584484, -239861824));
			fallbackBuilder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1629306623, 831095988, 708484841, -2092588089));
			fallbackBuilder.appendCodePoint(CodePointDecoderU.decodeCodePoint(349788144, 1193175167, 100489350, -16493336));
			fallbackBuilder.appendCodePoint(NativeStringOps.decodeCodePoint(1107050841, 1451064247, 1594827951, 1101372673));
			fallbackBuilder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1925024736, 227363334, 96363871, -1925512069));
			fallbackBuilder.appendCodePoint(CodePointResolver.decodeCodePoint(190077029, 1069840089, 678872007, -580967664));
			fallbackBuilder.appendCodePoint(CodePointDecoderV.decodeCodePoint(65880292, 937485597, 303570477, 1281858817));
			L.d(fallbackBuilder.toString().intern());
			startAppEntryActivityWithDelay();
			break;
		}
		case CARNET_LOGIN: {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1484818797, 31604027, 1234242174, -1592725695));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1621550528, 149194109, 727625045, -1853735168));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(1558888698, 1489326392, 2068310593, 1387795903));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(632652789, 886089909, 1181935235, -1371243951));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(60092214, 1837368518, 2032356103, -12418501));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1355054828, 1154659949, 1613032293, -539290469));
			builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(17123002, 232426810, 1381137761, -3227846));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1040534639, 821946553, 1342377368, -886923423));
			builder.appendCodePoint(CodePointTableL.decodeCodePoint(531216609, 849904850, 538633101, 1047771081));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1562561227, 1668844168, 134874291, -193968544));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(446390425, 709468790, 2043518075, -168181469));
			builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1665439697, 898459518, 852471528, -527145127));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1992189032, 1508797911, 2087068732, -372436922));
			builder.appendCodePoint(NativeStringOps.decodeCodePoint(385198092, 2060425603, 856095208, -368813447));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(751517657, 1856427206, 507939887, -441500485));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(1275301273, 2109258721, 16036831, -7338800));
			builder.appendCodePoint(NativeMath.decodeCodePoint(2015769668, 890512633, 195271327, -1516584924));
			builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1188186253, 1692337958, 266876608, -243291331));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(2108736860, 1246222917, 1842747379, -901350483));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(628779972, 440417492, 1665203690, -353040938));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1822472963, 1279124686, 831826651, -935724585));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(374361569, 919667806, 1950888329, 312049082));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1008523329, 224062207, 10061560, 733922883));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(1312019648, 1777497429, 242937969, -805659825));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1139138269, 607000755, 1662540007, -1397872190));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1713589867, 251475722, 398382298, 914393597));
			builder.appendCodePoint(NativeIntOps.decodeCodePoint(1757378419, 707212531, 41043832, -34153872));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(148148721, 1999078779, 583268387, -655483331));
			builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1305001763, 1656894730, 2080347102, -653080215));
			builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1742507700, 304802256, 1988280689, -1252007659));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(69660537, 749524538, 1018739285, -2080381702));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(1516889196, 313654989, 1433537754, -1089090442));
			builder.appendCodePoint(NativeCodec.decodeCodePoint(1324094451, 415925255, 1104187616, -1143559013));
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(158902586, 2129968819, 1079020923, -118254235));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(451616786, 1434766185, 454688194, -55474705));
			builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(616588492, 846303689, 676629574, -971533828));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(218856482, 500182635, 381045739, -453444176));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1262880013, 1377268394, 2136172714, -934634759));
			builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(133904791, 1313961272, 1155281257, -58897815));
			builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(414678744, 1228367249, 1670637516, -678304088));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(8735608, 1928711345, 1104564667, -2094574336));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(967852042, 1546061172, 183919351, -97691877));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(1205696304, 265902127, 1219402592, -1609880501));
			builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(1638907322, 1133271733, 758242955, -1444946039));
			builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1257220992, 1499103619, 2055227376, -2055227260));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(346592090, 2027230281, 1663861710, -329744194));
			L.d(builder.toString().intern());
			// The state parameter from the callback URL is used as the key into the stored pending
			// email-login states. querySingle returns null when no row has that state. In that
			// case the login cannot be completed here, and the entry screen is opened instead.
			LoginCallbackUrl carnetLoginUri = task.carnetLoginUri;
			String state = carnetLoginUri.state;
			PendingEmailLoginState pendingEmailLoginState = SQLite.select()
					.from(PendingEmailLoginState.class).where(PendingEmailLoginState_Table.state.eq(state))
					.querySingle();
			if (pendingEmailLoginState != null) {
				autoLogin(carnetLoginUri, pendingEmailLoginState);
			} else {
				startAppEntryActivityWithDelay();
			}
			break;
		}
		// Any other task type is ignored, and the splash stays until another event moves it on.
		default:
			break;
		}
	}

	/**
	 * Logs in the currently active user or, if there is none, shows the app
	 * entry screen.
	 * 
	 * @return always false
	 */
	private boolean loginActiveUserIfAvailable() {
		// Looks up the persisted active user. If one exists, it starts an automatic login and
		// keeps the splash in its connecting state. If not, it logs a debug line and opens the
		// entry screen.
		final PersistentUser currentUser = userDAO.findCurrentlyActiveUser();
		boolean currentUserMediaOnly = false;
		if (currentUser != null) {
			autoLogin(currentUser);
		} else {
			StringBuilder builder = new StringBuilder();
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(1084050053, 438161164, 425702834, -283925025));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1472356263, 1557667021, 1334238641, -804526702));
			builder.appendCodePoint(CodePointMapper.decodeCodePoint(1504510949, 759908510, 683818044, -882695027));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(554061269, 988586651, 1246366461, -1317076686));
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(380280527, 1589323969, 502446140, -165277852));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(699458269, 2087677013, 1689438107, -1689231259));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(935305347, 661823594, 1864086134, -1574440121));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1241668541, 239181919, 379820616, -468535995));
			builder.appendCodePoint(CodePointResolver.decodeCodePoint(1991400307, 499258688, 1201220462, -1853486447));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(694896569, 716631613, 704694932, -977938804));
			builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(163134206, 380821199, 207634498, -265237222));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1075175159, 1503627440, 499149954, -259730591));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(327039783, 421824983, 1320212814, -1684997879));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1930696009, 1366992051, 1294033391, -1320928575));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1682594595, 888843183, 478871640, -1532848103));
			builder.appendCodePoint(NativeMath.decodeCodePoint(1662874595, 1189694735, 1829769808, 1224074498));
			builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1952969591, 1459601011, 1718282853, -605253077));
			builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(701705981, 896980526, 312897150, -390782315));
			builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1955655297, 1179030476, 1984388894, -290278153));
			builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1565663444, 1879584477, 1728985301, -1007641812));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(1864603787, 1334713369, 170617677, -500736045));
			builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(1237669131, 1525768630, 2097611221, -212162268));
			builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1627779399, 437230790, 1187236467, -1125385671));
			builder.appendCodePoint(CodePointFactory.decodeCodePoint(1425909366, 562819947, 440483993, -1222532729));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(1306197331, 1530815621, 483339417, -1131993953));
			builder.appendCodePoint(CodePointProvider.decodeCodePoint(192262772, 904219941, 794673794, -102503895));
			builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1483656405, 597673214, 580191260, -830879788));
			builder.appendCodePoint(CodePointSource.decodeCodePoint(1036328723, 814805845, 1895652752, -1014407106));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(510049504, 258750964, 2074723331, -2027202784));
			builder.appendCodePoint(NativeBridge.decodeCodePoint(1129592705, 1784984133, 1474791666, -345522109));
			builder.appendCodePoint(NativeMath.decodeCodePoint(859821540, 63733716, 887961328, -859454555));
			builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1050291981, 1687244611, 2068187492, -2069535645));
			builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(325811516, 1298915383, 2017031925, 38017936));
			builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(365288718, 1956014745, 781524557, -190463954));
			L.d(builder.toString().intern());
			startAppEntryActivityWithDelay();
		}
		// currentUserMediaOnly is initialised to false and never reassigned, so false is the only
		// value returned.
		return currentUserMediaOnly;
	}

	/**
	 * Logs the user's email and the target VIN through the format arguments of the debug line,
	 * switches the splash to its connecting view, and asks the account manager to log in the given
	 * user for that VIN. Nothing here waits for the result; the activity moves on only through the
	 * event handlers above.
	 */
	void autoLogin(PersistentUser currentUser, String targetVin) {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1425367484, 967413197, 901764211, -996573990));
		builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(467038211, 1288526257, 1630932216, -1405901340));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1381742236, 1031213276, 653568280, -964030494));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1749463239, 1287639554, 1116407251, -551419450));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(1327885607, 303883824, 877792599, -831357707));
		builder.appendCodePoint(NativeBridge.decodeCodePoint(366014935, 699833005, 1176317191, -1843574696));
		builder.appendCodePoint(NativeMath.decodeCodePoint(986316182, 474601737, 676421699, -305307784));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(16338604, 1849101120, 816041736, -14708904));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1631657276, 1092103446, 147829900, -1630711576));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(458387510, 16117620, 134994429, -469301809));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(2027497161, 696556091, 1292612228, 368643713));
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(1692454369, 564688696, 784033020, 320909414));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1834987865, 1845254002, 1213310856, -1416624372));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(200715361, 166500245, 1988856096, 1513080962));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(1302288610, 1523304380, 1513739888, -1513739777));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(940473298, 2025538428, 1348623673, 1324746569));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(484334219, 1258046556, 115871653, 703004126));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(690421625, 1816765146, 1838963176, 1438403141));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(628847178, 1855483450, 1240511526, -1228452902));
		builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(954204959, 836317902, 2139263258, -598362949));
		builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(141389378, 1275353104, 892059862, -629597740));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1849611669, 151339372, 1686218379, -1848819432));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(919767632, 127918281, 152041032, -250296186));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(148716073, 78847949, 1137324816, 1870835562));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1784225934, 2096143974, 1387981082, -1784369044));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(195771835, 840752804, 1516749986, -1208312337));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(1051362862, 1412059845, 79547232, -483591699));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1775967439, 1655191415, 2141775272, -405429873));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1639074863, 1851922198, 1308198761, 2080798871));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(1201851162, 991129734, 490745610, -1202795546));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(422359742, 521815776, 1656022463, -577751027));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(869953708, 690029104, 289863614, -866655035));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1367193024, 698046541, 982009101, 37333537));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(569624194, 324631237, 473572443, -479833633));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1811757647, 958629506, 1461746438, -1807407349));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(866904720, 1737255430, 1491759083, -1097704763));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(1862966199, 1669825881, 1232693034, -1097362785));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(1147429079, 892520343, 935397208, -603945487));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(651754404, 1484194732, 1566575909, -651328072));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(1967631603, 593111706, 1458385953, 1203038443));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(716466844, 724028884, 681676339, -670055371));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(714578922, 335654708, 1714009500, -1571923807));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(174036840, 1946777581, 1299902364, -16565700));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(1203988949, 643103223, 1114227943, -783907336));
		builder.appendCodePoint(NativeMath.decodeCodePoint(317399075, 1497288656, 1467070605, 756577590));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(262958050, 612685529, 59133231, -61502619));
		builder.appendCodePoint(NativeMath.decodeCodePoint(1314331338, 1837216161, 1678869266, -1026974407));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1005637952, 128716597, 2040110223, -383287296));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1584610683, 1052106563, 467979921, -722250434));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(507760435, 538271452, 773801947, -248282350));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(1094518420, 446021856, 1598048533, -899765755));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1067203077, 1176537534, 429534393, -68244619));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(668279286, 377520054, 1422784971, -395828553));
		builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(973516003, 1329053639, 2082875555, -1049393970));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(2066217407, 1422207185, 1762594564, -2072018644));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(774939526, 715560599, 1163778548, -1301877976));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1957397510, 1654230951, 1289913706, -1572606843));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(2041754809, 1496781523, 101625609, -936958766));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(1016029313, 1414369744, 1752935025, 720371712));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(67048780, 1080244837, 1513492688, -34561046));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(215848785, 1683737979, 472074664, -180548479));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(645643733, 2030239114, 1373982306, -251097835));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(1233848534, 119130505, 921605130, -894080010));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1660953288, 1165047871, 1488828494, -396639034));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(890248473, 104623007, 427166688, -419929799));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(30272977, 1797365718, 450222381, 938809450));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(1227181720, 176844765, 1072806129, 416327891));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(1705473341, 356215254, 1368923798, -1017479154));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(562429210, 1209664836, 1464720392, -1464720353));
		// The assembled text serves as a format string with two arguments, the email and the VIN,
		// so its placeholders must match that count and order.
		L.d(builder.toString().intern(), currentUser.getEmail(), targetVin);
		showConnectingState();
		accountManager.loginActiveUserWithVin(currentUser, targetVin);
	}

	/**
	 * Same flow as the VIN variant but without a target vehicle. It logs the user's email, shows
	 * the connecting state, and starts loginActiveUser for the persisted user.
	 */
	void autoLogin(PersistentUser currentUser) {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(29777718, 239498802, 2085184652, -23051798));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(705260854, 1697046965, 1223019206, -2140528250));
		builder.appendCodePoint(NativeBridge.decodeCodePoint(284007797, 1246241133, 2097431730, -1706562043));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(57890096, 492220184, 178968121, -922881992));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(1479478152, 389451522, 1401501638, -1478457394));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(66192661, 925813537, 89378688, -20980798));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(103565175, 1063086940, 1923198526, -870915445));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(2012439316, 146705154, 2080469106, -1909975802));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(430842026, 821754570, 1283476481, -302020776));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1242879100, 684180945, 553233855, -259223356));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(17360920, 1391130982, 1961442448, -1961442332));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(360942946, 871028282, 188333644, -229892269));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(480181185, 1361135785, 191542110, -241117925));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(449841642, 1047551164, 196669882, -53502276));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(691038104, 1692699855, 1002393330, -973295346));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(379441036, 271704224, 360951832, -360951729));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1635601248, 1074465038, 412021460, -246649635));
		builder.appendCodePoint(NativeMath.decodeCodePoint(1679886844, 838532971, 1451750287, -1401849939));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(408450229, 1772091086, 777426646, -92323968));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(1944430824, 1230604746, 642232320, -771751904));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(198484146, 1673604323, 606852916, -152037953));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1659699394, 1711295793, 1142822142, -1411440258));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1992200418, 529255934, 1054888782, -699949254));
		builder.appendCodePoint(NativeMath.decodeCodePoint(183003506, 66099078, 1226425558, -112359681));
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(120975008, 146762491, 543213454, -99667239));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(1788718090, 980589592, 530502166, -1789407812));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(2111016544, 1265989734, 1767928482, -2105535697));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(1493121423, 1012997025, 709169995, -65265718));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(2080278903, 757456965, 896295733, -1802265397));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1715238814, 726832165, 1093734912, -1185485198));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(184404616, 613857729, 1202670866, -60807233));
		builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1288692717, 237967842, 1973354569, -1277098923));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(767241261, 2075954444, 1393180499, -1134405119));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1372411821, 1313696806, 440735524, -520477538));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(661859109, 1534664907, 1088453149, 533182050));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(677021929, 95559189, 1466409368, -1472017543));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(794993262, 1483080218, 302848357, -1110914303));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(144474121, 1883955162, 1172946230, -1132055949));
		builder.appendCodePoint(NativeMath.decodeCodePoint(511713395, 930298517, 135153606, 2056626505));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1712595484, 656778251, 783099184, -783099152));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(1689405259, 1006131493, 1388788466, -1887411065));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(1376932722, 860303455, 828582058, -335914142));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(645064538, 1760751805, 1451843359, -2084457577));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(861645457, 352619349, 646424622, -119900417));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(188423451, 2022481533, 1593655923, -7294381));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(474565839, 544979953, 588093586, -374764913));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(1752902258, 1726530228, 2111501846, -1170396910));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(2105807957, 896393752, 1779874379, -2141586773));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1632654397, 1030659596, 1863859632, -1970985604));
		builder.appendCodePoint(CodePointDecoderV.decodeCodePoint(997237503, 1792941920, 1755572679, -1627553591));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(990931453, 1578299176, 526683725, 971769373));
		L.d(builder.toString().intern(), currentUser.getEmail());
		showConnectingState();
		accountManager.loginActiveUser(currentUser);
	}

	/**
	 * Completes a login that came back through a callback URL. It logs, shows the connecting
	 * state, rebuilds the login stage from the stored stage type, and submits credentials built
	 * from the URL together with the stored nonce and PKCE code verifier.
	 */
	void autoLogin(LoginCallbackUrl carnetLoginUri, PendingEmailLoginState pendingLoginState) {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1239057402, 1236709690, 1467067597, -1014898769));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(946176367, 249434110, 787465062, -216653641));
		builder.appendCodePoint(NativeBridge.decodeCodePoint(1138314247, 2141328350, 1884709802, -847225545));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(379243532, 882123785, 76792861, -1020139895));
		builder.appendCodePoint(CodePointDecoderP.decodeCodePoint(858021539, 1156129963, 825450713, -1895387309));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1122334398, 1314832242, 2131599678, -74750688));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1557654954, 793302094, 259814283, -1547424984));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(2011718604, 875387788, 137850568, -2007194732));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(986964686, 728747143, 278469886, -762068569));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(909907638, 461358503, 245894447, -147588222));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(292000537, 1789635861, 1110515625, -1266162159));
		builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(831711804, 1995690148, 840686451, -290648150));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(405656326, 1972372960, 540987529, -381949401));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(274281190, 766161334, 1956542342, -211345408));
		builder.appendCodePoint(CodePointDecoderN.decodeCodePoint(1414675192, 1016379803, 1506892806, -1477794822));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1258051657, 626341571, 289073906, -241136863));
		builder.appendCodePoint(CodePointDecoderX.decodeCodePoint(1445074766, 482234009, 531067989, -1526324546));
		builder.appendCodePoint(NativeMath.decodeCodePoint(803638755, 2064844766, 1019193734, 709655764));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(14968292, 1141411060, 2041397557, -280552));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(690321257, 1780156905, 669159983, -211767092));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(1676272668, 1011500397, 1533947412, -1668547248));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(1979038486, 804439271, 244641036, -1941020491));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(401461350, 466078857, 1274925942, -1373390966));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(1272522130, 1417944510, 516751196, -110815974));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(1389860249, 1524160861, 1592809701, 856663835));
		L.d(builder.toString().intern());
		showConnectingState();
		LoginManager loginManager = this.loginManager;
		// The stage is assigned to loginManager before the call below, and that same object is
		// passed as its stage argument, so the manager's field and the running login refer to one
		// Stage instance. This call goes through loginManager's accountManager field, not this
		// activity's.
		loginManager.loginStage = new Stage(pendingLoginState.stageType);
		loginManager.accountManager.loginWithCredentials(carnetLoginUri.getAuthorizationCredentials(pendingLoginState.nonce, pendingLoginState.pkceCodeVerifier), loginManager.loginStage);
	}

	/**
	 * The connecting flag is set before the view becomes visible, so loginSplashScreen never
	 * appears in its previous state. The plain splash layout is hidden so only one of the two
	 * shows.
	 */
	private void showConnectingState() {
		loginSplashScreen.setConnectingState(true);
		rlSplashscreen.setVisibility(View.GONE);
		loginSplashScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Logs a debug line, then starts the app entry activity with the extras of the intent that
	 * launched the splash. finish removes the splash, so back from the entry screen does not
	 * return here.
	 */
	private void startAppEntryActivity() {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1190596951, 1018025219, 1838661174, -1054579012));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(348700332, 222179716, 1549968859, -1818526794));
		builder.appendCodePoint(NativeIntOps.decodeCodePoint(1159021735, 124465926, 214702640, -165460784));
		builder.appendCodePoint(NativeMath.decodeCodePoint(1172954841, 471438310, 1288649714, 1519785340));
		builder.appendCodePoint(CodePointResolver.decodeCodePoint(1886870941, 1487776965, 2064251698, -1559321433));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1659609926, 21382036, 204966982, -244312408));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(1741249274, 1336264020, 405676637, -1563930878));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1005009003, 1440442369, 43599164, 1261222999));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1739555600, 990384385, 309757372, -1628068227));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(373558431, 201755630, 1617866292, -359974066));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(147360026, 384822807, 1515585612, -37448994));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(854023964, 1953394619, 729394581, -1808550977));
		builder.appendCodePoint(CodePointDecoderQ.decodeCodePoint(355787438, 1606558923, 1355822476, -348434229));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(157654518, 55778640, 1012565923, -543997205));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1201596794, 637300526, 1074681881, -1198283450));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(790698798, 355907687, 1176032884, -307984023));
		builder.appendCodePoint(CodePointDecoderR.decodeCodePoint(2091841152, 769763422, 109621824, -42772639));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1184341916, 1735977212, 91398479, -67890167));
		builder.appendCodePoint(CodePointDecoderO.decodeCodePoint(1313114995, 169514236, 161706343, -159099243));
		builder.appendCodePoint(CodePointMapper.decodeCodePoint(1001728261, 29305002, 1973715652, -868639952));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(335692227, 306051151, 652024011, -1662259066));
		builder.appendCodePoint(CodePointFactory.decodeCodePoint(724372329, 1619132680, 182424080, -60286088));
		builder.appendCodePoint(CodePointDecoderY.decodeCodePoint(2088958898, 408237826, 1720980150, -1614758098));
		builder.appendCodePoint(CodePointDecoderU.decodeCodePoint(1425331179, 396501373, 1114563482, -1460003377));
		L.d(builder.toString().intern());
		AppEntryActivity_.intent(this).extras(getIntent()).start();
		finish();
	}

	/**
	 * Logs a debug line, then starts the main activity with the launch intent's extras and
	 * finishes the splash, so it is not left under the main screen.
	 */
	private void startMainActivity() {
		StringBuilder builder = new StringBuilder();
		builder.appendCodePoint(NativeBypassOps.decodeCodePoint(188297045, 875902377, 549437045, -90212006));
		builder.appendCodePoint(CodePointDecoderK.decodeCodePoint(958173806, 1551321941, 658925666, -240257455));
		builder.appendCodePoint(CodePointDecoderI.decodeCodePoint(1970871009, 1950673327, 1238268840, -1836058370));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(924864040, 1175624555, 1463180603, -87026176));
		builder.appendCodePoint(CodePointProvider.decodeCodePoint(1758884279, 1268044892, 1309476723, -1258311236));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1519944850, 432198719, 754945064, -192786320));
		builder.appendCodePoint(CodePointDecoderS.decodeCodePoint(1309856406, 872655893, 1643600435, -1142762074));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(167606219, 1889810530, 1789905628, -1743481148));
		builder.appendCodePoint(CodePointSource.decodeCodePoint(655769196, 1492024990, 1914174112, -656763980));
		builder.appendCodePoint(CodePointDecoderH.decodeCodePoint(2077051081, 1822218449, 774397665, -198522541));
		builder.appendCodePoint(CodePointDecoderM.decodeCodePoint(1852338352, 1147293413, 600520213, -1380614935));
		builder.appendCodePoint(CodePointTableL.decodeCodePoint(1118901364, 1704350943, 458520468, -966239862));
		builder.appendCodePoint(NativeStringOps.decodeCodePoint(1799830103, 16197272, 42690132, -144086727));
		builder.appendCodePoint(CodePointDecoderT.decodeCodePoint(110162394, 475111607, 1023030200, -727406492));
		builder.appendCodePoint(CodePointDecoderJ.decodeCodePoint(35670667, 1607947756, 1437565341, 1280696479));
		builder.appendCodePoint(CodePointDecoderL.decodeCodePoint(1673211893, 740483385, 136707953, -1672021446));
		builder.appendCodePoint(NativeCodec.decodeCodePoint(466713305, 597897168, 707117312, -188864760));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(1829586403, 315952256, 646452203, -57032806));
		builder.appendCodePoint(CodePointGenerator.decodeCodePoint(248715942, 570103810, 1498636767, -196319383));
		L.d(builder.toString().intern());
		MainActivity_.intent(this).extras(getIntent()).start();
		finish();
	}

	/**
	 * Uses popBackStackImmediate, which runs each pop before returning, so the entry count drops
	 * on every loop pass. With the asynchronous popBackStack the count would not change inside the
	 * loop and the loop would not end. Does nothing when the back stack is already empty.
	 */
	private void clearBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		while (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
		}
	}

	/**
	 * Makes the container visible, then adds the fragment with enter, exit, pop-enter and pop-exit
	 * animations. Because add is used rather than replace, earlier fragments stay attached
	 * underneath. The tag serves as both fragment tag and back-stack name, which
	 * getCurrentVisibleFragmentFromBackStack depends on. commit is asynchronous, and
	 * onBackStackChanged fires once the transaction runs.
	 */
	public final void addFragmentToMainContainer(Fragment fragment, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		fragmentContainer.setVisibility(View.VISIBLE);
		fm.beginTransaction()
				.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
				.add(R.id.fragmentContainer, fragment, tag).addToBackStack(tag).commit();
	}

	/**
	 * Holds an availability flag, an error message and an optional resolution PendingIntent.
	 * available starts as true and errorMessage is filled from a string resource when the object
	 * is built. As an inner class it reads that resource through the enclosing activity, so it can
	 * only be created once the activity can resolve resources.
	 */
	final class AvailabilityResult {
		boolean available = true;
		String errorMessage;
		PendingIntent resolutionPendingIntent;

		/**
		 * Delegates to the no-argument constructor without reading its byte argument, so both ways of
		 * creating the object set errorMessage in the same way.
		 */
		AvailabilityResult(byte b) {
			this();
		}

		AvailabilityResult() {
			errorMessage = SplashScreenActivity.this.getString(R.string.Login_Text_GooglePlay);
		}
	}

}
