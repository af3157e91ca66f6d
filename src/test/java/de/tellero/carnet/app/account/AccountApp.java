package de.tellero.carnet.app.account;

import static de.tellero.carnet.app.CoreApp.idName;
import static de.tellero.carnet.app.CoreApp.sleep;
import static de.tellero.carnet.app.CoreApp.walk;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backendstub.BackendStub;
import host.Phone;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.splash.SplashScreenActivity_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.Configuration_;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the phone (key store, screen lock, granted permissions), the backend stand-in with the app
 * pointed at it, activities started and ended as Android would (as the start command's host does), and the
 * screen's views found by id name or text.
 */
public final class AccountApp {

	public final BackendStub stub;
	public final Context context = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

	public AccountApp() throws Exception {
		if (System.getenv("TA_LOG") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		Phone.secureScreenLock(RuntimeEnvironment.getApplication());
		Phone.grantRequestedPermissions(RuntimeEnvironment.getApplication());
		stub = new BackendStub().start(0);
		Configuration_.getInstance_(context).properties.setProperty("backend.url", stub.baseUrl());
		Configuration_.getInstance_(context).properties.setProperty("google.apis.url", stub.baseUrl());
		freshProcess();
	}

	/**
	 * The app's singletons outlive a test in this JVM, where Android would start a new process: drops the
	 * session, demo mode and sticky events that an earlier test left.
	 */
	private void freshProcess() throws Exception {
		EventBus.getDefault().removeAllStickyEvents();
		if (Demonstrator_.getInstance_(context).isInDemoMode()) {
			Demonstrator_.getInstance_(context).leaveDemoMode();
		}
		AccountManager accountManager = accountManager();
		accountManager.cancelLogin(false);
		Field session = AccountManager.class.getDeclaredField("sessionContext");
		session.setAccessible(true);
		((SessionContext) session.get(accountManager)).resetUser();
	}

	public AccountManager accountManager() {
		return AccountManagerFactory.getAccountManager(context);
	}

	/** Starts the app through the launcher intent, accepts the cookie notice when shown, and waits past the splash. */
	public Activity launch() {
		start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		settle();
		if (find("btnAcceptAll") != null) {
			tap("btnAcceptAll");
		}
		await(() -> {
			settle();
			return !(current() instanceof SplashScreenActivity_);
		});
		// the first start asks whether the car is compatible: a model that needs no version, then on
		if (find("modelDropdown") != null) {
			((android.widget.Spinner) find("modelDropdown")).setSelection(1);
			settle();
			tap("nextButton");
			tap("nextButton");
			// then the tutorial of a new installation, through its five pages
			for (int page = 0; page < 5 && find("btnNextOrFinish") != null; page++) {
				tap("btnNextOrFinish");
			}
		}
		return current();
	}

	/** Starts an activity as Android would: the one below is paused and stopped, a cleared task's activities end. */
	@SuppressWarnings("unchecked")
	public void start(Intent intent) {
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			closeActivities();
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			boolean coveredBelow = below != null && !below.get().isFinishing() && !stopped.contains(below);
			if (coveredBelow) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(type, intent).setup());
			if (coveredBelow) {
				below.stop();
				stopped.add(below);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the main looper with its clock moving, starts the activities the app asked for and ends those that
	 * finished, until nothing happens for a while.
	 */
	public void settle() {
		for (int quiet = 0; quiet < 8; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				quiet++;
				sleep(50);
				continue;
			}
			quiet = 0;
			if (next.getComponent() == null) {
				next.setComponent(next.resolveActivity(context.getPackageManager()));
			}
			if (next.getComponent() != null) {
				start(next);
			}
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		stack.removeIf(c -> c.get().isDestroyed());
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null && stopped.remove(top)) {
			top.restart().resume();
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

	/** Waits until an activity of this type is shown. */
	public <T extends Activity> T waitFor(Class<T> type) {
		await(() -> {
			settle();
			return type.isInstance(current());
		});
		return type.cast(current());
	}

	/** The shown view with this id name or text; null when none is shown. */
	public View find(String idOrText) {
		for (View root : roots()) {
			View found = find(root, idOrText);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static View find(View root, String idOrText) {
		View found = walk(root, v -> v.getId() > 0 && idName(v).equals(idOrText));
		return found != null ? found
				: walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(idOrText));
	}

	/** The view with this id in the row (nearest enclosing view having one) that shows the text. */
	public View inRowOf(String text, String id) {
		View view = waitFor(text);
		while (find(view, id) == null) {
			view = (View) view.getParent();
		}
		return find(view, id);
	}

	/** A shown dialog first, then the activity. */
	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		roots.add(current().getWindow().getDecorView());
		return roots;
	}

	/** Waits until a view with this id name or text is shown. */
	public View waitFor(String idOrText) {
		long end = System.currentTimeMillis() + 120000;
		View view;
		while ((view = find(idOrText)) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(idOrText + " not shown\n" + screen());
			}
			settle();
		}
		return view;
	}

	public void tap(String idOrText) {
		View view = find(idOrText);
		if (view == null) {
			throw new AssertionError("nothing shown is " + idOrText + "\n" + screen());
		}
		tap(view);
	}

	/** A touch reaches the nearest view that takes clicks. */
	public void tap(View view) {
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	public void type(String id, String text) {
		((TextView) find(id)).setText(text);
		settle();
	}

	public WebView webView() {
		WebView web = (WebView) walk(current().getWindow().getDecorView(), v -> v instanceof WebView);
		if (web == null) {
			throw new AssertionError("no web view shown\n" + screen());
		}
		return web;
	}

	/**
	 * Posts the sign-in form of the page the web view shows (as the form would) and returns the address the
	 * sign-in sends the web view to, null when it shows the page again.
	 */
	public String signIn(String email, String password) throws Exception {
		return signIn(shadowOf(webView()).getLastLoadedUrl(), email, password);
	}

	public static String signIn(String page, String email, String password) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(page.replace("/oidc/v1/authorize", "/oidc/v1/login")
				+ "&email=" + email + "&password=" + password).openConnection();
		connection.setInstanceFollowRedirects(false);
		String redirect = connection.getHeaderField("Location");
		connection.disconnect();
		return redirect;
	}

	/** Hands the shown web view the address it is sent to (the host's step "redirect URL"). */
	public void redirect(String url) {
		WebView web = webView();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		settle();
	}

	/** The web login from the entry screen up to the vehicle list. */
	public void webLogin(String email, String password) throws Exception {
		if (find("loginButton") != null) {
			tap("loginButton");
		}
		redirect(signIn(email, password));
		waitFor("garageContainer");
	}

	/** Starts the app and logs the user in with the vehicle, up to the main screen. */
	public void login(String email, String password, String vin) throws Exception {
		launch();
		webLogin(email, password);
		tap(vin);
		waitFor(de.tellero.carnet.app.main.MainActivity_.class);
		// the main screen offers the fingerprint unlock once
		if (find("Unlock the app with your fingerprint?") != null) {
			tap("Cancel");
		}
	}

	private static void fragments(androidx.fragment.app.FragmentManager fm, String indent, StringBuilder out) {
		for (androidx.fragment.app.Fragment f : fm.getFragments()) {
			out.append(indent).append(f.getClass().getSimpleName()).append(" resumed=").append(f.isResumed()).append(" hidden=").append(f.isHidden()).append('\n');
			if (f.isAdded()) {
				fragments(f.getChildFragmentManager(), indent + "  ", out);
			}
		}
	}

	public String screen() {
		StringBuilder text = new StringBuilder(current().getClass().getSimpleName()).append('\n');
		for (ActivityController<? extends Activity> c : stack) {
			text.append("activity ").append(c.get().getClass().getSimpleName()).append(" finishing=").append(c.get().isFinishing()).append('\n');
			if (c.get() instanceof androidx.fragment.app.FragmentActivity) {
				fragments(((androidx.fragment.app.FragmentActivity) c.get()).getSupportFragmentManager(), "  ", text);
			}
		}
		for (View root : roots()) {
			walk(root, v -> {
				String id = v.getId() > 0x7f000000 ? "#" + idName(v) : "";
				String t = v instanceof TextView ? ((TextView) v).getText().toString() : "";
				if (!id.isEmpty() || !t.isEmpty()) {
					text.append(t).append(' ').append(id).append(" <").append(v.getClass().getSimpleName()).append(">\n");
				}
				return false;
			});
		}
		return text.toString();
	}

	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		}
	}

	public static <T> T await(Class<T> type) {
		await(() -> EventBus.getDefault().getStickyEvent(type) != null);
		return EventBus.getDefault().getStickyEvent(type);
	}

	/** The app is closed and its process ends; what it stored stays. Then it is started again. */
	public Activity restart() throws Exception {
		leave();
		return launch();
	}

	/** The app is closed and its process ends; what it stored stays. */
	public void leave() throws Exception {
		closeActivities();
		freshProcess();
	}

	/** Closes the activities (as the end of the process would) and stops the stand-in. */
	public void stop() {
		closeActivities();
		stub.stop();
	}

	private void closeActivities() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isDestroyed()) {
				continue;
			}
			if (!stopped.contains(controller)) {
				controller.pause().stop();
			}
			controller.destroy();
		}
		stack.clear();
		stopped.clear();
	}
}
