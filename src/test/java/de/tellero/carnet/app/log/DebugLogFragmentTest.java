/*
 * Tests the debug log screen on top of DebugLogManager. Each test clears the stored log through a
 * manager built with null, writes actions, and shows DebugLogFragment through FragmentHost. The
 * first test checks newest-first order and filtering by interface. The second opens the options
 * dialog by posting the toolbar's previous-button event on the EventBus, then uses it to refresh,
 * to mail the log file as a zip and to delete.
 */
package de.tellero.carnet.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.pref.FragmentHost;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class DebugLogFragmentTest {

    /**
     * The list reads the logs when it is shown, so actions written afterwards appear only after a
     * refresh, as the second test relies on.
     */
    private static DebugLogFragment show() {
        DebugLogFragment fragment = DebugLogFragment_.builder().build();
        FragmentHost.show(fragment);
        return fragment;
    }

    @Test
    public void listShowsTheStoredActionsNewestFirstAndFilters() {
        // clearAll first keeps rows left by earlier tests out of the counts.
        DebugLogManager manager = new DebugLogManager(null);
        manager.clearAll();
        manager.logNewAction("GET_STATUS", LogObjectData.Interface.SERVER);
        // The status goes to the action logged last, GET_STATUS, before WATCH_LOCK is written.
        manager.updateLogStatus(LogObjectData.State.SUCCESS);
        manager.logNewAction("WATCH_LOCK", LogObjectData.Interface.WATCH);

        DebugLogFragment fragment = show();
        assertEquals(2, fragment.listView.getAdapter().getCount());
        // WATCH_LOCK was logged second and comes first, which shows newest-first order.
        assertEquals("WATCH_LOCK", ((LogObject) fragment.listView.getAdapter().getItem(0)).getTitle());

        // The filter list is changed in place and updateListView re-reads it; with only SERVER
        // left, GET_STATUS is the single row.
        fragment.filterInterfaces.clear();
        fragment.filterInterfaces.addAll(Collections.singletonList(LogObjectData.Interface.SERVER));
        fragment.updateListView();
        assertEquals(1, fragment.listView.getAdapter().getCount());
        assertEquals("GET_STATUS", ((LogObject) fragment.listView.getAdapter().getItem(0)).getTitle());
    }

    /** The toolbar's "Options" button (the previous button) opens the options dialog. */
    private static Dialog options() {
        // false selects the previous button; idling the looper lets the subscriber show the
        // dialog, and each call opens a fresh one.
        EventBus.getDefault().post(new ToolbarEvent.NextPrevButtonClickEvent(false));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionsRefreshTheListMailTheLogFileAndDeleteTheLog() throws Exception {
        DebugLogManager manager = new DebugLogManager(null);
        manager.clearAll();
        DebugLogFragment fragment = show();
        assertEquals(0, fragment.listView.getAdapter().getCount());

        // Logged after the fragment is shown, so the count stays 0 until Refresh is clicked.
        manager.logNewAction("GET_STATUS", LogObjectData.Interface.SERVER);
        options().findViewById(R.id.btnRefresh).performClick();
        assertEquals(1, fragment.listView.getAdapter().getCount());

        // L.p writes the line into the log file that Send packs into the zip.
        L.p("a line for the log file");
        options().findViewById(R.id.btnSend).performClick();
        // The started intent carries the send intent as its EXTRA_INTENT extra, which is unwrapped
        // here.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The zip is looked up by the attachment URI's last path segment in the logs folder of the
        // external cache dir.
        File zip = new File(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "logs"), attachment.getLastPathSegment());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            String log = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only the first zip entry is read; the failure message carries its name and content.
            assertTrue(entry.getName() + ": " + log, log.contains("a line for the log file"));
        }

        options().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, fragment.listView.getAdapter().getCount());
        // Delete empties both the shown list and the stored logs.
        assertTrue(manager.getFilteredLogs(Collections.singletonList(LogObjectData.Interface.SERVER)).isEmpty());
    }
}
