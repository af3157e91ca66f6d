package host.natives;

import com.talnobex.evreza.Connector;
import com.talnobex.tsdk.MemRefInOut;
import com.talnobex.tsdk.MemRefOutput;
import com.talnobex.tsdk.TeeException;

import devicestub.TeeSimulator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's libConnectorJavaClient: the native methods of Connector that reach the digital-key
 * trustlet, served by the TEE stand-in. Registered for every run in robolectric.properties.
 */
@Implements(Connector.class)
public class ShadowConnector {

	@Implementation
	protected static void idApdu(MemRefInOut buffer) throws TeeException {
		TeeSimulator.connectorApdu(buffer);
	}

	@Implementation
	protected static void idAssetProvisioning(int imageId, MemRefOutput data) throws TeeException {
		TeeSimulator.connectorAssetProvisioning(imageId, data);
	}

	@Implementation
	protected static void idSetUISetting(int brandId, int langId, int styleId, int density, int dpi, MemRefOutput out) throws TeeException {
		TeeSimulator.connectorSetUISetting(brandId, langId, styleId, density, dpi, out);
	}

	@Implementation
	protected static void idGetTaInfo(MemRefOutput taVersion, MemRefOutput deviceId) {
		TeeSimulator.connectorGetTaInfo(taVersion, deviceId);
	}
}
