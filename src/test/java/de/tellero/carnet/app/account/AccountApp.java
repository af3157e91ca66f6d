package de.tellero.carnet.app.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backendstub.BackendStub;
import keystorestub.AndroidKeyStoreProvider;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.splash.SplashScreenActivity_;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.Configuration_;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the backend stand-in with the app pointed at it, activities started as Android would
 * start them, and the screen's views found by id name or text.
 */
public final class AccountApp {

	public final BackendStub stub;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public AccountApp() throws Exception {
		// the phone: a key store and a screen lock
		AndroidKeyStoreProvider.install();
		KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setIsDeviceSecure(true);
		freshProcess();
		stub = new BackendStub().start(0);
		Configuration_.getInstance_(RuntimeEnvironment.getApplication()).properties.setProperty("backend.url", stub.baseUrl());
		Configuration_.getInstance_(RuntimeEnvironment.getApplication()).properties.setProperty("google.apis.url", stub.baseUrl());
	}

	/**
	 * The app's singletons outlive a test in this JVM, where Android would start a new process: drops the
	 * session, demo mode and sticky events that an earlier test left.
	 */
	private static void freshProcess() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EventBus.getDefault().removeAllStickyEvents();
		if (Demonstrator_.getInstance_(context).isInDemoMode()) {
			Demonstrator_.getInstance_(context).leaveDemoMode();
		}
		AccountManager accountManager = AccountManagerFactory.getAccountManager(context);
		accountManager.cancelLogin(false);
		Field session = AccountManager.class.getDeclaredField("sessionContext");
		session.setAccessible(true);
		((SessionContext) session.get(accountManager)).resetUser();
	}

	/** Waits until an activity of this type is shown. */
	public <T extends Activity> T waitFor(Class<T> type) {
		AccountApp.await(() -> {
			settle();
			return type.isInstance(current());
		});
		return type.cast(current());
	}

	/** Starts the app through the launcher intent and accepts the cookie notice when it is shown. */
	public Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		settle();
		if (find("btnAcceptAll") != null) {
			tap("btnAcceptAll");
		}
		// the splash goes on when its background checks are done
		await(() -> {
			settle();
			return !(current() instanceof SplashScreenActivity_);
		});
		return current();
	}

	@SuppressWarnings("unchecked")
	public void start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper and starts the activities the app asked for, until nothing happens for a while. */
	public void settle() {
		for (int quiet = 0; quiet < 8; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				quiet++;
				sleep(60);
				continue;
			}
			quiet = 0;
			if (next.getComponent() != null) {
				start(next);
			}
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

	/** The shown view with this id name or text; null when none is shown. */
	public View find(String idOrText) {
		View root = current().getWindow().getDecorView();
		View found = walk(root, v -> v.getId() > 0 && idName(v).equals(idOrText));
		return found != null ? found
				: walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(idOrText));
	}

	public void tap(String idOrText) {
		View view = find(idOrText);
		if (view == null) {
			throw new AssertionError("nothing shown is " + idOrText + "\n" + screen());
		}
		// a touch reaches the nearest view that takes clicks
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Waits until a view with this id name or text is shown. */
	public View waitFor(String idOrText) {
		long end = System.currentTimeMillis() + 15000;
		View view;
		while ((view = find(idOrText)) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError(idOrText + " not shown\n" + screen());
			}
			settle();
		}
		return view;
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

	public String screen() {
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

	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	public static <T> T await(Class<T> type) {
		long end = System.currentTimeMillis() + 15000;
		T event;
		while ((event = EventBus.getDefault().getStickyEvent(type)) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + type.getSimpleName());
			}
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		return event;
	}

	/** Closes the activities (as the end of the process would) and stops the stand-in. */
	public void stop() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already paused or destroyed
			}
		}
		stub.stop();
	}

	private static View walk(View view, Predicate<View> match) {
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

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
