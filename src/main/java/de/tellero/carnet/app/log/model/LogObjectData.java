package de.tellero.carnet.app.log.model;

/**
 * Data of the action currently logged on one thread: its execution id and its name. The two
 * enums give the network interface of an action and the state of its {@link LogObject}.
 */
public class LogObjectData
{
	/**
	 * The channel an action went through.
	 */
	public enum Interface
	{
		SERVER, PUSH, WATCH
	}

	/**
	 * The state of a logged action.
	 */
	public enum State
	{
		SUCCESS, ERROR, NO_RESPONSE, UNKNOWN, UPDATING, POLLING
	}

	private String actionExecutionId;

	private String actionName;

	public String getActionExecutionId()
	{
		return actionExecutionId;
	}

	public void setActionExecutionId(String actionExecutionId)
	{
		this.actionExecutionId = actionExecutionId;
	}

	public String getActionName()
	{
		return actionName;
	}

	public void setActionName(String actionName)
	{
		this.actionName = actionName;
	}
}
