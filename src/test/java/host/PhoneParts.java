package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The parts of the phone that the host plays beside the screen: Play services' push and wearable
 * services, the calendar, the NFC stack, the user's answers to permission requests, and what a person
 * does at the car. {@link AppHostRun} hands them the start, each step that is theirs and each turn of
 * the main looper, after which the notifications newly shown in the status bar
 * ({@code (notification) TITLE: TEXT}) and the diagnosis records newly received by the backend
 * stand-in ({@code (diagnosis) JSON}) are printed. Their steps: {@code push KEY=VALUE ...}, {@code watch JSON},
 * {@code calendar TITLE | ADDRESS | START}, {@code nfc-transaction AID DATA}, {@code deny PERMISSION},
 * {@code deny-always PERMISSION}, {@code car ACTION VIN [VALUE]}.
 */
final class PhoneParts {

	private static String backendUrl;
	/** The notifications in the phone's status bar that have been printed. */
	private static final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
	/** The diagnosis records of the backend stand-in that have been printed. */
	private static int diagnosisPrinted;

	private PhoneParts() {
	}

	/** At the start, once the servers run ({@code backendUrl} is the backend stand-in's base URL). */
	static void start(Application app, String backendUrl) throws Exception {
		PhoneParts.backendUrl = backendUrl;
		PhoneWatch.pair();
		PhoneCalendar.start();
		PhonePush.start(app);
	}

	/** Runs a step of these parts; false where the step is none of theirs. */
	static boolean step(String line, Activity top) {
		String[] parts = line.split("\\s+", 2);
		String rest = parts.length > 1 ? parts[1].trim() : "";
		try {
			switch (parts[0]) {
				case "push":
					PhonePush.push(rest);
					return true;
				case "watch":
					PhoneWatch.deliver(top.getApplication(), rest);
					return true;
				case "calendar":
					PhoneCalendar.add(rest);
					return true;
				case "nfc-transaction":
					nfcTransaction(top.getApplication(), rest.split("\\s+"));
					return true;
				case "deny":
				case "deny-always":
					PhonePermissions.deny(top.getApplication(), rest, parts[0].equals("deny-always"));
					return true;
				case "car":
					String[] args = rest.split("\\s+", 3);
					// a value written #ID is the text the phone shows there, read off the screen by the person at the car
					if (args.length > 2 && args[2].startsWith("#")) {
						args[2] = ((TextView) Screen.one(top, args[2].substring(1), 0).view).getText().toString();
					}
					car(args);
					return true;
				default:
					return false;
			}
		} catch (Exception e) {
			throw new IllegalStateException(line, e);
		}
	}

	/** After each turn of the main looper: answers what the app asked of these parts. */
	static void settle(Activity top) {
		PhoneWatch.printSent();
		printDiagnosis();
		PhonePermissions.answer(top);
		for (Notification notification : shadowOf(top.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
			if (shown.add(notification)) {
				System.out.println("(notification) " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
						+ ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	/**
	 * The NFC stack's transaction event after a tap at the car (AID and DATA in hex), broadcast to
	 * the app; the work that its receiver queues for a job service then runs as Android runs it.
	 */
	private static void nfcTransaction(Application app, String[] hex) throws Exception {
		Intent event = new Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT")
				.putExtra("com.gsma.services.nfc.extra.AID", BaseEncoding.base16().decode(hex[0].toUpperCase()))
				.putExtra("com.gsma.services.nfc.extra.DATA", BaseEncoding.base16().decode(hex[1].toUpperCase()));
		JobScheduler jobs = app.getSystemService(JobScheduler.class);
		List<JobInfo> before = new ArrayList<>(jobs.getAllPendingJobs());
		app.sendBroadcast(event);
		shadowOf(Looper.getMainLooper()).idle();
		for (JobInfo job : jobs.getAllPendingJobs()) {
			if (before.contains(job)) {
				continue;
			}
			jobs.cancel(job.getId());
			Object service = Robolectric.buildService(Class.forName(job.getService().getClassName())
					.asSubclass(android.app.Service.class)).create().get();
			new Thread(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleWork",
					ReflectionHelpers.ClassParameter.from(Intent.class, event))).start();
		}
	}

	/** What a person does at the car: the backend stand-in's control route answers what happened. */
	private static void car(String[] args) throws IOException {
		String url = backendUrl + "/stub/v1/car/" + args[0] + "?vin=" + URLEncoder.encode(args[1], "UTF-8")
				+ (args.length > 2 ? "&value=" + URLEncoder.encode(args[2], "UTF-8") : "");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		int status = connection.getResponseCode();
		try (InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream()) {
			System.out.println("(car) " + (status / 100 == 2 ? "" : status + " ") + new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		}
	}

	/** Prints each diagnosis (E2E) record that the backend stand-in received since the last print. */
	private static void printDiagnosis() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl + "/stub/v1/diagnosis?from=" + diagnosisPrinted).openConnection();
			try (InputStream in = connection.getInputStream()) {
				for (String record : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
					if (!record.isEmpty()) {
						diagnosisPrinted++;
						System.out.println("(diagnosis) " + record);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
