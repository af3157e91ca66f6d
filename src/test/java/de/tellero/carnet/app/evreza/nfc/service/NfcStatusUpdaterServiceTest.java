package de.tellero.carnet.app.evreza.nfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.nfc.cardemulation.ApduServiceInfo;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.io.BaseEncoding;

import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.evreza.routing.EseRoutingService;
import de.tellero.carnet.app.notification.event.InAppNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's NFC transaction event of the key applet: queued by the receiver, a failed car
 * authentication is told to the user (a system notification in the background, an in-app message in
 * the foreground); success, other applets and wrong payloads tell nothing. A reader's APDUs for the
 * key applet are routed to the secure element.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcStatusUpdaterServiceTest {

    private static final byte[] KEY_AID = {(byte) 0xA0, 0, 0, 7, 2, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<InAppNotification> inApp = new ArrayList<>();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(InAppNotification notification) {
        inApp.add(notification);
    }

    private static Intent event(byte[] aid, int length, int state, int result) {
        byte[] data = new byte[length];
        if (length == 20) {
            data[17] = (byte) state;
            data[18] = (byte) result;
        }
        return new Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT")
                .putExtra("com.gsma.services.nfc.extra.AID", aid)
                .putExtra("com.gsma.services.nfc.extra.DATA", data);
    }

    @Test
    public void failedAuthenticationsAreToldAndTheRestIsNot() {
        EventBus.getDefault().register(this);
        // the system delivers the event to the manifest's receiver, which queues the service's work
        app.sendBroadcast(event(KEY_AID, 20, 0x21, 3));
        ShadowLooper.idleMainLooper();
        assertEquals(6666, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());

        NfcStatusUpdaterService service = Robolectric.buildService(NfcStatusUpdaterService.class).create().get();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // app in the background: a wrong key at the door
        service.onHandleWork(event(KEY_AID, 20, 0x21, 3));
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.NFC_error_wrong_key),
                shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());

        service.onHandleWork(event(KEY_AID, 20, 0x21, 1));
        service.onHandleWork(event(KEY_AID, 20, 0x23, 5));
        service.onHandleWork(event(KEY_AID, 19, 0, 0));
        service.onHandleWork(event(new byte[] {(byte) 0xA0, 0, 0, 0, 3}, 20, 0x12, 4));
        assertEquals(1, notifications.size());
        assertTrue(inApp.isEmpty());

        // app in the foreground: an expired key at the engine start
        AppLifecycleManager_.getInstance_(app).notifyAppIsInForeground();
        service.onHandleWork(event(KEY_AID, 20, 0x12, 5));
        assertEquals(1, notifications.size());
        assertEquals(1, inApp.size());
        assertEquals(R.string.MSG_Short_DKY_NFC_KeyExpired, inApp.get(0).getHeadlineId());
    }

    @Test
    public void readerApdusForTheKeyAppletAreRoutedToTheSecureElement() throws Exception {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.nfc.cardemulation.action.OFF_HOST_APDU_SERVICE").setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        ServiceInfo info = services.get(0).serviceInfo;
        assertEquals(EseRoutingService.class.getName(), info.name);
        assertEquals("android.permission.BIND_NFC_SERVICE", info.permission);

        // Android's card emulation reads the AID list as this: the applet's AID on the embedded secure element
        ApduServiceInfo routing = new ApduServiceInfo(app.getPackageManager(), services.get(0), false);
        assertEquals("eSE1", routing.getOffHostSecureElement());
        assertEquals(Collections.singletonList(BaseEncoding.base16().encode(KEY_AID)), routing.getAids());
    }
}
