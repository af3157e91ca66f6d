/*
 * Drives the phone side of the watch link end to end. A request is delivered to the listener
 * service as JSON, the stub backend session carries it out, and the replies are read from the raw
 * strings that the paired PhoneWatch recorded. await polls find until a message of the wanted
 * type, and of the wanted action id if one is given, has arrived. find parses every received
 * string and compares the message type with the Gson form of the enum. The test logs the session
 * in itself, and tearDown stops it after each test.
 */
package de.tellero.carnet.app.smartwatch.androidWear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.smartwatch.model.ActionType;
import de.tellero.carnet.app.smartwatch.model.MessageType;
import de.tellero.carnet.app.vehicle.StubSession;
import de.tellero.carnet.app.vehicle.lock.LockUnlockManager_;

import host.PhoneWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidWearListenerServiceTest {

    private static final String VIN = "WVWZZZ5FZLW000002";
    private StubSession session;
    /**
     * The watch is paired when the test object is built, before the session logs in, so its
     * received list holds every message the phone sends to it.
     */
    private final PhoneWatch watch = PhoneWatch.pair();

    /** The first message of the type (and of the action, where actionId is not negative) that the watch got. */
    private JsonObject await(MessageType type, long actionId) throws InterruptedException {
        StubSession.await(() -> find(type, actionId) != null);
        // StubSession.await only reports that the condition held, so find runs once more to return
        // the message itself.
        return find(type, actionId);
    }

    private JsonObject find(MessageType type, long actionId) {
        for (String received : watch.received) {
            JsonObject message = JsonParser.parseString(received).getAsJsonObject().getAsJsonObject("message");
            // The type is compared as a Gson tree, so it matches however the enum is written in
            // the message; a negative actionId skips the id check.
            if (new Gson().toJsonTree(type).equals(message.get("type")) && (actionId < 0 || message.get("actionId").getAsLong() == actionId)) {
                return message;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /** A watch request, as Play services delivers it to the listener service. */
    private static void deliver(ActionType type, long actionId, String actionData) throws Exception {
        // actionData is inserted as raw JSON without quotes, so callers pass an object literal,
        // and null leaves the field out; for START_CLIMA with id 2 this gives
        // {"action":{"actionType":...,"actionId":2,"actionData":{"targetTemp":22.0}}}.
        PhoneWatch.deliver(RuntimeEnvironment.getApplication(), "{\"action\":{\"actionType\":" + new Gson().toJson(type)
                + ",\"actionId\":" + actionId + (actionData != null ? ",\"actionData\":" + actionData : "") + "}}");
    }

    @Test
    public void watchRequestsForStatusClimatisationAndUnlockAreAnsweredAndChangesPushed() throws Exception {
        session = StubSession.login(VIN);
        // The action ids 1, 2 and 3 keep each request's replies apart, because await matches on
        // the id.
        deliver(ActionType.GET_RECENT_VEHICLE_STATUS, 1, null);
        JsonObject status = await(MessageType.PUSH_VEHICLE_STATUS, 1).getAsJsonObject("data");
        assertEquals(VIN, status.getAsJsonObject("metaData").get("vin").getAsString());

        deliver(ActionType.START_CLIMA, 2, "{\"targetTemp\":22.0}");
        await(MessageType.ACTION_FINISHED, 2);
        assertTrue(ElectricVehicleManager_.getInstance_(session.context).getClimater().getStatus().isClimatisationActive());
        assertTrue(await(MessageType.PUSH_VEHICLE_STATUS, 2).getAsJsonObject("data").has("climaStatus"));

        // This spin is not in the encrypted form, so the unlock must fail: the action still
        // finishes, a notification with the try-again-later text arrives, and the stub vehicle
        // must not report "false" as its locked state.
        deliver(ActionType.REMOTE_UNLOCK, 3, "{\"spin\":\"not encrypted\"}");
        await(MessageType.ACTION_FINISHED, 3);
        assertEquals(session.context.getString(R.string.MSG_Long_TryAgainLater),
                await(MessageType.NOTIFICATION, -1).getAsJsonObject("data").get("errorMessage").getAsString());
        assertFalse("false".equals(session.stub.state().findVehicle(VIN).status.get("locked")));

        // Clearing the list means the next await sees only what the direct unlock below causes,
        // not the earlier status pushes.
        watch.received.clear();
        // This unlock starts on the phone and not on the watch, yet a new vehicle status must
        // still be pushed to the watch.
        LockUnlockManager_.getInstance_(session.context, null).unlock(new SecurityPin("1234"), LogObjectData.Interface.SERVER, false);
        await(MessageType.PUSH_VEHICLE_STATUS, -1);
    }
}
