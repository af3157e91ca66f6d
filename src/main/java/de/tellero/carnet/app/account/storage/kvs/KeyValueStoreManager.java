/*
 * Sends one saved destination to the cloud key-value store, reporting progress and outcome through
 * EventBus events and the debug log. The user profile id comes from the session's VIN-and-user
 * pair in demo mode, or from the logged-in user otherwise; with no id the method returns before
 * any event or log entry. Otherwise the model is converted to a LocationsAndTours proto, wrapped
 * in a VolatileImport, base64-encoded and passed to the service inside an XML setting value.
 * isActionRunning is true from the begin event until just before the finish event, which carries
 * the same success flag as the job-executed event.
 */
package de.tellero.carnet.app.account.storage.kvs;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.io.BaseEncoding;

import de.tellero.carnet.app.account.storage.kvs.events.KeyValueStoreEvents;
import de.tellero.carnet.app.account.storage.kvs.model.KeyValueStoreUpdateSettingValue;
import de.tellero.carnet.app.account.storage.kvs.service.KeyValueStoreService;
import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.converter.OutboundStorageProtoConverter;
import de.tellero.carnet.app.account.storage.model.proto.LocationsAndTours;
import de.tellero.carnet.app.account.storage.model.proto.VolatileImport;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.rating.events.JobExecutedEvent;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.ProtoUtils;

import org.greenrobot.eventbus.EventBus;

public class KeyValueStoreManager {

    SessionContext sessionContext;

    KeyValueStoreService keyValueStoreService;

    /**
     * Public and not filled by the members injector, so it must be set by other code before
     * updateVolatileImportFavorite runs, or the demo check fails with a NullPointerException.
     */
    public Demonstrator demonstrator;

    DebugLogManager debugLogManager;

    /**
     * Volatile because the upload runs on a background thread while other threads may read this
     * flag.
     */
    public volatile boolean isActionRunning = false;

    public void updateVolatileImportFavorite(BaseStorageModel baseStorageModel) {
        final String userProfileId;
        // Demo mode takes the id from the session's VIN-and-user pair rather than from a logged-in
        // user, which may not exist in demo mode.
        if (this.demonstrator.isInDemoMode()) {
            userProfileId = this.sessionContext.currentVinAndUser().userProfileId();
        } else {
            final User currentUser = sessionContext.getCurrentUser();
            if (currentUser != null) {
                userProfileId = currentUser.getUserProfile().getMBBUserId();
            } else {
                userProfileId = null;
            }
        }

        // A missing profile id ends the call silently: no begin or finish event, no log action and
        // no job-executed event.
        if(userProfileId == null) {
            return;
        }

        isActionRunning = true;
        debugLogManager.logNewAction("KVS_SEND_FAV", LogObjectData.Interface.SERVER);
        EventBus.getDefault().post(new KeyValueStoreEvents.OnBeginDestinationSyncEvent());

        boolean success;
        VolatileImport volatileImport;
        // A null result is handled below as a failure, so conversion problems still produce the
        // error log status and the finish event.
        final LocationsAndTours modelTour = OutboundStorageProtoConverter.convertBaseStorageModel(baseStorageModel);

        if (modelTour != null) {
            // only entries of at most 3500 serialized bytes are sent to the cloud
            final int serializedSize = modelTour.getSerializedSize();
            final boolean fitInCloud = serializedSize <= 3500;
            if (fitInCloud) {
                volatileImport = VolatileImport.newBuilder()
                        .setEntryObject(modelTour)
                        .build();
                L.d("KVS VolatileImport: " + ProtoUtils.loggableString(volatileImport));
                byte[] bytes = volatileImport.toByteArray();
                // The protobuf bytes are base64-encoded so they can travel as text inside the XML
                // value element.
                String data = BaseEncoding.base64().encode(bytes, 0, bytes.length);

                KeyValueStoreUpdateSettingValue setting = new KeyValueStoreUpdateSettingValue(data);
                success = this.keyValueStoreService.updateSetting(setting, this.sessionContext.currentVinAndUser(),
                        userProfileId);
            } else {
                // An oversized entry is not sent; the user sees a memory-full notification and the
                // run counts as failed.
                InAppNotification
                        .create(R.string.MSG_Short_KVS_MemoryFull, R.string.MSG_Long_KVS_MemoryFull)
                        .addHeadlineParameterResourceId(R.string.Task_KVS_SendToCloud)
                        .post();
                success = false;
            }
        } else {
            L.e("(outbound) Converted BaseStorageModel was null!");
            success = false;
        }

        if (success) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            EventBus.getDefault().post(JobExecutedEvent.successfulExecutionForService(
                    Service.SEND_TO_CLOUD));
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            EventBus.getDefault().post(JobExecutedEvent.failedExecutionForService(Service
                    .SEND_TO_CLOUD));
        }
        // Cleared before the finish event is posted, so subscribers that react to the finish event
        // already see the flag as false.
        isActionRunning = false;
        EventBus.getDefault().post(new KeyValueStoreEvents.OnSyncDestinationFinishedEvent
                (success));
    }

}
