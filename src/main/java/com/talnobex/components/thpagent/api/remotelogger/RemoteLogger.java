package com.talnobex.components.thpagent.api.remotelogger;

/**
 * Receives the activation records of the SDK, so that the host application can pass them to an
 * external service.
 */
public interface RemoteLogger {

    void log(String message) throws Exception;
}
