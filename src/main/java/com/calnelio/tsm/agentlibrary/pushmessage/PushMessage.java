package com.calnelio.tsm.agentlibrary.pushmessage;

import com.calnelio.tsm.agentlibrary.core.u2cc;
import com.calnelio.tsm.agentlibrary.proxy.PALProcessException;

/**
 * Interface for objects containing the notification parameters related to a push message.
 */
public interface PushMessage {

    /**
     * Parse the push message
     */
    u2cc parse() throws PALProcessException;
}
