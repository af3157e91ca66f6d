/*
 * On each broadcast, fetches the shared AppLifecycleManager and reports a screen-off as the app
 * going to the background.
 */
package de.tellero.carnet.app.base;

import android.content.Context;
import android.content.Intent;

public class ScreenOffIntentReceiver_
    extends ScreenOffIntentReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        appLifecycleManager = AppLifecycleManager_.getInstance_(context);
        super.onReceive(context, intent);

        // Other actions are ignored. The next resumed activity switches the manager back to the
        // foreground.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            appLifecycleManager.notifyAppIsInBackground();
        }
    }

}
