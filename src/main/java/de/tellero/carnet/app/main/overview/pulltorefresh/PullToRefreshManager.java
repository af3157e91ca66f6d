/*
 * Runs pull-to-refresh requests. A main-thread event sets the refresh level; level 1 synchronizes
 * every service's data from the backend, and level 2 first asks the vehicle for fresh status, then
 * runs the same synchronization. Results become success or in-app error notifications. The backend
 * failure callback and the level-2 decision share VehicleUpdateRefreshErrorInfo, which each
 * refresh resets to NO_ERROR first, and each refresh sets refreshLevel back to NONE at its end.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.main.overview.pulltorefresh.event.PullToRefreshEvents;
import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.notification.event.ShowSuccessNotificationEvent;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.NetworkAvailabilityUtil;
import de.tellero.carnet.app.vehicle.service.VehicleStatusService;

import app.backend.account.state.events.refresh.ContentUpdateEvent;

import de.tellero.carnet.app.backend.BackendCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PullToRefreshManager {

    DataSyncManager dataSyncManager;
    AccountManager accountManager;
    VehicleStatusService vehicleStatusService;
    DebugLogManager debugLogManager;
    SessionContext sessionContext;
    AnalyticsManager analyticsManager;

    /**
     * Current refresh level: written by onEvent and set back to NONE when a refresh finishes or an
     * error is posted, so reads during a running refresh see the event's level.
     */
    public PullToRefreshContainerView.RefreshLevel refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;

    Context context;

    /**
     * Shared error state: onFailure of the vehicle trigger writes it and the level-2 branch reads
     * it; the reference is final, so only its state changes.
     */
    public final VehicleUpdateRefreshErrorInfo vehicleUpdateRefreshErrorInfo = new VehicleUpdateRefreshErrorInfo();


    /**
     * Fills the remaining fields through the application component; the subclass calls this at the
     * end of init_, after its own fields are set.
     */
    final void init() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    /**
     * Level 1 maps the sync result to one notification: OK or OPTIONAL_SERVICE_UPDATE_FAILED posts
     * the backend success message, MANDATORY_SERVICE_UPDATE_FAILED posts an error, and any other
     * result posts nothing.
     */
    void refreshLevel1() {

        // Clears an error left by an earlier level-2 refresh, though this path never reads it.
        vehicleUpdateRefreshErrorInfo.setState(VehicleUpdateRefreshErrorInfo.State.NO_ERROR);

        DataSyncRequest request = getDataSynRequestLevel1();

        DataSyncManager.DataSyncResult result = dataSyncManager.synchronizeData(request);

        switch (result) {
            case OK:
            case OPTIONAL_SERVICE_UPDATE_FAILED:
                EventBus.getDefault().post(new ShowSuccessNotificationEvent(R.string.SN_Text_P2R_BE));
                break;
            case MANDATORY_SERVICE_UPDATE_FAILED:
                // A mandatory failure while a network is available is reported as a backend
                // rejection; with no network it is reported as a lost connection. Both messages
                // name the update-all task in the headline.
                if (AndroidUtils.isNetworkAvailable(context)) {
                    InAppNotification
                            .create(R.string.MSG_Short_BERejected,
                                    R.string.MSG_Long_TryAgainLater)
                            .addHeadlineParameterResourceId(
                                    R.string.Task_Update_All)
                            .post();
                } else {
                    InAppNotification
                            .create(R.string.MSG_Short_LostInternetConnection,
                                    R.string.MSG_Long_LostInternetConnection)
                            .addHeadlineParameterResourceId(
                                    R.string.Task_Update_All)
                            .post();
                }
                break;
            default:
                break;
        }


        // reset refreshlevel
        refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;
    }

    /**
     * Thin wrapper, so a subclass can change how level 2 is run (the subclass moves it to a
     * background thread) while performRefreshLevel2 stays callable directly.
     */
    void refreshLevel2() {
        performRefreshLevel2();
    }


    /**
     * Runs on the main thread and fires the analytics event with its source before the refresh
     * starts. Any level other than LEVEL_1 or LEVEL_2, such as NONE, is only stored and starts
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PullToRefreshEvents.RefreshLevelEvent event) {
        // set refresh level from event parameter
        refreshLevel = event.refreshLevel;

        switch (refreshLevel) {
            case LEVEL_1:
                analyticsManager.firePullToRefreshEvent(AnalyticsManager.RefreshSource.backend);
                refreshLevel1();
                break;

            case LEVEL_2:
                analyticsManager.firePullToRefreshEvent(AnalyticsManager.RefreshSource.vehicle);
                refreshLevel2();
                break;
        }

    }

    /**
     * One request covering every Service value plus metadata, tagged for level 1; level 2 reuses
     * it for its follow-up sync.
     */
    private static DataSyncRequest getDataSynRequestLevel1() {
        DataSyncRequest request = DataSyncRequest.forVehicleAndServicesWithMetadata(Service.values());
        request.addTag("DATA_SYNC_PULL_TO_REFRESH_LEVEL_1");
        return request;
    }


    /**
     * Level 2 asks the vehicle to report its status when metadata is known. Then, for a logged-in
     * user, it runs the level-1 sync unless a misuse or backend error is recorded, in which case
     * it posts that error instead.
     */
    public final void performRefreshLevel2() {

        // Reset before the trigger, so an error from an earlier refresh cannot block this one.
        vehicleUpdateRefreshErrorInfo.setState(VehicleUpdateRefreshErrorInfo.State.NO_ERROR);

        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // With no metadata the vehicle is not asked and the state stays NO_ERROR, so a logged-in
        // user still gets the backend sync.
        if (vehicleMetadata != null) {

            // add debug action to log
            debugLogManager.logNewAction("REFRESH_VEHICLE", LogObjectData.Interface.SERVER);

            RequestOriginator vinAndUser = sessionContext.currentVinAndUser();

            // Only failures are handled, and a success leaves the state at NO_ERROR; the branch
            // below reads whatever state onFailure has set by the time it runs.
            vehicleStatusService.triggerUpdateFromVehicle(vinAndUser, new BackendCallback() {
                @Override
                public void onFailure(final BaseBackendResponse backendResponse) {

                    // Example: a network error while the device is offline gives
                    // NO_INTERNET_CONNECTION; response code 429 gives MISUSE_PROTECTION; a code
                    // such as 500 gives BACKEND_ERROR, and so does a network error while online
                    // with a code other than 429.
                    if (backendResponse.isNetworkError() && !NetworkAvailabilityUtil.isNetworkAvailable()) {
                        vehicleUpdateRefreshErrorInfo.setState(VehicleUpdateRefreshErrorInfo.State.NO_INTERNET_CONNECTION);
                    } else {
                        // 429: too many requests
                        vehicleUpdateRefreshErrorInfo.setState(backendResponse.getResponseCode() == 429 ? VehicleUpdateRefreshErrorInfo.State.MISUSE_PROTECTION : VehicleUpdateRefreshErrorInfo.State.BACKEND_ERROR);
                    }
                }
            });

            // update log status
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
        }

        // Not logged in: no sync and no message, only the level reset.
        if (accountManager.isUserLoggedIn()) {
            // A missing connection still lets the sync run. Only OK or an optional-service failure
            // posts the vehicle success message; other results post nothing here.
            if (vehicleUpdateRefreshErrorInfo.isNoError() || vehicleUpdateRefreshErrorInfo.isNoInternetConnectionError()) {
                DataSyncRequest request = getDataSynRequestLevel1();
                DataSyncManager.DataSyncResult result = dataSyncManager.synchronizeData(request);

                switch (result) {
                    case OK:
                    case OPTIONAL_SERVICE_UPDATE_FAILED:
                        EventBus.getDefault().post(new ShowSuccessNotificationEvent(R.string.SN_Text_P2R_Vehicle));
                        break;
                    default:
                        break;
                }
            } else {

                // Rate limiting gets the max-action message, and any other backend failure gets
                // the try-again message.
                if (vehicleUpdateRefreshErrorInfo.isMisuseProtectionError()) {
                    postUpdateBackendError(R.string.MSG_Short_MaxActionReached, R.string.MSG_Long_Vehicle_MaxActionReached);
                } else if (vehicleUpdateRefreshErrorInfo.isBackendError()) {
                    postUpdateBackendError(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater);
                }
            }
        }

        // reset refresh level
        refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;
    }

    /**
     * Resets the level, posts the error with the update-all headline, then posts a
     * ContentUpdateEvent for subscribers; the caller resets the level again afterwards.
     */
    private void postUpdateBackendError(int shortStringId, int longStringId) {

        refreshLevel = PullToRefreshContainerView.RefreshLevel.NONE;

        // show in-app message
        InAppNotification.create(shortStringId, longStringId)
                .addHeadlineParameterResourceId(R.string.Task_Update_All)
                .post();

        EventBus.getDefault().post(new ContentUpdateEvent());
    }


    /**
     * Holds one State, and every accessor locks the instance, so a state written on the callback's
     * thread is seen by the thread that runs the refresh.
     */
    public static final class VehicleUpdateRefreshErrorInfo {
        /**
         * Only one error kind is kept at a time; a later setState replaces an earlier one.
         */
        enum State {
            NO_ERROR,
            BACKEND_ERROR,
            MISUSE_PROTECTION,
            NO_INTERNET_CONNECTION
        }

        private State state = State.NO_ERROR;

        final synchronized void setState(final State state) {
            this.state = state;
        }


        public final synchronized boolean isMisuseProtectionError() {
            return state == State.MISUSE_PROTECTION;
        }

        public final synchronized boolean isBackendError() {
            return state == State.BACKEND_ERROR;
        }

        public final synchronized boolean isNoInternetConnectionError() {
            return state == State.NO_INTERNET_CONNECTION;
        }

        public final synchronized boolean isNoError() {
            return state == State.NO_ERROR;
        }
    }
}
