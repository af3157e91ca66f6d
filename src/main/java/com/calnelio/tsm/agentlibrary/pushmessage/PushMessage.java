package com.calnelio.tsm.agentlibrary.pushmessage;

import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.proxy.PALProcessException;

/**
 * Interface for objects containing the notification parameters related to a push message.
 */
public interface PushMessage {

    /**
     * Parse the push message
     */
    AgentState parse() throws PALProcessException;
}
