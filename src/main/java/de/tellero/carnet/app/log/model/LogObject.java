/*
 * Persistent record of one logged task execution, mapped by OrmLite to the logobject table. A row
 * gets a generated id on insert and must carry a unique taskExecutionId plus non-null interface,
 * user, time and stage values; state and title may be null. Extending BaseDaoEnabled lets an
 * instance with a DAO set create, update or refresh itself. Only the seven-argument constructor
 * fills every required column, and the others leave some unset for the caller to fill before
 * inserting.
 */
package de.tellero.carnet.app.log.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import de.tellero.carnet.app.legacy.util.ToStringBuilder;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "logobject")
public class LogObject extends BaseDaoEnabled implements Serializable
{

	/**
	 * Column names for queries; they equal the field names because no annotation sets a
	 * columnName.
	 */
	public static final String ID_FIELD = "id";
	public static final String TASK_EXECUTION_ID_FIELD = "taskExecutionId";
	public static final String LOG_INTERFACE = "logInterface";

	@DatabaseField(generatedId = true)
	private long id;

	/**
	 * Unique, so a second row with the same execution id cannot be inserted; indexed for lookups
	 * by it.
	 */
	@DatabaseField(unique = true, canBeNull = false, index = true)
	private String taskExecutionId;

	@DatabaseField(canBeNull = false)
	private LogObjectData.Interface logInterface;

	@DatabaseField
	private LogObjectData.State state;

	@DatabaseField
	private String title;
	
	@DatabaseField(canBeNull = false)
	private String user;

	@DatabaseField(canBeNull = false)
	private Date time;
	
	@DatabaseField(canBeNull = false)
	private String stage;

    /**
     * Leaves user and stage null, which the non-null columns reject on insert unless the setters
     * fill them first.
     */
    public LogObject(final String taskExecutionId, final LogObjectData.Interface logInterface, final LogObjectData.State state, final String title, final Date time)
    {
        this.taskExecutionId = taskExecutionId;
        this.logInterface = logInterface;
        this.state = state;
        this.title = title;
        this.time = time;
    }

    public LogObject(final String taskExecutionId, final LogObjectData.Interface logInterface, final LogObjectData.State state,
                     final String title,  final String user, final Date time, final String stage)
    {
        this.taskExecutionId = taskExecutionId;
        this.logInterface = logInterface;
        this.state = state;
        this.title = title;
        this.user = user;
        this.time = time;
        this.stage = stage;

    }

    public LogObject(final String taskExecutionId)
    {
        this.taskExecutionId = taskExecutionId;
    }

	/**
	 * No-argument constructor that OrmLite uses to instantiate rows read from the table.
	 */
	LogObject()
	{
		//default
	}
	
	@Override
	public String toString()
	{
		return ToStringBuilder.reflectionToString(this);
	}

	public String getStage()
	{
		return stage;
	}

	public void setStage(String stage)
	{
		this.stage = stage;
	}

	/**
	 * This getter and the setter below expose the state column under the name taskState.
	 */
	public LogObjectData.State getTaskState()
	{
		return state;
	}

	public void setTaskState(LogObjectData.State taskState)
	{
		this.state = taskState;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getTaskExecutionId()
	{
		return taskExecutionId;
	}

	public void setTaskExecutionId(String taskExecutionId)
	{
		this.taskExecutionId = taskExecutionId;
	}

	public LogObjectData.Interface getInterface()
	{
		return logInterface;
	}

	public void setInterface(LogObjectData.Interface logInterface)
	{
		this.logInterface = logInterface;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public Date getTime()
	{
		return time;
	}

	public void setTime(Date time)
	{
		this.time = time;
	}
}
