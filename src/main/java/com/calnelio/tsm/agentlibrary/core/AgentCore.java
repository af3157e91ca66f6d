/*
 * Declares the agent lifecycle the library drives: configure from an AgentState, start with
 * ServiceParameters, poll against a remaining time budget and stop, plus notification handling and
 * locale-aware execution. TlvReader.createAgent builds the implementations.
 */
package com.calnelio.tsm.agentlibrary.core;

import com.calnelio.tsm.agentlibrary.notification.Notification;
import com.calnelio.tsm.agentlibrary.notification.UserNotification;
import com.calnelio.tsm.agentlibrary.proxy.ServiceParameters;

public abstract interface AgentCore
{
    public abstract void configure(AgentState state);

    public abstract void setUserNotification(UserNotification notification);

    public abstract boolean isReady();

    public abstract boolean start(ServiceParameters parameters);

    public abstract int poll(long millisRemaining);

    public abstract void stop();

    public abstract void handleNotification(Notification notification);

    public abstract void execute(ServiceParameters parameters, String actualLocale);
}
