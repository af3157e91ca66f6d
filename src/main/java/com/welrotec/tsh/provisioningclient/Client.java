package com.welrotec.tsh.provisioningclient;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.welrotec.tsh.provisioningclient.agent.Agent;
import com.welrotec.tsh.provisioningclient.agent.AgentType;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.agent.HwTeeAgent;

/**
 * The Client is the entrypoint to create the appropriate agent.
 */
public final class Client {
    private static final String TAG = "com.welrotec.tsh.provisioningclient.Client";
    private static HwTeeAgent hwTeeAgent;

    /**
     * Returns the agent for the given type. The agent is created once and then reused;
     * returns null if the type is not supported.
     */
    public synchronized static Agent getAgent(AgentType type, Context context, Configuration configuration) {
        if (context instanceof Application) {
            context = context.getApplicationContext();
        }
        // Whatever was passed in, the context kept is the one from getApplicationContext(), so the
        // static agent holds no Activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        // Only HWTEE is supported; every other type, including UNKNOWN, logs an error and yields
        // null.
        if (type != AgentType.HWTEE) {
            if (type == AgentType.UNKNOWN) {
                Log.e(TAG, "The AgentType is not set.");
            } else {
                Log.e(TAG, "The AgentType is not supported yet currently.");
            }
            return null;
        }
        // The agent is created only on the first call. Later calls get the same agent, and their
        // context and configuration are ignored.
        if (hwTeeAgent == null) {
            hwTeeAgent = new HwTeeAgent(type, context, configuration);
        }
        return hwTeeAgent;
    }

    /**
     * Same as {@link #getAgent(AgentType, Context, Configuration)} with a default configuration.
     */
    public static Agent getAgent(AgentType type, Context context) {
        return Client.getAgent(type, context, new Configuration());
    }
}
