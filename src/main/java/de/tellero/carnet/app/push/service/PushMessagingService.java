package de.tellero.carnet.app.push.service;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.ixmevex.mobilekey.push.WelrotecPushNotificationManager;
import de.ixmevex.push.PushNotificationManager;
import de.tellero.carnet.app.deeplink.DeepLinkActivity_;
import de.tellero.carnet.app.deeplink.DeepLinkContext;
import de.tellero.carnet.app.push.LoudPushMessage;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.push.PushSharedPreferences;

import java.util.Map;

/**
 * Receives this device's push token and the push messages from Play services. A message of the
 * digital key's TSM goes to the key SDK; any other one is a loud push, whose data names the vehicle
 * ("vin"), the message ("messageId", the name of its string resource), its "scope" and whether it is
 * a "permissionPush". It opens the screen it is about, as a tap on its notification does.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        WelrotecPushNotificationManager.getInstance().registerForPushNotifications();
    }

    @Override
    public void onNewToken(String token) {
        new PushSharedPreferences(this).gcmToken().put(token);
        PushSettingsManager.getInstance(this).refreshSubscriptions();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (PushNotificationManager.getInstance().onPushNotificationReceived(this, bundle)) {
            return;
        }
        String messageName = data.get("messageId");
        int messageId = messageName == null ? 0 : getResources().getIdentifier(messageName, "string", getPackageName());
        String scope = data.get("scope");
        LoudPushMessage loudPushMessage = new LoudPushMessage(data.get("vin"), messageId,
                scope == null ? null : LoudPushMessage.Scope.valueOf(scope), Boolean.parseBoolean(data.get("permissionPush")));
        DeepLinkActivity_.intent(this)
                .loudPushMessage(loudPushMessage)
                .deepLinkType(DeepLinkContext.DeepLinkType.LOUD_PUSH)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }
}
