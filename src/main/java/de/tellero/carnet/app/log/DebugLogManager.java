package de.tellero.carnet.app.log;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.tellero.carnet.app.ModApp_;
import de.tellero.carnet.app.log.helper.DebugLogDatabaseHelper;
import de.tellero.carnet.app.log.model.LogEntry;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.portal.cubic.url.CubicPortalUrlProvider;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;

/**
 * Handles all access to the {@link DebugLogDatabaseHelper} and splits the logging data to the {@link LogObject} and {@link LogEntry} tables.
 */
public class DebugLogManager {
    private SessionContext sessionContext;
    private static final String DEFAULT_STAGE_URL = "UNKNOWN";
    public static final String DEFAULT_USER_MAIL = "NO_USER";

    /**
     * ThreadLocal variable holding the current {@link LogObjectData} to collect all information per Action-Thread.
     */
    private ThreadLocal<LogObjectData> dataThreadLocal;

    /**
     * Set by initDebugLogDatabaseHelper. While it is null, every database method below takes its
     * null-guard path: reads return empty lists or null, and writes do nothing.
     */
    private DebugLogDatabaseHelper databaseHelper = null;

    public DebugLogManager(SessionContext sessionContext) {
        this.sessionContext = sessionContext;
        // Each thread sees its own LogObjectData. Nothing in this class ever clears it, so the
        // last action stays attached to its thread.
        dataThreadLocal = new ThreadLocal<>();
        // The helper is set up only when an application instance exists. Otherwise databaseHelper
        // stays null.
        if (ModApp_.getInstance() != null) {
            initDebugLogDatabaseHelper(ModApp_.getInstance().getApplicationContext());
        }
    }

    /**
     * Creates the database helper that stores the logs in debuglog.db.
     */
    @SuppressWarnings("SameParameterValue")
    public void initDebugLogDatabaseHelper(Context context) {
        databaseHelper = new DebugLogDatabaseHelper(context);
    }

    // ----------------------------------------------------------------------------------------------------
    // -- READ METHODS crud-methods
    // ----------------------------------------------------------------------------------------------------

    /**
     * Returns all logs {@link LogObject} filtered by the provided list of {@link LogObjectData.Interface}s.
     * The accepted {@link LogObjectData.Interface} types are specified in the provided list of {@link LogObjectData.Interface} instances.
     * <p/>
     * The resulting list of {@link LogObject}s associated to the filters' provided list of {@link LogObjectData.Interface} instances.
     *
     * @param filter A list of {@link LogObjectData.Interface} filters, hiding logs that do not belong to the provided {@link LogObjectData.Interface} objects.
     * @return A list of all {@link LogObject}s having a {@link LogObjectData.Interface} object associated contained in the provided list of {@link LogObjectData.Interface} objects.
     */
    public List<LogObject> getFilteredLogs(List<LogObjectData.Interface> filter) {
        if (null == databaseHelper) {
            return new ArrayList<>();
        }
        try {
            QueryBuilder<LogObject, Integer> qb = databaseHelper.getLogDao().queryBuilder();

            Where where = qb.where();

            // Each filter value adds an equality clause, joined by OR to the one before it. For
            // [SERVER, PUSH] this builds logInterface = SERVER OR logInterface = PUSH.
            for (int i = 0; i < filter.size(); i++) {
                if (i > 0) {
                    where.or();
                }

                where.eq("logInterface", filter.get(i));
            }
            // Rows with the highest id come first.
            qb.orderBy("id", false); // order by id in descending order
            return qb.query();
        } catch (Exception e) {
            // Any failure here ends in an empty list, never in an exception to the caller. That
            // includes a null filter list.
            L.e(e, "Could not load filtered debug logs.", new Object[0]);
            return new ArrayList<>();
        }
    }

