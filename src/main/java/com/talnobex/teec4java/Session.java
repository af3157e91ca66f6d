package com.talnobex.teec4java;

import com.talnobex.components.thpagent.exception.TEEUnavailableException;

/**
 * A TEEC session to a trustlet.
 */
public interface Session {

    void invoke(int commandId) throws TEEUnavailableException;

    void invoke(int commandId, MemoryReference p0) throws TEEUnavailableException;

    void invoke(int commandId, MemoryReference p0, MemoryReference p1) throws TEEUnavailableException;

    /**
     * @param andContext also closes the context the session was opened with
     */
    void close(boolean andContext);

    void close();

    boolean isOpen();
}
