package host.natives;

import com.talnobex.components.se.SEAgent;
import com.talnobex.tsdk.TeeException;

import devicestub.TeeSimulator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's libSEAgent: registering the SEAgent callbacks with the TEE stand-in, so that its
 * trustlets reach the secure element. Registered for every run in robolectric.properties.
 */
@Implements(SEAgent.class)
public class ShadowSEAgent {

	@Implementation
	protected static void register() throws TeeException {
		TeeSimulator.seAgentRegister();
	}

	@Implementation
	protected static void unregister() {
		TeeSimulator.seAgentUnregister();
	}
}
