package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.adobe.marketing.mobile.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part of the start: Android's role, played by Robolectric, on the phone that {@link Phone}
 * sets up. Starts the app through the manifest's launcher intent, starts each activity the app asks
 * for (with the task flags and launch modes that Android honours), hands what is meant for other apps
 * to them, and prints the screen ({@link Screen}: every window, the activity's first) and each intent
 * handed to another app after the start and after each step of the steps file (system property
 * host.steps). The steps are listed in the README's start section.
 */
@RunWith(AppHostRun.Runner.class)
@Config(shadows = ShadowFusedLocationProviderClient.class,
		instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.location"})
public class AppHostRun {

	private static final Pattern NTH = Pattern.compile("(.*?)\\s+@(\\d+)");
	/** {@code pull ID MILLIS}: the pull held that long. */
	private static final Pattern HELD = Pattern.compile("(\\S+)\\s+(\\d+)");
	/** {@code wheel ID ENTRY}, the wheel named as for a tap (ID or ID @N). */
	private static final Pattern WHEEL = Pattern.compile("(\\S+(?:\\s+@\\d+)?)\\s+(.+)");
	/** How long a user waits for the view a step names to be shown before the step fails. */
	private static final long WAIT_FOR_VIEW_MILLIS = 30_000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
	private final List<String> toOtherApps = new ArrayList<>();
	/** Each activity started for a result: the activity that asked and its request code. */
	private final Map<ActivityController<? extends Activity>, Object[]> resultTo = new HashMap<>();
	private final PrintStream out = System.out;
	private boolean screenOff;
	private int toasts;
	private int analyticsHits;

	@Test
	public void run() throws Exception {
		Phone.setUp(app);
		PhoneParts.start(app, System.getProperty("host.backend"));
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		print("start");
		String steps = System.getProperty("host.steps");
		List<String> lines = steps == null ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			stepWhenShown(line);
			settle();
			print(line);
		}
	}

	/**
	 * Robolectric reading the resource package that {@link AppHost} gave this run (with the settings
	 * that point the app at the servers), where the start command gave one.
	 */
	public static class Runner extends RobolectricTestRunner {

		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties properties = new Properties();
			properties.putAll(super.getBuildSystemApiProperties());
			if (System.getProperty("host.resources") != null) {
				properties.setProperty("android_resource_apk", System.getProperty("host.resources"));
			}
			return properties;
		}
	}

	/**
	 * Starts the activity as Android would: NEW_TASK with CLEAR_TASK ends the task's activities first;
	 * CLEAR_TOP and a singleTask activity already running end those above it, which then gets the
	 * intent; else the new activity covers the one below (a noHistory one below ends).
	 */
	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			while (!stack.isEmpty()) {
				end(stack.get(stack.size() - 1));
			}
		}
		ActivityController<? extends Activity> running = null;
		for (ActivityController<? extends Activity> controller : stack) {
			if (controller.get().getClass().getName().equals(intent.getComponent().getClassName()) && !controller.get().isFinishing()) {
				running = controller;
			}
		}
		boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
		if (running != null && (clearTop || singleTop && running == top())) {
			while (top() != running) {
				end(top());
			}
			if (singleTop) {
				if (stopped.remove(running)) {
					running.restart();
				} else {
					running.pause();
				}
				running.newIntent(intent).resume();
				return;
			}
			end(running);
		}
		ActivityController<? extends Activity> below = top();
		boolean covered = below != null && !stopped.contains(below);
		if (covered) {
			below.pause();
		}
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.add(Robolectric.buildActivity(type, intent).setup());
		if (covered) {
			below.stop();
			stopped.add(below);
		}
		if (below != null && (app.getPackageManager().getActivityInfo(below.get().getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
			below.get().finish();
		}
	}

	/** The top activity of the task (finishing or not), null when there is none. */
	private ActivityController<? extends Activity> top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Ends the activity: finished, paused and stopped where it still runs, destroyed. */
	private void end(ActivityController<? extends Activity> controller) {
		if (!controller.get().isFinishing()) {
			controller.get().finish();
		}
		if (!controller.get().isDestroyed()) {
			if (!stopped.remove(controller)) {
				controller.pause().stop();
			}
			controller.destroy();
		}
		stack.remove(controller);
		Object[] asking = resultTo.remove(controller);
		if (asking != null && stack.contains(asking[0])) {
			// its result goes to the activity that asked for it, before that one is shown again
			ShadowActivity ended = shadowOf(controller.get());
			shadowOf(((ActivityController<?>) asking[0]).get()).internalCallDispatchActivityResult(null, (Integer) asking[1],
					ended.getResultCode(), ended.getResultIntent());
		}
	}

	/**
	 * Runs the main looper, its clock moving with real time, starts what the app asked Android to
	 * start and hands other apps what is theirs, until for two seconds nothing was started and the
	 * screen stayed the same (a minute at most). Finished activities end; the one that comes to the
	 * top is shown again (unless the screen is off).
	 */
	private void settle() throws Exception {
		String before = "";
		for (int quiet = 0, turns = 0; quiet < 20 && turns < 600; turns++) {
			rest(100);
			if (shown() != null) {
				// the windows are drawn as a phone draws its frames: what moves by drawing (a pager's scroll) goes on
				Screen.windows(shown()).forEach(Finger::draw);
				PhoneParts.settle(shown());
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				quiet = 0;
				hand(next, requestCode(next));
				continue;
			}
			ByteArrayOutputStream screen = new ByteArrayOutputStream();
			if (shown() != null) {
				Screen.print(new PrintStream(screen), shown());
			}
			quiet = screen.toString().equals(before) ? quiet + 1 : 0;
			before = screen.toString();
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing()) {
				end(controller);
			}
		}
		if (top() != null && !screenOff && stopped.remove(top())) {
			top().restart().resume();
		}
	}

	/**
	 * Lets real time pass with the main thread awake, as a phone's is: what other threads post to it
	 * runs as it comes, and its clock moves with real time.
	 */
	private static void rest(long millis) throws InterruptedException {
		long last = System.nanoTime();
		for (long end = last + millis * 1_000_000L; last < end; ) {
			Thread.sleep(1);
			long now = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
			last = now;
		}
	}

	/** The request code that the app started the intent with for a result (-1 when it asked for none). */
	private static int requestCode(Intent intent) {
		Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
		ShadowActivity.IntentForResult started = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
		return started != null && started.intent == intent ? started.requestCode : -1;
	}

	/**
	 * An intent the app started: the app's own activity is started (one started for a result gives it to the
	 * activity that asked, when it ends); what another app handles goes to it.
	 */
	private void hand(Intent intent, int requestCode) throws Exception {
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			// the system's permission dialog, which the phone's user answers (PhonePermissions)
			return;
		}
		if (intent.getComponent() == null) {
			ResolveInfo own = null;
			ResolveInfo other = null;
			for (ResolveInfo handler : app.getPackageManager().queryIntentActivities(intent, 0)) {
				if (handler.activityInfo.packageName.equals(app.getPackageName())) {
					own = own == null ? handler : own;
				} else {
					other = other == null ? handler : other;
				}
			}
			ResolveInfo handler = other != null ? other : own;
			if (handler != null) {
				intent.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name));
			}
		}
		if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
			ActivityController<? extends Activity> asking = top();
			start(intent);
			if (requestCode >= 0 && asking != null && top() != asking) {
				resultTo.put(top(), new Object[] {asking, requestCode});
			}
		} else {
			toOtherApps.add((intent.getComponent() == null ? "(no app for it) " : "(to " + intent.getComponent().getPackageName() + ") ")
					+ describe(intent));
		}
	}

	/** An intent in one line: action, address, type and extras; the share sheet's title and the intent it offers. */
	static String describe(Intent intent) {
		StringBuilder line = new StringBuilder();
		if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
			line.append("share sheet \"").append(intent.getCharSequenceExtra(Intent.EXTRA_TITLE)).append("\" offering ");
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		line.append(String.valueOf(intent.getAction()).replace("android.intent.action.", ""));
		if (intent.getData() != null) {
			line.append(' ').append(intent.getData());
		}
		if (intent.getType() != null) {
			line.append(' ').append(intent.getType());
		}
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : new TreeSet<>(extras.keySet())) {
				Object value = extras.get(key);
				line.append(' ').append(key.replace("android.intent.extra.", "")).append('=')
						.append(value instanceof Object[] ? java.util.Arrays.toString((Object[]) value) : String.valueOf(value).replace('\n', ' '));
			}
		}
		return line.toString();
	}

	/** The activity the user sees, null when the app shows none. */
	private Activity shown() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	private Activity current() {
		Activity shown = shown();
		if (shown == null) {
			throw new IllegalStateException("the app shows nothing");
		}
		return shown;
	}

	/**
	 * Runs the step; where the view that it names is not shown yet (the next screen still loading), the user waits for
	 * it as the screen goes on, up to {@link #WAIT_FOR_VIEW_MILLIS}, before the step fails.
	 */
	private void stepWhenShown(String line) throws Exception {
		long end = System.currentTimeMillis() + WAIT_FOR_VIEW_MILLIS;
		while (true) {
			try {
				step(line);
				return;
			} catch (RuntimeException e) {
				Throwable cause = e;
				while (cause.getCause() != null && !(cause instanceof Screen.NotShown)) {
					cause = cause.getCause();
				}
				if (!(cause instanceof Screen.NotShown) || System.currentTimeMillis() > end) {
					throw e;
				}
			}
			settle();
		}
	}

	private void step(String line) throws Exception {
		String[] parts = line.split("\\s+", 3);
		String rest = line.substring(parts[0].length()).trim();
		switch (parts[0]) {
			case "tap":
				Finger.tap(named(rest));
				break;
			case "longtap":
				Finger.longTap(Screen.one(current(), rest, 0).view);
				break;
			case "type":
				// typed as on a keyboard, a character at a time
				TextView input = (TextView) Screen.one(current(), parts[1], 0).view;
				input.setText("");
				(parts.length > 2 ? parts[2] : "").codePoints().forEach(c -> input.append(new String(Character.toChars(c))));
				break;
			case "done":
				Finger.done((TextView) Screen.one(current(), rest, 0).view);
				break;
			case "select":
				((AdapterView<?>) Screen.one(current(), parts[1], 0).view).setSelection(Integer.parseInt(parts[2]));
				break;
			case "tab":
				Finger.tab(Screen.one(current(), parts[1], 0).view, Integer.parseInt(parts[2]));
				break;
			case "pull":
				Matcher held = HELD.matcher(rest);
				Finger.pull(Screen.one(current(), held.matches() ? held.group(1) : rest, 0).view, held.matches() ? Long.parseLong(held.group(2)) : 0);
				break;
			case "wheel":
				Matcher wheel = WHEEL.matcher(rest);
				if (!wheel.matches()) {
					throw new IllegalArgumentException("wheel ID ENTRY: " + line);
				}
				Finger.wheel(named(wheel.group(1)).view, wheel.group(2));
				break;
			case "drag":
				String[] places = rest.split("\\s*\\|\\s*", 2);
				if (places.length < 2) {
					throw new IllegalArgumentException("drag X | Y: " + line);
				}
				Finger.drag(named(places[0]).view, named(places[1]).view);
				break;
			case "back":
				List<View> windows = Screen.windows(current());
				View window = windows.get(windows.size() - 1);
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				rest(Long.parseLong(parts[1]));
				break;
			case "redirect":
				WebForms.open(webView(), parts[1]);
				break;
			case "signin":
				WebForms.signIn(webView(), parts[1], parts[2]);
				break;
			case "submit":
				Map<String, String> typed = new LinkedHashMap<>();
				for (String field : rest.isEmpty() ? new String[0] : rest.split("\\s+")) {
					typed.put(field.substring(0, field.indexOf('=')), field.substring(field.indexOf('=') + 1));
				}
				WebForms.submit(webView(), typed);
				break;
			case "open":
				fromOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE));
				break;
			case "share":
				fromOutside(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, rest));
				break;
			case "location":
				Phone.moveTo(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
				break;
			case "finger":
				if (!rest.equals("ok") && !rest.equals("wrong")) {
					throw new IllegalArgumentException("finger ok or finger wrong: " + line);
				}
				Phone.finger(rest.equals("ok"));
				break;
			case "background":
				screen(false);
				break;
			case "foreground":
				screen(true);
				break;
			default:
				if (!PhoneParts.step(line, shown())) {
					throw new IllegalArgumentException("unknown step: " + line);
				}
		}
	}

	/** The view a step names as X or X @N (the N-th shown as X). */
	private Screen.Match named(String what) {
		Matcher nth = NTH.matcher(what);
		return nth.matches() ? Screen.one(current(), nth.group(1), Integer.parseInt(nth.group(2))) : Screen.one(current(), what, 0);
	}

	/** The web view shown on top. */
	private WebView webView() {
		List<View> windows = Screen.windows(current());
		for (int i = windows.size() - 1; i >= 0; i--) {
			List<View> found = new ArrayList<>();
			Screen.walk(current(), windows.get(i), v -> {
				if (v instanceof WebView) {
					found.add(v);
				}
			});
			if (!found.isEmpty()) {
				return (WebView) found.get(0);
			}
		}
		throw new IllegalStateException("no web view is shown");
	}

	/** Another app (or a notification) starts the app with the intent; the manifest's filters choose the activity. */
	private void fromOutside(Intent intent) throws Exception {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setPackage(app.getPackageName());
		// as Instrumentation does for every started activity: a SEND's text and stream go into the intent's ClipData
		intent.migrateExtraStreamToClipData(app);
		ResolveInfo handler = app.getPackageManager().resolveActivity(intent, 0);
		if (handler == null) {
			throw new IllegalStateException("no activity of the app takes " + describe(intent));
		}
		start(intent.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name)));
	}

	/** The screen turned off (the shown activity stops) or on again (it is shown again). */
	private void screen(boolean on) {
		screenOff = !on;
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
		if (!on && top() != null && !stopped.contains(top())) {
			top().pause().stop();
			stopped.add(top());
		}
		app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		if (on) {
			app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		}
	}

	private void print(String after) {
		Activity activity = shown();
		out.println("== screen after: " + after + " (" + (activity == null ? "the app shows nothing" : activity.getClass().getSimpleName())
				+ (screenOff ? ", screen off" : "") + ")");
		if (activity != null) {
			Screen.print(out, activity);
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("-- toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
		}
		for (String intent : toOtherApps) {
			out.println("-- intent " + intent);
		}
		toOtherApps.clear();
		printAnalytics();
	}

	/** The hits the analytics library recorded since the last print (while the user opted in): kind, name, data. */
	private void printAnalytics() {
		List<MobileCore.Hit> hits = MobileCore.getRecordedHits();
		for (MobileCore.Hit hit : hits.subList(Math.min(analyticsHits, hits.size()), hits.size())) {
			out.println("(analytics) " + hit.type + (hit.name != null ? " " + hit.name : "") + (hit.data.isEmpty() ? "" : " " + new TreeMap<>(hit.data)));
		}
		analyticsHits = hits.size();
	}
}