    /**
     * Updates the given {@link LogObject} with the provided {@link LogObjectData.State}
     *
     * @param logObject          The {@link LogObject} to be updated with the provided {@link LogObjectData.State}
     * @param newStatusToBeSaved The state that is going to be saved into the provided {@link LogObject}.
     */
    private synchronized void update(LogObject logObject, LogObjectData.State newStatusToBeSaved) {
        if (logObject == null || newStatusToBeSaved == null || null == databaseHelper) {
            return;
        }

        try {
            Dao<LogObject, Integer> logDao = databaseHelper.getLogDao();
            // The state is set on the passed object before the write. If the update fails, the
            // object in memory still holds the new state.
            logObject.setTaskState(newStatusToBeSaved); // set provided status
            logDao.update(logObject);
        } catch (Exception e) {
            L.e(e, "Could not update log object.", new Object[0]);
        }

    }

    /**
     * Creates a new {@link LogEntry} entry for the provided {@link LogEntry#taskExecutionId}, containig the provided {@link LogEntry#text} value.
     *
     * @param logEntity The object holding texual information for a log.
     */
    private synchronized void save(LogEntry logEntity) {
        if (null == databaseHelper) {
            return;
        }

        try {
            databaseHelper.getLogEntityDao().create(logEntity);
        } catch (Exception e) {
            L.e(e, "Could not save log entry.", new Object[0]);
        }
    }

    /**
     * Returns all log entries associated to the provided Id: {@link LogEntry#taskExecutionId}
     *
     * @param taskExecutionId The id of the log to fetch all {@link LogEntry} texts from
     * @return The list of all {@link LogEntry} instances associated to the given {@link LogEntry#taskExecutionId}
     */
    public List<LogEntry> findLogEntitiesById(String taskExecutionId) {
        if (null == databaseHelper) {
            return new ArrayList<>();
        }

        try {
            QueryBuilder<LogEntry, Integer> qb = databaseHelper.getLogEntityDao().queryBuilder();

            Where<LogEntry, Integer> where = qb.where();
            where.eq("taskExecutionId", taskExecutionId);

            // Newest entries first.
            qb.orderBy("time", false); // order by time in descending order
            List<LogEntry> logEntities = qb.query();

            return logEntities;
        } catch (Exception e) {
            L.e(e, "Could not log entries by id.", new Object[0]);
        }

        // This line is reached only after an exception.
        return new ArrayList<>();
    }


    // ----------------------------------------------------------------------------------------------------
    // -- LOG-METHODS crud-methods wrappers
    // ----------------------------------------------------------------------------------------------------

    /**
     * Creates and saves a new {@link LogEntry} entry for the current {@link LogObjectData} object contained in {@link DebugLogManager#dataThreadLocal}.
     * Does nothing if no {@link LogObjectData} is set for the current thread.
     *
     * @param text The text to be saved to the log associated to the current {@link LogObjectData} contained in {@link DebugLogManager#dataThreadLocal}
     */
    public void saveLogEntry(String text) {
        // An entry written before logNewAction has run on this thread is dropped. Entries attach
        // only to the action started on the same thread.
        if (dataThreadLocal.get() == null) {
            return;
        }

        // create new log object
        LogEntry newLogEntry = new LogEntry(dataThreadLocal.get().getActionExecutionId(), text, new Date());
        save(newLogEntry);
    }

    /**
     * Creates a new {@link LogObject} to which later {@link LogEntry} entities are associated.
     * Furthermore the {@link LogObjectData} object initialized for the new action is assigned to the current {@link Thread} through the thread-local variable.
     * <p/>
     * Log texts for the action are saved by using {@link DebugLogManager#saveLogEntry(String)} on the same thread.
     *
     * @param title The name of the action to associate to the {@link LogObjectData}
     * @param networkInterface The network interface the {@link LogObject} represents.
     */
    public void logNewAction(String title, LogObjectData.Interface networkInterface) {
        // An existing LogObjectData for this thread is reused. Its action id is replaced, so later
        // entries attach to the new action, not the old one.
        LogObjectData data = dataThreadLocal.get();

        if (data == null) {
            data = new LogObjectData();
        }

        // initialization of the new Data object
        data.setActionExecutionId(UUID.randomUUID().toString());
        data.setActionName(title);

        // create and save new log object
        createLogObject(data, networkInterface);

        // update data into threadLocal var
        dataThreadLocal.set(data);
    }

