/*
 * Turns a received push or appointment reminder into a deep link. handlePushMessage wraps the
 * stored fields in a matching context, hands it to DeepLinkManager and closes the activity.
 */
package de.tellero.carnet.app.deeplink;

import android.app.Activity;

import de.tellero.carnet.app.push.LoudPushMessage;
import de.tellero.carnet.app.utils.L;

public class DeepLinkActivity extends Activity {


	LoudPushMessage loudPushMessage;

	DeepLinkContext.DeepLinkType deepLinkType;

	String appointmentId;

	DeepLinkManager deepLinkManager;

	void handlePushMessage() {
		if (deepLinkType != null) {
			switch (deepLinkType) {
				case LOUD_PUSH:
					deepLinkManager.startDeepLinking(new DeepLinkContextLoudPush(loudPushMessage), this);
					break;
				case APPOINTMENT_REMINDER:
					deepLinkManager.startDeepLinking(new DeepLinkContextAppointment(appointmentId), this);
					break;
				default:
					L.w("Could not handle deep link type '%s'", deepLinkType);
					break;
			}
		}
		else {
			L.w("Deep link type is 'null'");
		}
		// Runs on every path, including unknown or null types, so the activity never stays open.
		finish();
	}

}
