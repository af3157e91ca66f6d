/*
 * Handles NFC transaction events that arrive as broadcasts and turns the result they carry into
 * diagnosis data and notices for the user. enqueueWork queues the intent, and onHandleWork runs it
 * off the main thread. It checks the AID and DATA extras, then reads an action code from byte 17
 * and a result code from byte 18 of the 20-byte payload. It sends these through E2eManager with a
 * label from getStateCode. A failed open/close or engine-start event shows a system notification
 * when the app is in the background, and an in-app notification otherwise.
 */
package de.tellero.carnet.app.evreza.nfc.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.io.BaseEncoding;

import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.diagnosis.UseCaseHolder;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.e2e.E2eManager_;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.utils.L;

import java.util.Random;

public class NfcStatusUpdaterService extends JobIntentService {

  private AppLifecycleManager appLifecycleManager;
  private String channelId;
  private E2eManager e2eManager;

  /**
   * Uses the fixed job id 6666, so all NFC work goes through one JobIntentService queue.
   */
  public static void enqueueWork(Context context, Intent work) {
    enqueueWork(context, NfcStatusUpdaterService.class, 6666, work);
  }

  @Override
  public void onHandleWork(Intent intent) {

    if(intent == null || intent.getExtras() == null) return;

    Bundle bundle = intent.getExtras();
    // The managers are looked up for each event and kept in fields for later use in the same call.
    appLifecycleManager = AppLifecycleManager_.getInstance_(getApplicationContext());

    e2eManager = E2eManager_.getInstance_(getApplicationContext());

    // Both payload extras must be present as byte arrays; otherwise the event is dropped without
    // logging.
    if (!bundle.containsKey("com.gsma.services.nfc.extra.DATA")
        || bundle.getByteArray("com.gsma.services.nfc.extra.DATA") == null) {
      return;
    }
    if (!bundle.containsKey("com.gsma.services.nfc.extra.AID")
        || bundle.getByteArray("com.gsma.services.nfc.extra.AID") == null) {
      return;
    }
    byte[] aid = bundle.getByteArray("com.gsma.services.nfc.extra.AID");
    // Only events whose AID, encoded as upper-case hex, equals this exact string are handled.
    if (aid != null
        && TextUtils.equals("A00000070200000000000001000001", BaseEncoding.base16().encode(aid))) {
      byte[] data = bundle.getByteArray("com.gsma.services.nfc.extra.DATA");
      // Exactly 20 bytes are required, so the reads of data[17] and data[18] stay in range.
      if (data.length != 20) {
        L.e("NfcEvent: data array wrong size of " + data.length);
        return;
      }
      // The low four bits of byte 17 select the action. For example, 0x21 gives 1 (open/close) and
      // 0x12 gives 2 (start engine); any other value sends no diagnosis data.
      byte stateCode = (byte) (data[17] & 0x0F);
      if(stateCode == 1) {
        UseCaseHolder.getInstance().updateIdFor(UseCase.OPEN_CLOSE_VEHICLE);
        e2eManager.sendE2eData(UseCase.OPEN_CLOSE_VEHICLE, ActionName.NFC_CARDLET, getStateCode(data));
      } else if(stateCode == 2) {
        UseCaseHolder.getInstance().updateIdFor(UseCase.START_ENGINE);
        e2eManager.sendE2eData(UseCase.START_ENGINE, ActionName.NFC_CARDLET, getStateCode(data));
      }


      // The channel is created before the action check, so it exists even for events that return
      // early below.
      channelId = getApplicationContext().getString(R.string.DKY_Channel_id);
      // notification channels are required from Android O on
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationManager mNotificationManager =
            (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel androidChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotificationManager.createNotificationChannel(androidChannel);
      }

      if (!(stateCode == 1 || stateCode == 2)) {
        return;
      }

      // Result byte 1 means success and shows nothing. 5, 3 and 4 pick the expired-key, no-key and
      // general error texts, and any other value returns without a notice.
      if (data[18] == 1) {
        // all good
      } else {
        int titleRes = -1;
        int shortMessageRes = -1;
        int longMessageRes = -1;
        if (data[18] == 5) {
          titleRes = R.string.NFC_error_expired_key;
          shortMessageRes = R.string.MSG_Short_DKY_NFC_KeyExpired;
          longMessageRes = R.string.MSG_Long_DKY_NFC_KeyExpired;
        } else if (data[18] == 3) {
          titleRes = R.string.NFC_error_wrong_key;
          shortMessageRes = R.string.MSG_Short_DKY_NFC_NoKey;
          longMessageRes = R.string.MSG_Long_DKY_NFC_NoKey;
        } else if (data[18] == 4) {
          titleRes = R.string.NFC_error_general;
          shortMessageRes = R.string.MSG_Short_DKY_NFC_Error;
          longMessageRes = R.string.MSG_Long_DKY_NFC_Error;
        } else {
          return;
        }

        // In the background, the system notification shows the title resource as its text; in the
        // foreground, the short and long message resources are posted in-app instead.
        if (appLifecycleManager.isAppInBackground()) {
          Context context = getApplicationContext();

          NotificationManager notificationManager =
              (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

          String title = context.getString(R.string.Overall_Title_Car_Net_Long);
          String text = context.getString(titleRes);
          NotificationCompat.Builder notificationBuilder =
              new NotificationCompat.Builder(context, channelId)
                  .setSmallIcon(R.drawable.ic_stat_notification)
                  .setColor(ContextCompat.getColor(context, R.color.seat_orange))
                  .setContentTitle(title)
                  .setContentText(text)
                  .setAutoCancel(true) // notification is dismissed once pressed
                  .setLights(ContextCompat.getColor(context, R.color.seat_orange), 500, 2000)
                  .setDefaults(Notification.DEFAULT_VIBRATE
                      | Notification.DEFAULT_SOUND)
                  .setStyle(new NotificationCompat.BigTextStyle().bigText(text));
          //create an unique ID for your  notification with use of Random class
          int notificationId = new Random().nextInt();
          // A random id for each notification keeps a new notice from replacing an earlier one
          // unless the ids happen to match.
          notificationManager.notify(notificationId, notificationBuilder.build());

        } else {
          InAppNotification.create(shortMessageRes, longMessageRes).post();
        }
      }
    }
  }

  /**
   * Builds the label sent with the diagnosis data from byte 18. 1 gives the OK label and 5 and 3
   * get their own labels; 4 or any other value gets the 0x04 label.
   */
  private static String getStateCode(byte[] data) {
    String stateCode = "";
    if(data[18] != 1) {
      if (data[18] == 5) {
        stateCode = "AuthResultReason_0x05_TicketUngültig";
      } else if (data[18] == 3) {
        stateCode = "AuthResultReason_0x03_FalscherSchlüssel";
      } else {
        stateCode = "AuthResultReason_0x04";
      }
    } else {
      stateCode = "AuthResult_0x01_OK";
    }

    return stateCode;

  }

}
