/*
 * Logs two actions on different interfaces into the manager's database, adding entries and a state
 * to each. It reads them back filtered by interface, finds entries by task execution id, and
 * checks newest-first order. It also checks that clearAll leaves nothing for any interface.
 */
package de.tellero.carnet.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.tellero.carnet.app.log.model.LogEntry;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugLogManagerTest {

    @Test
    public void actionsAreStoredWithTheirEntriesAndState() {
        DebugLogManager manager = new DebugLogManager(null);
        // The database helper is set up with the application before clearAll and the writes.
        manager.initDebugLogDatabaseHelper(RuntimeEnvironment.getApplication());
        manager.clearAll();

        manager.logNewAction("RLU_LOCK", LogObjectData.Interface.SERVER);
        // Both entries attach to the current action, RLU_LOCK, so its execution id finds exactly
        // two.
        manager.saveLogEntry("request sent");
        manager.saveLogEntry("answer 200");
        manager.updateLogStatus(LogObjectData.State.SUCCESS);
        manager.logNewAction("PUSH_RECEIVED", LogObjectData.Interface.PUSH);
        // ERROR goes to PUSH_RECEIVED, the action logged last, while RLU_LOCK keeps SUCCESS.
        manager.updateLogStatus(LogObjectData.State.ERROR);

        List<LogObject> server = manager.getFilteredLogs(Collections.singletonList(LogObjectData.Interface.SERVER));
        assertEquals(1, server.size());
        assertEquals("RLU_LOCK", server.get(0).getTitle());
        assertEquals(LogObjectData.State.SUCCESS, server.get(0).getTaskState());
        // With no user given, the action carries DEFAULT_USER_MAIL.
        assertEquals(DebugLogManager.DEFAULT_USER_MAIL, server.get(0).getUser());

        List<LogEntry> entries = manager.findLogEntitiesById(server.get(0).getTaskExecutionId());
        assertEquals(2, entries.size());

        List<LogObject> both = manager.getFilteredLogs(Arrays.asList(LogObjectData.Interface.SERVER, LogObjectData.Interface.PUSH));
        // Newest first.
        assertEquals("PUSH_RECEIVED", both.get(0).getTitle());
        assertEquals(LogObjectData.State.ERROR, both.get(0).getTaskState());

        manager.clearAll();
        // values() covers every interface, so a leftover row on any interface fails the test.
        assertTrue(manager.getFilteredLogs(Arrays.asList(LogObjectData.Interface.values())).isEmpty());
    }
}
