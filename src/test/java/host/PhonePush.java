package host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

import org.robolectric.Robolectric;

/**
 * Play services' push: the app's receiving service (the manifest's MESSAGING_EVENT service) gets
 * this phone's push token at the start, and a step {@code push KEY=VALUE ...} delivers a message
 * with that data.
 */
final class PhonePush {

	private static FirebaseMessagingService service;
	private static int messages;

	private PhonePush() {
	}

	static void start(Application app) throws ClassNotFoundException {
		ResolveInfo found = app.getPackageManager().resolveService(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		service = (FirebaseMessagingService) Robolectric.buildService(
				Class.forName(found.serviceInfo.name).asSubclass(Service.class)).create().get();
		service.onNewToken("phone-" + UUID.randomUUID());
	}

	static void push(String data) {
		RemoteMessage.Builder message = new RemoteMessage.Builder("backend@gcm.googleapis.com")
				.setMessageId("message-" + ++messages);
		for (String pair : data.split("\\s+")) {
			int equals = pair.indexOf('=');
			message.addData(pair.substring(0, equals), pair.substring(equals + 1));
		}
		service.onMessageReceived(message.build());
	}
}
