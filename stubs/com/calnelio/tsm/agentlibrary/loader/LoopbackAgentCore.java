// Stand-in for the agent library's packed agent implementations: runs a push job locally and reports its end.
package com.calnelio.tsm.agentlibrary.loader;

import com.calnelio.tsm.agentlibrary.core.AgentCore;
import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.notification.Notification;
import com.calnelio.tsm.agentlibrary.notification.UserNotification;
import com.calnelio.tsm.agentlibrary.proxy.AgentResultCodes;
import com.calnelio.tsm.agentlibrary.proxy.Configuration;
import com.calnelio.tsm.agentlibrary.proxy.ServiceParameters;

/**
 * A job is the AgentState parsed from a push message. configure(null) ends the session with
 * NO_SESSION; a job reports progress 0 and 100 and ends with SUCCESS. stop() ends a running
 * session with PAL_SESSION_STOPPED_BY_CLIENT.
 */
public class LoopbackAgentCore implements AgentCore {
    protected final Configuration configuration;
    private Notification notification;
    private UserNotification userNotification;
    private volatile boolean running;
    private volatile AgentState state;

    public LoopbackAgentCore(Configuration configuration, Notification notification, UserNotification userNotification) {
        this.configuration = configuration;
        this.notification = notification;
        this.userNotification = userNotification;
    }

    @Override
    public void configure(AgentState agentState) {
        this.state = agentState;
        if (agentState == null) {
            end(AgentResultCodes.NO_SESSION);
            return;
        }
        running = true;
        progress(0);
        progress(100);
        end(AgentResultCodes.SUCCESS);
    }

    @Override
    public void setUserNotification(UserNotification notification) {
        this.userNotification = notification;
    }

    @Override
    public boolean isReady() {
        return running;
    }

    @Override
    public boolean start(ServiceParameters parameters) {
        if (running) {
            return false;
        }
        running = true;
        progress(0);
        progress(100);
        end(AgentResultCodes.SUCCESS);
        return true;
    }

    @Override
    public int poll(long millisRemaining) {
        return running ? AgentResultCodes.PROCESSING : AgentResultCodes.SUCCESS;
    }

    @Override
    public void stop() {
        if (running) {
            end(AgentResultCodes.PAL_SESSION_STOPPED_BY_CLIENT);
        }
    }

    @Override
    public void handleNotification(Notification notification) {
        this.notification = notification;
    }

    @Override
    public void execute(ServiceParameters parameters, String actualLocale) {
        start(parameters);
    }

    public AgentState getState() {
        return state;
    }

    private void progress(int value) {
        if (userNotification != null) {
            userNotification.notifyProgress(value);
        }
    }

    private void end(int code) {
        running = false;
        if (notification != null) {
            notification.notifyEnd(code);
        }
    }

    /** Agent for SEI service job requests. */
    public static class ServiceAgent extends LoopbackAgentCore {
        public ServiceAgent(Configuration configuration, Notification notification, UserNotification userNotification) {
            super(configuration, notification, userNotification);
        }
    }

    /** Agent for TSM sessions. */
    public static class TsmAgent extends LoopbackAgentCore {
        public TsmAgent(Configuration configuration, Notification notification, UserNotification userNotification) {
            super(configuration, notification, userNotification);
        }
    }

    /** Agent for hardware agent job requests. */
    public static class HardwareAgent extends LoopbackAgentCore {
        public HardwareAgent(Configuration configuration, Notification notification, UserNotification userNotification) {
            super(configuration, notification, userNotification);
        }
    }
}