    /**
     * Creates and stores a new {@link LogObject} prior to saving a new {@link LogEntry} associated to it.
     *
     * @param data               The {@link LogObjectData} to associate to the new {@link LogObject}.
     * @param networkingInterface The networking context ({@link LogObjectData.Interface}) the {@link LogObject} is thought to represent in debugging.
     * @return the newly created {@link LogObject} instance. It does not contain any {@link LogEntry} instance and has the state {@link LogObjectData.State#NO_RESPONSE}; it is associated to the tracked action's Id contained in the associated {@link LogObjectData} instance.
     */
    private LogObject createLogObject(LogObjectData data, LogObjectData.Interface networkingInterface) {
        // Every new action starts as NO_RESPONSE. The object is built and returned even when
        // nothing is stored; logNewAction ignores the result.
        LogObject logObject = new LogObject(data.getActionExecutionId(), networkingInterface, LogObjectData.State.NO_RESPONSE, data.getActionName(), new Date());
        logObject.setStage(getStageUrl());
        logObject.setUser(getUserMail());
        try {
            if (null != databaseHelper) {
                databaseHelper.getLogDao().create(logObject);
            }
        } catch (Exception e) {
            L.e(e, "Could not create log object.", new Object[0]);
        }
        return logObject;
    }

    /**
     * Sets the {@link LogObjectData.State} state to the provided {@link LogObjectData.State} value as new
     * state in the {@link LogObject} instance associated with the current {@link LogObjectData} in {@link DebugLogManager#dataThreadLocal} object.
     * <p/>
     * The {@link LogObjectData} object is used to retrieve the contained action id to link to the {@link LogObject}.
     * A <code>null</code> state is ignored.
     *
     * @param status The state the {@link LogObject}'s state should be set to, overriding the existing one in the {@link LogObject} instance.
     */
    public void updateLogStatus(LogObjectData.State status) {
        LogObjectData data = dataThreadLocal.get();
        if (data == null) {
            return;
        }
        // A missing action or helper gives null here, and update then returns without doing
        // anything.
        update(findLogByTaskExecutionId(data.getActionExecutionId()), status);
    }

    /**
     * Returns the {@link LogObject} instance associated with the provided task execution id.
     */
    private LogObject findLogByTaskExecutionId(String taskExecutionId) {
        try {
            if (null == databaseHelper) {
                return null;
            }

            QueryBuilder<LogObject, Integer> qb = databaseHelper.getLogDao().queryBuilder();
            Where<LogObject, Integer> where = qb.where();
            where.eq("taskExecutionId", taskExecutionId);
            // The first matching row, or null when no row has this id.
            return qb.queryForFirst();
        } catch (Exception e) {
            L.e(e, "Could not find log by task id.", new Object[0]);
            return null;
        }
    }


    // ----------------------------------------------------------------------------------------------------
    // -- DEBUG METHODS
    // ----------------------------------------------------------------------------------------------------

    /**
     * Removes all logs and their {@link LogEntry} entities from the {@link LogObject} and {@link LogEntry} tables.
     */
    public void clearAll() {
        if (null == databaseHelper) {
            return;
        }

        try {
            databaseHelper.clearTables();
        } catch (Exception e) {
            L.e(e, "Could not remove all debug logs.", new Object[0]);
        }
    }

    /**
     * Returns the current mail address of the logged in user.
     *
     * @return The value {@link DebugLogManager#DEFAULT_USER_MAIL} in case no user-mail could be retrieved from the current session.
     */
    private String getUserMail() {
        // Falls back to NO_USER when there is no session or no current user.
        String result = DEFAULT_USER_MAIL;
        if (null != sessionContext) {
            User user = sessionContext.getCurrentUser();
            if (null != user) {
                result = user.getEmail();
            }

        }
        return result;
    }

    /**
     * Returns the current stage's URL.
     *
     * @return The URL of the current stage, or {@link DebugLogManager#DEFAULT_STAGE_URL} if no stage is set.
     */
    private String getStageUrl() {
        if (null != sessionContext) {
            Stage stage = sessionContext.getStage();
            if (null != stage) {
                // The stage URL is resolved for the STAGE backend region.
                return CubicPortalUrlProvider.getUrl(stage, BackendRegion.STAGE);
            }
        }
        return DEFAULT_STAGE_URL;
    }
}
