/*
 * Exception for failures in the SKMS agent layer; SkmsServiceConnection.execute throws it when no
 * progress listener is given.
 */
package com.calnelio.tsm.agentlibrary.skms;

import com.calnelio.tsm.agentlibrary.proxy.PALProcessException;

public final class AgentProcessException extends PALProcessException
{
    private static final long serialVersionUID = -20628488461178684L;

    public AgentProcessException()
    {
    }

    public AgentProcessException(String message)
    {
        super(message);
    }
}
