/*
 * Fronts an AgentCore session for the app. getInstance keeps one shared Agent built from a
 * required Configuration and two listeners, and launch, notifyIncomingMessage and registerForPush
 * create a session through TlvReader.createAgent as needed. Work on the chosen session (configure
 * or execute) runs on a new Thread, so these methods return at once, and they return false only
 * when the current session is already ready. Failures found on the calling thread go to
 * notification.notifyEnd(6), where 6 is AgentResultCodes.INVALID.
 */
package com.calnelio.tsm.agentlibrary.proxy;

import android.text.TextUtils;

import com.calnelio.tsm.agentlibrary.core.AgentCore;
import com.calnelio.tsm.agentlibrary.core.AgentState;
import com.calnelio.tsm.agentlibrary.core.TlvReader;
import com.calnelio.tsm.agentlibrary.notification.Notification;
import com.calnelio.tsm.agentlibrary.notification.UserNotification;
import com.calnelio.tsm.agentlibrary.pushmessage.PushMessage;

public final class Agent
{

	/**
	 * Stays null until a getInstance overload with a Configuration runs, so the no-argument
	 * getInstance may return null.
	 */
	private static Agent instance = null;

	private Notification notification;
	private UserNotification userNotification;
	private final Configuration configuration;

	AgentCore session;

	private Agent(
			Configuration configuration1, Notification notification1, UserNotification usernotification)
	{
		if(configuration1 == null)
			throw new IllegalArgumentException("Configuration is null");
		notification = notification1;
		userNotification = usernotification;
		configuration = configuration1;
	}

	public static Agent getInstance()
	{
		return instance;
	}

	public static Agent getInstance(
			Configuration configuration, Notification notification,
			UserNotification usernotification)
	{
		return getInstance(configuration, notification, usernotification, false);
	}

	public static Agent getInstance(
			Configuration configuration,
			Notification notification,
			UserNotification usernotification,
			boolean createNewInstance)
	{
		// An existing instance is kept and the new arguments ignored unless createNewInstance is
		// true. Replacing it drops the old Agent without calling release.
		if(instance == null || createNewInstance)
			instance = new Agent(configuration, notification, usernotification);
		return instance;
	}

	public final void release()
	{
		// Stops the session but keeps the reference, so later calls see that session's isReady
		// state.
		if(session != null)
			session.stop();
	}

	public final boolean launch(ServiceParameters parameters)
	{
		int type = TlvReader.agentType(session);

		if(parameters == null)
		{
			notification.notifyEnd(6);
			return true;
		}
		// A new session is made when there is none, or when the current one has a nonzero
		// agentType and is not ready. Request type 1 selects agent type 2, and any other request
		// type selects 0.
		if(session == null || type != 0 && !session.isReady())
			if(parameters.getRequestType() == 1)
				session = TlvReader.createAgent(2, configuration, notification, userNotification);
			else
				session = TlvReader.createAgent(0, configuration, notification, userNotification);
		if(!session.isReady())
		{
			// The AgentState is filled only after start succeeds, in this pairing: URL into
			// password, retry count into start time, retry delay into timeout, connection timeout
			// into port, and reader name into host.
			if(session.start(parameters))
			{
				final AgentState agentState = new AgentState();
				agentState.setPassword(parameters.getUrl());
				agentState.setStartTime(parameters.getRetryCount());
				agentState.setTimeout(parameters.getRetryDelay());
				agentState.setPort(parameters.getConnectionTimeout());
				agentState.setHost(parameters.getSEReaderName());
				(new Thread(new Runnable() {
					@Override
					public final void run() {
						session.configure(agentState);
					}
				})).start();
			} else
			{
				notification.notifyEnd(6);
			}
			return true;
		} else
		{
			return false;
		}
	}

	public final boolean notifyIncomingMessage(final PushMessage message)
	{
		// Handled only while no session is ready; otherwise the message is ignored and false is
		// returned.
		if(session == null || !session.isReady())
		{
			try
			{
				configuration.getWhiteList();
				AgentState agentState = message.parse();
				int messageType;
				// No parsed state gives 1. With no account, a URL equal (ignoring case) to
				// "WelrotecSEITSM" gives 2, else 0. Account "SEIAgentJobRequest" gives 1,
				// "HWAgentJobRequest" gives 3, and any other account gives 0.
				if(agentState != null)
					if(agentState.getAccount() == null)
					{
						if(agentState.getUrl() == null || !agentState.getUrl().equalsIgnoreCase("WelrotecSEITSM"))
							messageType = 0;
						else
							messageType = 2;
					} else
					if(!agentState.getAccount().equalsIgnoreCase("SEIAgentJobRequest"))
						if(agentState.getAccount().equalsIgnoreCase("HWAgentJobRequest"))
							messageType = 3;
						else
							messageType = 0;
					else
						messageType = 1;
				else
					messageType = 1;
				// Replaces any session that is not ready without stopping it.
				session = TlvReader.createAgent(messageType, configuration, notification, userNotification);

				// An empty password, zero timestamp or zero timeout is filled from the default
				// URL, retry count and retry delay before the domain check.
				if(agentState != null && TextUtils.isEmpty(agentState.getPassword()))
					agentState.setPassword(configuration.getDefaultURL());
				if(agentState != null && agentState.getTimestamp() == 0L)
					agentState.setTimestamp(configuration.getRetryCount());
				if(agentState != null && agentState.getTimeout() == 0L)
					agentState.setTimeout(configuration.getRetryDelay());

				// The password is checked as the URL against the white list, falling back to the
				// default URL when empty. A missing state or a rejected domain still configures
				// the session, but with null.
				if(agentState != null && DomainFilter.isAllowedDomain(configuration, agentState.getPassword(), true))
				{
					final AgentState finalAgentState = agentState;
					(new Thread(new Runnable() {
						@Override
						public final void run()
						{
							session.configure(finalAgentState);
						}
					})).start();
				} else
				{
					(new Thread(new Runnable() {
						@Override
						public final void run()
						{
							session.configure(null);
						}
					})).start();
				}
			}
			catch(PALProcessException palprocessexception)
			{
				// A parse failure happens before createAgent, so the session is left unchanged and
				// the method still returns true.
				notification.notifyEnd(6);
			}
			return true;
		} else
		{
			return false;
		}
	}

	public final int stopSession(long timeout)
	{
		// Returns 0 when no session exists; otherwise it returns session.poll's value for the
		// given timeout.
		return session != null ? session.poll(timeout) : 0;
	}

	public final void setProxyNotificationListener(Notification notification)
	{
		// Kept for sessions created later and also pushed into the current one.
		this.notification = notification;
		if(session != null)
			session.handleNotification(notification);
	}

	public final void setUserNotificationListener(UserNotification userNotification)
	{
		this.userNotification = userNotification;
		if(session != null)
			session.setUserNotification(userNotification);
	}

	@Deprecated
	public final boolean registerForPush(final ServiceParameters parameters, final String tsmHost)
	{
		// Creates a type-0 session only if none exists, so an existing session of any type is
		// reused.
		if(session == null)
			session = TlvReader.createAgent(0, configuration, notification, userNotification);
		if(!session.isReady())
		{
			// execute runs on a new thread only after start succeeds.
			if(session.start(parameters))
				(new Thread(new Runnable() {
					@Override
					public final void run() {
						session.execute(parameters, tsmHost);
					}
				})).start();
			else
				notification.notifyEnd(6);
			return true;
		} else
		{
			return false;
		}
	}
}
