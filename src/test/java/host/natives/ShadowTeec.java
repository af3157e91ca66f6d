package host.natives;

import com.talnobex.teec4java.NativeReturn;
import com.talnobex.teec4java.Parameter;

import devicestub.TeeSimulator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's libTee / libTeeJni: the native methods of Teec, served by the TEE stand-in. The
 * library loads of the class pass (Robolectric lets System.loadLibrary through in instrumented
 * classes). Registered for every run in robolectric.properties.
 */
@Implements(className = "com.talnobex.teec4java.Teec")
public class ShadowTeec {

	@Implementation
	protected static long initializeContext(String tssVersion) {
		return TeeSimulator.initializeContext(tssVersion);
	}

	@Implementation
	protected static void finalizeContext(long context) {
		TeeSimulator.finalizeContext(context);
	}

	@Implementation
	protected static long openSession(long context, byte[] destination, NativeReturn ret) {
		return TeeSimulator.openSession(context, destination, ret);
	}

	@Implementation
	protected static void invokeCommand(long session, int commandId, Parameter p0, Parameter p1, Parameter p2, Parameter p3, NativeReturn ret) {
		TeeSimulator.invokeCommand(session, commandId, p0, p1, p2, p3, ret);
	}

	@Implementation
	protected static void closeSession(long session) {
		TeeSimulator.closeSession(session);
	}
}
