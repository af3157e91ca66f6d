package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The host's part of the start: Android's role, played by Robolectric. Starts the app through the
 * manifest's launcher intent, starts each activity the app asks for, and prints the screen (visible
 * texts and view ids, one line each) after the start and after each step of the steps file
 * (system property host.steps): {@code tap ID-OR-TEXT}, {@code type ID TEXT}, {@code back},
 * {@code wait MILLIS}, {@code redirect URL} (hands the shown web view the address it would be sent to).
 */
@RunWith(AppHostRun.Runner.class)
public class AppHostRun {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
	private final PrintStream out = System.out;

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String backendUrl = System.getProperty("host.backend");
		// The phone's user allows what the app asks for.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		PhoneParts.start(app, backendUrl);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launch);
		settle();
		print("start");
		String steps = System.getProperty("host.steps");
		List<String> lines = steps == null ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			step(line);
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

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws ClassNotFoundException {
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
	}

	/**
	 * Runs the main looper, its clock moving with real time, and starts what the app asked Android to
	 * start, until nothing has happened for three seconds (background work posts back to the main thread).
	 */
	private void settle() throws ClassNotFoundException, InterruptedException {
		for (int quiet = 0; quiet < 30; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (shown() != null) {
				PhoneParts.settle(shown());
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				quiet++;
				Thread.sleep(100);
				continue;
			}
			quiet = 0;
			if (next.getComponent() == null) {
				next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
			}
			if (next.getComponent() != null) {
				start(next);
			} else {
				out.println("(host) no activity for " + next);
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

	private List<Activity> activities() {
		List<Activity> list = new ArrayList<>();
		for (ActivityController<? extends Activity> controller : stack) {
			list.add(controller.get());
		}
		return list;
	}

	private Activity current() {
		Activity shown = shown();
		if (shown == null) {
			throw new IllegalStateException("no activity is shown");
		}
		return shown;
	}

	private Activity shown() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	private void step(String line) {
		String[] parts = line.split("\\s+", 3);
		View root = current().getWindow().getDecorView();
		switch (parts[0]) {
			case "tap":
				find(root, line.substring(4).trim()).performClick();
				break;
			case "type":
				((EditText) find(root, parts[1])).setText(parts.length > 2 ? parts[2] : "");
				break;
			case "back":
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "wait":
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
				break;
			case "redirect":
				WebView web = (WebView) findType(root, WebView.class);
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, parts[1]);
				break;
			default:
				if (!PhoneParts.step(line, current())) {
					throw new IllegalArgumentException("unknown step: " + line);
				}
		}
	}

	private View find(View root, String idOrText) {
		View byId = walk(root, v -> v.getId() != View.NO_ID && idName(v).equals(idOrText));
		View found = byId != null ? byId
				: walk(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(idOrText));
		if (found == null) {
			throw new IllegalArgumentException("nothing shown is " + idOrText);
		}
		return found;
	}

	private View findType(View root, Class<?> type) {
		View found = walk(root, type::isInstance);
		if (found == null) {
			throw new IllegalArgumentException("no " + type.getSimpleName() + " is shown");
		}
		return found;
	}

	private interface Match {
		boolean test(View view);
	}

	private View walk(View view, Match match) {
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
			return String.valueOf(view.getId());
		}
	}

	private void print(String after) {
		Activity activity = current();
		out.println("== screen after: " + after + " (" + activity.getClass().getSimpleName() + ")");
		walk(activity.getWindow().getDecorView(), v -> {
			String id = v.getId() != View.NO_ID && v.getId() > 0x7f000000 ? "#" + idName(v) : "";
			String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
			if (!text.isEmpty() || !id.isEmpty()) {
				out.println((text.isEmpty() ? "" : "\"" + text.replace('\n', ' ') + "\" ") + id
						+ " <" + v.getClass().getSimpleName() + ">");
			}
			return false;
		});
	}
}
