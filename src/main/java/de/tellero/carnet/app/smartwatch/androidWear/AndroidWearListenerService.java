/*
 * Receives Wear messages on the "/carnet" path, decodes them as UTF-8 JSON and, when they carry an
 * "action" member, turns that member into an Action. It has no parsing state of its own: it reads
 * the parser, Gson, debug log manager and action listener from the connector singleton. Those
 * fields are package-private, so this class must stay in the connector's package.
 */
package de.tellero.carnet.app.smartwatch.androidWear;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.JsonObject;

import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.smartwatch.SmartwatchManager;
import de.tellero.carnet.app.smartwatch.model.Action;
import de.tellero.carnet.app.utils.L;

import java.nio.charset.StandardCharsets;

public class AndroidWearListenerService extends WearableListenerService
{

	public AndroidWearListenerService()
	{
	}

	/**
	 * The handler that answers the watch is the connector's listener; it is created (once) here,
	 * so a watch message is served even when nothing else has started it yet.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		SmartwatchManager.getInstance(this);
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent)
	{
		// Messages on any other path are ignored. The connector sends on this same path, so both
		// sides must change together.
		if ("/carnet".equals(messageEvent.getPath()))
		{
			String message = new String(messageEvent.getData(), StandardCharsets.UTF_8);
			AndroidWearSmartwatchConnector connector = AndroidWearSmartwatchConnector_.getInstance_(this);
			L.d("Received message from watch:\n" + message);
			// parse throws on malformed JSON, and getAsJsonObject throws when the top level is not
			// an object; neither is caught here.
			JsonObject jsonObject = connector.parser.parse(message).getAsJsonObject();
			if (jsonObject.has("action"))
			{
				Action action = connector.gson.fromJson(jsonObject.get("action"), Action.class);
				// The entry is opened before the null check, so a missing or unknown action type
				// is still logged, as "null". It is then marked SUCCESS, and SUCCESS is recorded
				// even when no listener is registered.
				connector.debugLogManager.logNewAction(String.valueOf(action.actionType), LogObjectData.Interface.WATCH);
				if (action.actionType != null && connector.smartwatchConnectorListener != null)
				{
					connector.smartwatchConnectorListener.onActionReceived(action);
				}
				connector.debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
			}
		}
	}
}
