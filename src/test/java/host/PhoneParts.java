package host;

import android.app.Activity;
import android.app.Application;

/**
 * The parts of the phone that the host plays beside the screen: Play services' push and wearable
 * services, the calendar, the NFC stack, the user's answers to permission requests, and what a person
 * does at the car. {@link AppHostRun} hands them the start, each step that is theirs and each turn of
 * the main looper.
 */
final class PhoneParts {

	private PhoneParts() {
	}

	/** At the start, once the servers run ({@code backendUrl} is the backend stand-in's base URL). */
	static void start(Application app, String backendUrl) {
	}

	/** Runs a step of these parts; false where the step is none of theirs. */
	static boolean step(String line, Activity top) {
		return false;
	}

	/** After each turn of the main looper: answers what the app asked of these parts. */
	static void settle(Activity top) {
	}
}
