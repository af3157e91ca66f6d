package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Play services' side of the Wearable API's connection: while the host's watch is paired
 * ({@link PhoneWatch}), the app's Wearable client connects at once, as it does on a phone with Play
 * services. Every other Play services client connects as before. Registered for every run in
 * robolectric.properties.
 */
@Implements(BaseGmsClient.class)
public class ShadowWearableClient {

	@RealObject
	private BaseGmsClient<?> real;
	private boolean connected;

	@Implementation
	protected void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
		if (!isWearable()) {
			reflector(Client.class, real).connect(callbacks);
			return;
		}
		connected = true;
		new Handler(real.getLooper()).post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
	}

	@Implementation
	protected boolean isConnected() {
		return isWearable() ? connected : reflector(Client.class, real).isConnected();
	}

	@Implementation
	protected boolean isConnecting() {
		return !isWearable() && reflector(Client.class, real).isConnecting();
	}

	@Implementation
	protected void disconnect() {
		if (isWearable()) {
			connected = false;
		} else {
			reflector(Client.class, real).disconnect();
		}
	}

	private boolean isWearable() {
		return PhoneWatch.paired
				&& "com.google.android.gms.wearable.BIND".equals(ReflectionHelpers.callInstanceMethod(real, "getStartServiceAction"));
	}

	@ForType(BaseGmsClient.class)
	interface Client {

		@Direct
		void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks);

		@Direct
		boolean isConnected();

		@Direct
		boolean isConnecting();

		@Direct
		void disconnect();
	}
}
