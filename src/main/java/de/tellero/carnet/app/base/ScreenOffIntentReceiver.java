/*
 * Broadcast receiver holding the AppLifecycleManager that screen-off events are reported to.
 */
package de.tellero.carnet.app.base;

import org.androidannotations.api.support.content.AbstractBroadcastReceiver;

public class ScreenOffIntentReceiver
    extends AbstractBroadcastReceiver
{

    AppLifecycleManager appLifecycleManager;


}
