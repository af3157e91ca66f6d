package de.tellero.carnet.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backendstub.BackendStub;
import host.Finger;
import host.Phone;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.base.ScreenOffIntentReceiver;
import de.tellero.carnet.app.dagger.DaggerAppComponent;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.smartwatch.SmartwatchManager;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.main.AppEntryActivity_;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration_;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test helper: the backend stand-in with the app pointed at it, and Android's part of a run: the app
 * started through the launcher intent, each activity it asks for started (the one below paused and
 * stopped, finished ones destroyed), the main looper's clock moving with the app's background work.
 */
public final class CoreApp {

	public final Application app = RuntimeEnvironment.getApplication();
	public final BackendStub stub;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

	public CoreApp() throws Exception {
		newProcess();
		Phone.secureScreenLock(app);
		stub = new BackendStub().start(0);
		stub.state().setJobDurationMillis(100);
		Configuration_.getInstance_(app).properties.setProperty("backend.url", stub.baseUrl());
		Configuration_.getInstance_(app).properties.setProperty("google.apis.url", stub.baseUrl());
		Phone.grantRequestedPermissions(app);
	}

	/**
	 * The app as a new process starts it: the singletons an earlier test in this JVM left are dropped
	 * (endProcess), and the application's onCreate runs again over fresh ones, in place of what it
	 * registered with the old ones.
	 */
	private void newProcess() throws Exception {
		endProcess();
		Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
		callbacks.setAccessible(true);
		((List<?>) callbacks.get(app)).removeIf(callback -> callback instanceof AppLifecycleManager);
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof ScreenOffIntentReceiver) {
				app.unregisterReceiver(receiver.broadcastReceiver);
			}
		}
		app.onCreate();
		restartProcess();
	}

	/**
	 * What a new start of the app's process drops (the app's singletons outlive a test in this JVM): the
	 * session, demo mode and sticky events; stored users stay.
	 */
	public void restartProcess() throws Exception {
		EventBus.getDefault().removeAllStickyEvents();
		if (Demonstrator_.getInstance_(app).isInDemoMode()) {
			Demonstrator_.getInstance_(app).leaveDemoMode();
		}
		AccountManager accountManager = AccountManagerFactory.getAccountManager(app);
		accountManager.cancelLogin(false);
		Field session = AccountManager.class.getDeclaredField("sessionContext");
		session.setAccessible(true);
		((SessionContext) session.get(accountManager)).resetUser();
	}

	/**
	 * Signs a new user in as the login screen does: the account part's identity provider gives the
	 * sign-in page, the stand-in answers the form post with the redirect, the provider turns the redirect
	 * into credentials, and AccountManager logs in with them.
	 */
	public void signIn(String email, String password) throws Exception {
		// the entry screen's login button makes the key that protects the stored tokens
		KeyguardSpinCryptoManager.newInstance(app).createKeyIfMissing();
		Stage stage = new Stage(StageType.PRODUCTION_WE_ID);
		AuthorizationProvider provider = LoginManager_.getInstance_(app).getAuthorizationProviderForStage(stage);
		AuthorizationUrlData urlData = provider.getAuthorizationUrlForStage(stage, null);
		String redirect = postSignInForm(urlData.authorizationUrl, email, password);
		AuthorizationRedirectOutcome outcome = provider.handleAuthorizationRedirectUrl(redirect, urlData);
		AccountManagerFactory.getAccountManager(app).startLogin(outcome.authorizationCredentials, stage);
	}

	/**
	 * The login as a user does it from the entry screen: the login button, the sign-in page in the web
	 * view (the form's post, and the web view handed the address it is sent to), then the car with this
	 * VIN in the vehicle list; ends on the main screen.
	 */
	public MainActivity_ webLogin(String email, String password, String vin) throws Exception {
		waitFor(AppEntryActivity_.class);
		tap("loginButton");
		WebView web = (WebView) waitForView(WebView.class);
		String redirect = postSignInForm(shadowOf(web).getLastLoadedUrl(), email, password);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
		waitFor(vin);
		tap(vin);
		return waitFor(MainActivity_.class);
	}

	/** The sign-in page's form posted (what the web view does); gives the address the page sends the web view to. */
	private static String postSignInForm(String page, String email, String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(page.replace("/oidc/v1/authorize", "/oidc/v1/login")
				+ "&email=" + email + "&password=" + password).openConnection();
		connection.setInstanceFollowRedirects(false);
		try {
			return connection.getHeaderField("Location");
		} finally {
			connection.disconnect();
		}
	}

	/** Waits for the sticky event (at most 20 s), running the main looper meanwhile. */
	public <T> T await(Class<T> type) {
		until("no " + type.getSimpleName(), () -> EventBus.getDefault().getStickyEvent(type) != null);
		return EventBus.getDefault().getStickyEvent(type);
	}

	/** The phone of a user who has opened the app before: cookies decided (all accepted), compatibility note and tutorial seen. */
	public CoreApp returningUser() {
		AppPreferences_ preferences = new AppPreferences_(app);
		preferences.edit().cookiesDecision().put(true).cookiesPerformance().put(true).cookiesFunctional().put(true)
				.isCompatibilityShowed().put(true).storedVersionName().put("1.11.2").apply();
		return this;
	}

	/** Starts the app as the launcher does and lets it run until it waits for the user. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			boolean covered = below != null && !below.get().isFinishing() && !stopped.contains(below);
			if (covered) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(type, intent).setup());
			if (covered) {
				below.stop();
				stopped.add(below);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		settle();
		return current();
	}

	/** Runs the main looper and starts what the app asks for, until nothing has happened for two seconds. */
	public void settle() {
		for (int quiet = 0; quiet < 10; ) {
			quiet = step(200) ? 0 : quiet + 1;
		}
	}

	/** Moves the clock on; true when an activity was started. */
	private boolean step(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// the main thread runs what background work posts to it as it comes, as a phone's does
		for (long end = System.currentTimeMillis() + 40; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next == null) {
			reap();
			return false;
		}
		if (next.getComponent() == null) {
			next.setComponent(next.resolveActivity(app.getPackageManager()));
		}
		if (next.getComponent() == null) {
			// a screen of the system (the permission dialog): not the app's
			return false;
		}
		start(next);
		return true;
	}

	/** Finished activities are destroyed; the one that comes to the top again is shown again. */
	private void reap() {
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				if (!stopped.remove(controller)) {
					controller.pause().stop();
				}
				controller.destroy();
			}
		}
		stack.removeIf(c -> c.get().isDestroyed());
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null && stopped.remove(top)) {
			top.restart().resume();
		}
	}

	/** Settles until the condition holds (at most 120 s, so that only a hang fails it). */
	public void until(String what, Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 120000;
		while (!condition.get()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(what + "\n" + screen());
			}
			step(100);
		}
	}

	public Activity current() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		throw new IllegalStateException("no activity is shown");
	}

	public ActivityController<? extends Activity> currentController() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get() == current()) {
				return stack.get(i);
			}
		}
		return null;
	}

	/** The fragment on top of the shown activity's back stack (the screens add theirs under their tag); null when none. */
	public Fragment topFragment() {
		FragmentManager fragments = ((FragmentActivity) current()).getSupportFragmentManager();
		int count = fragments.getBackStackEntryCount();
		return count == 0 ? null : fragments.findFragmentByTag(fragments.getBackStackEntryAt(count - 1).getName());
	}

	/** A finger pulls the view's content down and lets go (the vehicle tab's pull to refresh). */
	public void pull(View view) {
		Finger.pull(view);
	}

	public void back() {
		current().onBackPressed();
		settle();
	}

	public String string(int id) {
		return app.getString(id);
	}

	/** The shown view with this id name or text; null when none is shown. */
	public View find(String idOrText) {
		View root = current().getWindow().getDecorView();
		View found = walk(root, v -> v.getId() > 0 && idName(v).equals(idOrText));
		return found != null ? found
				: walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(idOrText));
	}

	public <T extends View> T find(Class<T> type) {
		return type.cast(walk(current().getWindow().getDecorView(), type::isInstance));
	}

	public void tap(String idOrText) {
		View view = find(idOrText);
		if (view == null) {
			throw new AssertionError("nothing shown is " + idOrText + "\n" + screen());
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Waits until an activity of this type is shown. */
	public <T extends Activity> T waitFor(Class<T> type) {
		until(type.getSimpleName() + " not shown", () -> type.isInstance(current()));
		return type.cast(current());
	}

	public View waitForView(Class<? extends View> type) {
		until(type.getSimpleName() + " not shown", () -> walk(current().getWindow().getDecorView(), type::isInstance) != null);
		return walk(current().getWindow().getDecorView(), type::isInstance);
	}

	public View waitFor(String idOrText) {
		until(idOrText + " not shown", () -> find(idOrText) != null);
		return find(idOrText);
	}

	public String screen() {
		if (stack.isEmpty()) {
			return "(no activity)";
		}
		StringBuilder text = new StringBuilder(current().getClass().getSimpleName()).append('\n');
		walk(current().getWindow().getDecorView(), v -> {
			String id = v.getId() > 0x7f000000 ? "#" + idName(v) : "";
			String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
			if (!id.isEmpty() || !t.isEmpty()) {
				text.append(t).append(' ').append(id).append(" <").append(v.getClass().getSimpleName()).append(">\n");
			}
			return false;
		});
		return text.toString();
	}

	/** Ends the run: the activities are closed (so they leave the event bus) and the stand-in stops. */
	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (!controller.get().isDestroyed()) {
				controller.get().finish();
				if (!stopped.contains(controller)) {
					controller.pause().stop();
				}
				controller.destroy();
			}
		}
		stack.clear();
		stopped.clear();
		stub.stop();
		try {
			endProcess();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * What the end of the app's process drops, so that the next test starts the app as a new process
	 * would: the AndroidAnnotations singletons, the app's other singletons, the Dagger component and the
	 * event bus (in this JVM they would carry one test's application context and state into the next).
	 */
	private static void endProcess() throws Exception {
		Path classes = Paths.get(ClassLoader.getSystemResource("de/tellero/carnet/app/ModApp.class").toURI()).getParent();
		List<String> singletons = new ArrayList<>();
		try (Stream<Path> files = Files.walk(classes)) {
			files.filter(f -> f.toString().endsWith("_.class")).forEach(f -> singletons.add(
					"de.tellero.carnet.app." + classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "")));
		}
		for (String name : singletons) {
			reset(Class.forName(name, false, CoreApp.class.getClassLoader()), "instance_");
		}
		for (Class<?> type : new Class<?>[] {AccountManagerFactory.class, PushSettingsManager.class, SmartwatchManager.class,
				EvreZaManager.class, EvreZaManager4.class}) {
			reset(type, "instance");
		}
		reset(BackendEndpoints.class, "configuration");
		reset(EventBus.class, "defaultInstance");
		Field component = Injector.class.getDeclaredField("appComponent");
		component.setAccessible(true);
		component.set(Injector.INSTANCE, DaggerAppComponent.create());
	}

	private static void reset(Class<?> type, String field) throws Exception {
		for (Field declared : type.getDeclaredFields()) {
			if (declared.getName().equals(field) && Modifier.isStatic(declared.getModifiers())) {
				declared.setAccessible(true);
				declared.set(null, null);
			}
		}
	}

	public static View walk(View view, Predicate<View> match) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = walk(group.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
