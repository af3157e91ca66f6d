package com.talnobex.teec4java;

import com.talnobex.components.thpagent.exception.TEEUnavailableException;

/**
 * Implementation of TEEC API - not completely covered, only necessary part for DK
 */
public final class Context {

    /**
     * Native context handle, where 0 means none was created or it is already closed.
     */
    protected long context = 0;

    /** Creates a TEE context
     */
    public Context(String tssVersion) throws TEEUnavailableException {
        // The no-argument constructor passes a null tssVersion straight to native code.
        context = Teec.initializeContext(tssVersion);
        if (context == 0) {
            throw new TEEUnavailableException("Unable to create TEE context");
        }
    }

    public Context() throws TEEUnavailableException {
        this(null);
    }

    /** Closes context finaly
     */
    public final void close() {
        Teec.finalizeContext(context);
        // Reset to 0 so finalize() does not release the context again. A second close() passes 0
        // to finalizeContext.
        context = 0; // prevent finalize()
    }

    /** Automaticaly close context when object is destroyed
     * @throws Throwable
     */
    @Override
    protected final void finalize() throws Throwable {
        if (context != 0) {
            Teec.finalizeContext(context);
        }
        super.finalize();
    }
}
