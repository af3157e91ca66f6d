/*
 * Turns a LoudPushMessage into a system notification. Each call makes sure the channel exists on
 * Android O and later, builds an intent for the deep link activity carrying the message, wraps it
 * in a PendingIntent and posts the notification under an id derived from the VIN and the message
 * id. The app's short title is the notification title and, when the message id is zero, also its
 * text.
 */
package de.tellero.carnet.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.deeplink.DeepLinkActivity_;
import de.tellero.carnet.app.deeplink.DeepLinkContext;

/**
 * Shows a loud push as a system notification; tapping it opens the screen the message is about
 * (through {@link DeepLinkActivity_}).
 */
public class LoudPushNotificationManager {

    /**
     * Used both to create the channel and to build the notification, so the two always refer to
     * the same channel.
     */
    static final String CHANNEL_ID = "loud_push";

    private final Context context;

    LoudPushNotificationManager(Context context) {
        this.context = context;
    }

    public void showNotification(LoudPushMessage loudPushMessage) {
        String title = context.getString(R.string.Overall_Title_Car_Net_Short);
        // Zero means no text resource, so the title is shown as text; any other value must name a
        // string resource or getString throws.
        String message = loudPushMessage.getMessageId() != 0 ? context.getString(loudPushMessage.getMessageId()) : title;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Called on every show; passing an id whose channel already exists is accepted by the
            // system.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = DeepLinkActivity_.intent(context)
                .loudPushMessage(loudPushMessage)
                .deepLinkType(DeepLinkContext.DeepLinkType.LOUD_PUSH)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .get();
        // One notification per message and vehicle: a newer one of the same kind replaces it.
        int notificationId = (String.valueOf(loudPushMessage.getVin()) + loudPushMessage.getMessageId()).hashCode();
        // The notification id doubles as the request code, so each message and vehicle gets its
        // own PendingIntent and a later one updates its extras; a null VIN hashes as the text
        // "null".
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setColor(ContextCompat.getColor(context, R.color.seat_orange))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        // A repeated id replaces the notification already shown, and auto cancel removes it once
        // tapped.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
