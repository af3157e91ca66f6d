package com.welrotec.tsh.provisioningclient.agent;

import android.content.Context;

import com.welrotec.tsh.provisioningclient.notification.Notification;
import com.welrotec.tsh.provisioningclient.notification.UserNotification;
import com.welrotec.tsh.provisioningclient.session.NotificationDispatcher;

/**
 * Base class for SP Agent.
 * 
 *
 */
public abstract class Agent {
	
    private AgentType type;
    protected Context context;
    protected Configuration configuration;
	private DeviceInfos deviceInfos;
    protected NotificationDispatcher notificationHandler;

    public Agent(AgentType type, Context context,
            Configuration configuration) {
		this.type = type;
		this.context = context;
        this.configuration = configuration;
		this.deviceInfos = new DeviceInfos();
		
        // Each agent builds its own dispatcher from the constructor's context, so listeners set on
        // one agent never reach another.
        notificationHandler = new NotificationDispatcher(context);
	}

	
	/**
	 * Launch the agent.
	 * 
	 * @param parameters Additional service parameters.
	 * @return True if agent is launched correctly
	 */
	public boolean launch(ServiceParameters parameters){
		// The result is whatever the subclass's onLaunch returns; this method adds no checks of
		// its own.
		return onLaunch(parameters);
	}
	
	
	/**
	 * Specific launch operations for agent type.
	 * 
	 * @param parameters Additional service parameters.
	 * @return True if agent is launched correctly
	 */
	protected abstract boolean onLaunch(ServiceParameters parameters);


	/**
	 * Get agent type.
	 * 
	 * @return The agent type.
	 */
	public AgentType getType() {
		return type;
	}

    /**
     * Get agent configuration.
     * 
     * @return The agent configuration.
     */
    public Configuration getConfiguration() {
        return configuration;
    }
	
	
	/**
	 * Set client listener for event notification.
	 * 
	 * @param notificationListener
	 * @param userNotificationListener
	 */
	public void setNotificationListener(Notification notificationListener,
	        UserNotification userNotificationListener) {
	    // Both listeners are replaced on every call, so pass the current one again to keep it.
	    notificationHandler.setNotification(notificationListener);
	    notificationHandler.setUserNotification(userNotificationListener);
	}

	
	/**
	 * Stop session. The base implementation does nothing.
	 * @param agentHandleID : the session to stop
	 * @return SP agent return code.
	 */
	public int stopSession(long agentHandleID) {
		
		// Always reports SUCCESS without touching any session; subclasses that hold sessions
		// override this.
		return AgentResultCodes.SUCCESS;
	}

	/**
	 * Request device infos to the agent. The base implementation does nothing.
	 * 
	 * @param listener Callback listener.
	 */
	public void getDeviceInfos(DeviceInfosListener listener) {
	}
}
