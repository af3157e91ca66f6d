package de.tellero.carnet.app.evreza.nfc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.tellero.carnet.app.evreza.nfc.service.NfcStatusUpdaterService;

/**
 * Does no work itself, so the broadcast returns quickly. Handling runs on the service's worker
 * thread.
 */
public class NfcEventReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// forward intent to the job intent service to work asynchronously
		NfcStatusUpdaterService.enqueueWork(context, intent);
	}

}
