package de.tellero.carnet.app.log.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.tellero.carnet.app.legacy.util.ToStringBuilder;

import java.io.Serializable;
import java.util.Date;

/**
 * One text line logged for a task, stored in table "logentry" and linked to its {@link LogObject}
 * by the task execution id.
 */
@DatabaseTable(tableName = "logentry")
public class LogEntry implements Serializable
{

	/**
	 * Column names for query builders; these must match the field names below.
	 */
	public static final String ID_FIELD = "id";
	public static final String TASK_EXECUTION_ID_FIELD = "taskExecutionId";
	public static final String TIME_FIELD = "time";

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(canBeNull = false, index = true)
	private String taskExecutionId;

	@DatabaseField
	private String text;

	@DatabaseField(canBeNull = false)
	private Date time;

	public LogEntry(final String taskExecutionId, final String text, final Date time)
	{
		this.taskExecutionId = taskExecutionId;
		this.text = text;
		this.time = time;
	}

	/**
	 * No-argument constructor used by ORMLite to build rows reflectively.
	 */
	LogEntry()
	{
		//default
	}

	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	public long getId()
	{
		return id;
	}

	public String getTaskExecutionId()
	{
		return taskExecutionId;
	}

	public String getText()
	{
		return text;
	}

	public Date getTime()
	{
		return time;
	}
}
