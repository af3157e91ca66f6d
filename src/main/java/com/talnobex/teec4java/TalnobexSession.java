/*
 * Wraps one native TEE session, opened within a caller-supplied Context, and sends commands to the
 * trusted application identified by a UUID. Every native call reports its status through a
 * NativeReturn. Teec.errorToException turns that status into an exception, which is rethrown as
 * TEEUnavailableException. The session handle is closed by close, or by finalize if it is still
 * nonzero; close can also close the Context.
 */
package com.talnobex.teec4java;

import android.util.Base64;

import com.talnobex.components.thpagent.agent.Logger;
import com.talnobex.components.thpagent.exception.TEEUnavailableException;
import com.talnobex.utils.HexUtils;

final public class TalnobexSession implements Session {

	private Context context;
	private Logger log;
	private boolean open = false;
	private long session;
	private byte[] uuid;

	public TalnobexSession(Context context, byte[]  destination, Logger logger) throws TEEUnavailableException {
		this.uuid =  destination;
		this.context = context;
		// The session logs through its own Logger tagged TEEC4JAVA, copying the caller's level and
		// use case; the caller's logger is used only for the opening message below.
		this.log = new Logger(logger.getLevel(),"TEEC4JAVA",logger.getUseCase());
		NativeReturn ret = new NativeReturn();
		logger.debug("opening session to " + HexUtils.toHexString(destination));
		 session = Teec.openSession(this.context.context, destination, ret);
		try {
			Teec.errorToException(ret.getStatus(),ret.getOrigin(),"TEEC_openSession");
		} catch (Exception e) {
			throw new TEEUnavailableException(e.getMessage(),e);
		}
		// A zero handle leaves open false even when the status check above did not throw.
		if (session != 0) {
			open = true;
		}
	}
	
	/** Invoke command within Trustlet
	 * @param commandId trustlet command id
	 */
	@Override
	final public void invoke(int commandId) throws TEEUnavailableException {
		invoke(commandId,null,null);
	}
	
	/** Invoke command within Trustlet
	 * @param commandId trustlet command id
	 * @param p0 parameter 0
	 */
	@Override
	final public void invoke(int commandId,MemoryReference p0) throws TEEUnavailableException {
		invoke(commandId,p0,null);
	}
	
	/** Invoke command within Trustlet
	 * @param commandId trustlet command id
	 * @param p0 parameter 0
	 * @param p1 parameter 1
	 */
	@Override
	final public void invoke(int commandId,MemoryReference p0,MemoryReference p1) throws TEEUnavailableException {
		NativeReturn ret = new NativeReturn();
		if (p0 != null) {
			// Only the first parameter's buffer is traced, in base64 and hex; p1 is never logged.
			log.trace("InvokeCommand parameter 1 buffer (base64):" + Base64.encodeToString(p0.buffer, Base64.NO_WRAP));
			log.trace("InvokeCommand parameter 1 buffer (hex):" + HexUtils.toHexString(p0.buffer));
		}
		log.debug(String.format("InvokeCommand with command id 0x%X started", commandId));
		// The third and fourth parameter slots are always passed as null.
		Teec.invokeCommand(session, commandId, p0, p1, null, null, ret);
		log.debug(String.format("InvokeCommand result: 0x%08X", ret.getStatus()));
		try {
			Teec.errorToException(ret.getStatus(), ret.getOrigin(), "TEEC_invokeCommand");
		} catch (Exception e) {
			// The raw status is kept as nativeReturnCode, widened to Long.
			throw new TEEUnavailableException(e.getMessage(),e, new Long(ret.getStatus()));
		}
	}

	@Override
	final public void close(boolean andContext) {
    	log.debug("closing session to %s ",HexUtils.toHexString(this.uuid));
    	Teec.closeSession(session);
    	// Zeroing the handle stops finalize from closing the session a second time.
    	session = 0; // prevent finalize()
		open = false;
    	log.debug("closed session to %s ",HexUtils.toHexString(this.uuid));
		// The Context was passed in from outside, so it is closed only when andContext is true.
		if (andContext) {
			log.trace("clearing context");
			this.context.close();
			log.trace("context cleared");
		}
	}

	@Override
    final public void close() {
		close(false);
    }

	/** Automaticaly close session when object is destroyed
	 * @throws Throwable
	 */
	@Override
	final protected void finalize() throws Throwable {
		if (session != 0) {
			Teec.closeSession(session);
		}
		super.finalize();
		open = false;
	}

	/**
	 * Return status of Trustlet session.
	 * @return Trustlet session status
	 */
	@Override
	final public boolean isOpen() {
		return open;
	}

}
