package com.calnelio.tsm.agentlibrary.notification;

/**
 * Told when an agent session ends, with its result code (see AgentResultCodes).
 */
public interface Notification {
    void notifyEnd(int code);
}
