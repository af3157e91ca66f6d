package host;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Play services' fused location provider on the phone the host plays: it reports the phone's
 * position ({@link Phone#moveTo}) to the callbacks the app registers. Registered for the start's run.
 */
@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

	@Implementation
	protected Task<Location> getLastLocation() {
		return Tasks.forResult(Phone.position());
	}

	@Implementation
	protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		Phone.listen(callback, looper);
		return Tasks.forResult(null);
	}

	@Implementation
	protected Task<Void> removeLocationUpdates(LocationCallback callback) {
		Phone.stopListening(callback);
		return Tasks.forResult(null);
	}
}
