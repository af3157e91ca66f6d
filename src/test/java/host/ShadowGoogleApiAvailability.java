package host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's side of Play services: the host is a phone that has them, as the app's users do.
 * Registered for every run in robolectric.properties.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	@Implementation
	protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
		return ConnectionResult.SUCCESS;
	}
}
