/*
 * Sends Message objects to every connected Wear node and holds the state the listener service also
 * reads. A send opens a debug log entry, checks the client, lists the connected nodes, wraps and
 * serializes the message, then sends the same bytes on "/carnet" to each node. The entry closes as
 * SUCCESS or ERROR. Because the await calls block, and Play services rejects await on the main
 * thread, sendMessage here must run off that thread; the generated subclass arranges this.
 */
package de.tellero.carnet.app.smartwatch.androidWear;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.smartwatch.base.SmartwatchActionListener;
import de.tellero.carnet.app.smartwatch.event.SmartwatchConnectionEstablishedEvent;
import de.tellero.carnet.app.smartwatch.model.Action;
import de.tellero.carnet.app.smartwatch.model.Message;
import de.tellero.carnet.app.smartwatch.model.MessageWrapper;
import de.tellero.carnet.app.smartwatch.parser.ActionDeserializer;
import de.tellero.carnet.app.utils.L;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AndroidWearSmartwatchConnector implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = AndroidWearSmartwatchConnector.class.getName();

    /**
     * Filled by injection, not here; sendMessage and the listener service both assume it is set
     * before their first call.
     */
    DebugLogManager debugLogManager;
    /**
     * Read by the listener service for each incoming action; while it is null, received actions
     * are only logged.
     */
    public SmartwatchActionListener smartwatchConnectorListener;

    Context context;

    /**
     * Built and connected by the generated subclass's init_; used as null here, sendMessage would
     * throw on its first check.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * Shared by both directions: incoming Action values go through ActionDeserializer, and
     * outgoing JSON is pretty-printed, so it spans several lines.
     */
    Gson gson = new GsonBuilder().registerTypeAdapter(Action.class, new ActionDeserializer()).setPrettyPrinting().create();
    JsonParser parser = new JsonParser();


    public void sendMessage(Message<?> message) {

        if( message == null ) {
            L.e("Trying to send NULL message to smartwatch");
            return;
        }

        // The entry is opened first, so each early return below can close it with ERROR.
        debugLogManager.logNewAction(message.type.name(), LogObjectData.Interface.WATCH);

        // A client that is still connecting is let through, and the node query below runs against
        // it anyway.
        if (!(mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            L.e("Google API Client not connected");
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return;
        }

        // Blocks the calling thread until Play services answers.
        NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
        List<Node> nodes = new ArrayList<>(result.getNodes());
        L.i("nodes size: " + nodes.size());

        if (nodes.size() == 0) {
            L.e("No connected smartwatch found");
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return;
        }

        MessageWrapper messageWrapper = new MessageWrapper(message);
        // The whole wrapper is serialized once, so every node gets byte-for-byte the same payload.
        String messageToSent = gson.toJson(messageWrapper);

        debugLogManager.saveLogEntry(messageToSent);

        // Each send is awaited before the next, and the entry ends as SUCCESS only if every send
        // succeeds.
        boolean allSent = true;
        for (Node node : nodes) {
            // Uses the same path the listener service filters on.
            PendingResult<MessageApi.SendMessageResult> msgResult = Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(), "/carnet", messageToSent.getBytes(StandardCharsets.UTF_8));
            if (!msgResult.await().getStatus().isSuccess()) {
                L.e("Failed to send message to smartwatch node " + node.getId());
                allSent = false;
            }
        }

        if (!allSent) {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            return;
        }

        L.d("Sent message to Watch:\n" + messageToSent);
        debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
    }

    /**
     * Posts an empty marker event so subscribers on the default EventBus learn the client has
     * connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        L.i("Wear Connected");
        EventBus.getDefault().post(new SmartwatchConnectionEstablishedEvent());
    }

    @Override
    public void onConnectionSuspended(int i) {
        L.d("Smartwatch connector onConnectionSuspended");
    }
}
