/*
 * Off-host APDU service whose onBind returns null, so a bind request receives no binder.
 */
package de.tellero.carnet.app.evreza.routing;

import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

public class EseRoutingService
    extends OffHostApduService
{

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

}
