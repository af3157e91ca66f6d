package host;

import backendstub.BackendStub;
import ltlstub.LtlTextServer;
import tshstub.TshServer;
import vaultstub.CredentialVault;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

/**
 * The README's start command: starts the servers the app talks to, then runs {@link AppHostRun} in
 * Robolectric, which launches the app as Android would and prints what the screen shows. Arguments:
 * an optional steps file.
 * <p>
 * The backend stand-in listens where the app's setting (assets config/build.properties, backend.url)
 * points; where that port is taken, on a free one; it answers each of the app's requests after a phone
 * network's round trip ({@link #ROUND_TRIP_MILLIS}). The TEE provisioning stand-in (tshstub), the text
 * server (ltlstub, holding the legal texts) and the test-credential vault (vaultstub) listen on free
 * ports. The app is pointed at them as its own settings allow: config/build.user.properties, which
 * overrides build.properties, is added to a copy of the resource package that this run's Robolectric
 * reads (system property host.resources).
 */
public class AppHost {

	static final String RESOURCES = "target/resources.ap_";
	static final String SETTINGS = "assets/config/build.properties";
	static final String USER_SETTINGS = "assets/config/build.user.properties";
	/** The phone network's round trip that the backend stand-in gives each of the app's requests. */
	static final long ROUND_TRIP_MILLIS = 150;

	public static void main(String[] args) throws Exception {
		if (args.length > 0 && !args[0].isEmpty()) {
			System.setProperty("host.steps", args[0]);
		}
		startServers();
		Result result = new JUnitCore().run(AppHostRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("HOST FAILURE: " + failure.getMessage());
			failure.getException().printStackTrace(System.out);
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the backend, TEE provisioning, text and credential-vault servers; the app's settings name where they listen. */
	static void startServers() throws IOException {
		Properties settings = new Properties();
		Properties user = new Properties();
		try (FileSystem resources = FileSystems.newFileSystem(Paths.get(RESOURCES))) {
			load(settings, resources.getPath(SETTINGS));
			load(user, resources.getPath(USER_SETTINGS));
		}
		settings.putAll(user);
		String configured = settings.getProperty("backend.url");
		BackendStub backend;
		try {
			backend = new BackendStub().start(URI.create(configured).getPort());
		} catch (BindException e) {
			backend = new BackendStub().start(0);
			System.out.println("(host) " + configured + " is taken: the backend stand-in listens at " + backend.baseUrl());
			// every setting that names the configured backend names this one
			for (String key : settings.stringPropertyNames()) {
				if (settings.getProperty(key).startsWith(configured)) {
					user.setProperty(key, backend.baseUrl() + settings.getProperty(key).substring(configured.length()));
				}
			}
		}
		// the phone reaches the backend over its mobile network: each of the app's requests takes a round trip
		backend.state().setRoundTripMillis(ROUND_TRIP_MILLIS);
		System.setProperty("host.backend", backend.baseUrl());
		TshServer tsh = new TshServer().start(0);
		user.setProperty("tee.proxy.url", tsh.baseUrl());
		// the text server holds the legal texts, as its own main() fills it
		LtlTextServer texts = new LtlTextServer().withLegalTexts();
		texts.start(0);
		CredentialVault vault = new CredentialVault(backend.state()).start(0);
		user.setProperty("autofill.url", vault.url());
		user.setProperty("autofill.token", vault.token());
		System.setProperty("ltl.port", String.valueOf(texts.getPort()));
		System.setProperty("host.resources", withUserSettings(user).toString());
	}

	private static void load(Properties properties, Path file) throws IOException {
		if (Files.exists(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				properties.load(in);
			}
		}
	}

	/** A copy of the resource package whose config/build.user.properties holds these settings; gone at exit. */
	private static Path withUserSettings(Properties user) throws IOException {
		Path copy = Files.createTempFile("host-resources", ".ap_");
		copy.toFile().deleteOnExit();
		Files.copy(Paths.get(RESOURCES), copy, StandardCopyOption.REPLACE_EXISTING);
		try (FileSystem resources = FileSystems.newFileSystem(copy);
				OutputStream out = Files.newOutputStream(resources.getPath(USER_SETTINGS))) {
			user.store(out, "written by the start command (host.AppHost)");
		}
		return copy;
	}
}
