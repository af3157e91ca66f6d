package de.tellero.carnet.app.smartwatch.androidWear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.wearable.MessageEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.SmartwatchManager;
import de.tellero.carnet.app.smartwatch.model.ActionType;
import de.tellero.carnet.app.smartwatch.model.Message;
import de.tellero.carnet.app.smartwatch.model.MessageType;
import de.tellero.carnet.app.smartwatch.model.MessageWrapper;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidWearListenerServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000002";
    private StubSession session;

    /** The watch's side of the link: keeps what the phone sends, as the JSON the watch reads. */
    static class Watch extends AndroidWearSmartwatchConnector {
        final List<JsonObject> received = new CopyOnWriteArrayList<>();

        @Override
        public void sendMessage(Message<?> message) {
            received.add(parser.parse(gson.toJson(new MessageWrapper(message))).getAsJsonObject().getAsJsonObject("message"));
        }

        JsonObject await(MessageType type, long actionId) throws InterruptedException {
            StubSession.await(() -> find(type, actionId) != null);
            return find(type, actionId);
        }

        JsonObject find(MessageType type, long actionId) {
            for (JsonObject message : received) {
                if (gson.toJsonTree(type).equals(message.get("type")) && (actionId < 0 || message.get("actionId").getAsLong() == actionId)) {
                    return message;
                }
            }
            return null;
        }
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A watch request as the host delivers it to the listener service. */
    private static void deliver(AndroidWearListenerService service, ActionType type, long actionId, String actionData) {
        byte[] data = ("{\"action\":{\"actionType\":" + new Gson().toJson(type) + ",\"actionId\":" + actionId
                + (actionData != null ? ",\"actionData\":" + actionData : "") + "}}").getBytes(StandardCharsets.UTF_8);
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() {
                return 1;
            }

            public String getPath() {
                return "/carnet";
            }

            public byte[] getData() {
                return data;
            }

            public String getSourceNodeId() {
                return "watch";
            }
        });
    }

    @Test
    public void watchRequestsForStatusClimatisationAndUnlockAreAnsweredAndChangesPushed() throws Exception {
        session = StubSession.login(VIN);
        AndroidWearListenerService service = Robolectric.setupService(AndroidWearListenerService.class);
        Watch watch = new Watch();
        SmartwatchManager.getInstance(session.context).smartwatchConnector = watch;

        deliver(service, ActionType.GET_RECENT_VEHICLE_STATUS, 1, null);
        JsonObject status = watch.await(MessageType.PUSH_VEHICLE_STATUS, 1).getAsJsonObject("data");
        assertEquals(VIN, status.getAsJsonObject("metaData").get("vin").getAsString());

        deliver(service, ActionType.START_CLIMA, 2, "{\"targetTemp\":22.0}");
        watch.await(MessageType.ACTION_FINISHED, 2);
        assertTrue(ElectricVehicleManager_.getInstance_(session.context).getClimater().getStatus().isClimatisationActive());
        assertTrue(watch.await(MessageType.PUSH_VEHICLE_STATUS, 2).getAsJsonObject("data").has("climaStatus"));

        deliver(service, ActionType.REMOTE_UNLOCK, 3, "{\"spin\":\"not encrypted\"}");
        watch.await(MessageType.ACTION_FINISHED, 3);
        assertEquals(session.context.getString(R.string.MSG_Long_TryAgainLater),
                watch.await(MessageType.NOTIFICATION, -1).getAsJsonObject("data").get("errorMessage").getAsString());
        assertFalse("false".equals(session.stub.state().findVehicle(VIN).status.get("locked")));

        watch.received.clear();
        LockUnlockManager_.getInstance_(session.context, null).unlock(new SecurityPin("1234"), LogObjectData.Interface.SERVER, false);
        watch.await(MessageType.PUSH_VEHICLE_STATUS, -1);
    }
}
