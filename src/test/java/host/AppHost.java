package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs {@link AppHostRun} in Robolectric, which launches the app as Android
 * would and prints what the screen shows. Arguments: an optional steps file. The backend stand-in
 * listens on the port that the app's setting (assets config/build.properties, backend.url) names.
 */
public class AppHost {

	public static void main(String[] args) {
		if (args.length > 0 && !args[0].isEmpty()) {
			System.setProperty("host.steps", args[0]);
		}
		Result result = new JUnitCore().run(AppHostRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("HOST FAILURE: " + failure.getMessage());
			failure.getException().printStackTrace(System.out);
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
