/*
 * Builds a single shared debug manager and fills its debug table: each use case maps to an ordered
 * list of ActionDebugData entries, and some entries carry a list of string codes. getInstance_
 * must run first; it wires the demonstrator, runs the app component's inject on the instance, and
 * only then calls init_ to fill debugData. pushData overrides the parent so that the parent's work
 * runs on a BackgroundExecutor thread instead of the caller's. Every caller shares the static
 * instance and its debugData map.
 */
package de.tellero.carnet.app.e2e.debug;

import android.content.Context;

import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.state.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class E2eDebugManager_
        extends E2eDebugManager {

    /**
     * Lazily created singleton shared by all callers of getInstance_; it stays null until the
     * first call.
     */
    private static E2eDebugManager_ instance_;
    /**
     * Always the application context, so the singleton does not keep a reference to whichever
     * component first asked for it.
     */
    private Context context_;

    private E2eDebugManager_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance only on the first call and returns the same object after that. The check
     * is not synchronized, so two threads calling this for the first time at once could each build
     * an instance.
     */
    public static E2eDebugManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new E2eDebugManager_(context.getApplicationContext());
            // The demonstrator comes from its own singleton accessor and is created with the same
            // application context.
            instance_.demonstrator = Demonstrator_.getInstance_(instance_.context_);
            Injector.INSTANCE.getAppComponent().inject(instance_);
            // init_ runs last, after the demonstrator and the injected fields are set, so the
            // debug table is filled on a fully wired instance.
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Rebuilds debugData from scratch. Each block assigns a new ArrayList to list before filling
     * it, so no two use cases share a list; adding to a reused list would change an entry already
     * in the map. The order of entries within each list is kept as written.
     */
    private void init_() {
        List<ActionDebugData> list;

        // Clearing first means a repeat call replaces the table instead of appending duplicate
        // lists.
        debugData.clear();

        //UPDATE_USER_VIEW
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.USER_VIEW_READ));
        list.add(new ActionDebugData(ActionName.TRUSTED_DEVICE_GET));
        debugData.put(UseCase.UPDATE_USER_VIEW, list);

        //ELIGIBILITY_CHECK_SE
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.SE_ELIGIBILITY));
        // Code lists built with Collections.singletonList are immutable, and those built with
        // Arrays.asList are fixed-size, so they cannot be grown later.
        list.add(new ActionDebugData(ActionName.SE_STATUS_REQUEST, Collections.singletonList("200_Success_CompletedOrFailed")));
        list.add(new ActionDebugData(ActionName.SE_STATUS));
        debugData.put(UseCase.ELIGIBILITY_CHECK_SE, list);

        //ELIGIBILITY_CHECK_TEE
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.TEE_ELIGIBILITY));
        list.add(new ActionDebugData(ActionName.TEE_STATUS));
        debugData.put(UseCase.ELIGIBILITY_CHECK_TEE, list);

        //REGISTER_TRUSTED_MOBILE
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.TRUSTED_DEVICE_REGISTER));
        list.add(new ActionDebugData(ActionName.TRUSTED_DEVICE_CONFIRM));
        list.add(new ActionDebugData(ActionName.TRUSTED_DEVICE_GET));
        debugData.put(UseCase.REGISTER_TRUSTED_MOBILE, list);

        //DEREGISTER_TRUSTED_MOBILE
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.TRUSTED_DEVICE_DEREGISTER));
        debugData.put(UseCase.DEREGISTER_TRUSTED_MOBILE, list);

        //CARDLET_INSTALLATION
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.PUSH_REGISTER, Arrays.asList("200_Success", "400")));
        list.add(new ActionDebugData(ActionName.SE_INSTALL));
        list.add(new ActionDebugData(ActionName.SE_STATUS_REQUEST, Arrays.asList("200_completed", "200_failed")));
        list.add(new ActionDebugData(ActionName.SE_TASK_LIST_GET));
        list.add(new ActionDebugData(ActionName.SE_TASK_GET));
        list.add(new ActionDebugData(ActionName.SE_PROCESS_APDU,
                Arrays.asList("200", "400_NO_CARDLET_PRESENT", "400_CONNECTION_CLOSED", "400_CONNECTION_BUSY", "400")));
        list.add(new ActionDebugData(ActionName.SE_PROCESS_TASK));
        debugData.put(UseCase.CARDLET_INSTALLATION, list);

        //TA_INSTALLATION
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.TEE_INSTALL));
        list.add(new ActionDebugData(ActionName.TEE_START_INSTALL, Arrays.asList("WelrotecSDK_launchDeployment_FINISHED", "1020_WelrotecTAProvisioningSDK")));
        list.add(new ActionDebugData(ActionName.TEE_TASK_LIST_GET));
        list.add(new ActionDebugData(ActionName.TEE_TASK_GET));
        list.add(new ActionDebugData(ActionName.TEE_PROCESS_APDU, Arrays.asList("TEE_SUCCESS", "TEE_ERROR_BAD_FORMAT")));
        list.add(new ActionDebugData(ActionName.TEE_PROCESS_TASK));
        // TEE_PROCESS_TASK appears twice in this list: once with no codes and once with a single
        // code. The two entries are separate ActionDebugData objects, in this order.
        list.add(new ActionDebugData(ActionName.TEE_PROCESS_TASK, Collections.singletonList("TAInstallationSucceded")));
        list.add(new ActionDebugData(ActionName.TEE_STATUS, Arrays.asList("200_OK_PersonalizedTrue", "200_OK_PersonalizedFalse")));
        debugData.put(UseCase.TA_INSTALLATION, list);

        //TA_UPDATE
        list = new ArrayList<ActionDebugData>();
        // TA_UPDATE has four entries for the same action, and each carries its own codes. Only the
        // last one carries two codes.
        list.add(new ActionDebugData(ActionName.TA_UPDATE, Collections.singletonList("WelrotecTAProvisioningSDK_PrepareUpgradeSend")));
        list.add(new ActionDebugData(ActionName.TA_UPDATE, Collections.singletonList("0_WelrotecTAProvisioningSDK_PrepareUpgrade")));
        list.add(new ActionDebugData(ActionName.TA_UPDATE, Collections.singletonList("WelrotecTAProvisioningSDK_UpgradeSend")));
        list.add(new ActionDebugData(ActionName.TA_UPDATE,
                Arrays.asList("UpdateFinished", "1020_WelrotecTAProvisioningSDK_Upgrade")));
        debugData.put(UseCase.TA_UPDATE, list);

        //GRANT_PERMISSION
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.PERMISSION_MAPPING));
        list.add(new ActionDebugData(ActionName.PERMISSION_SPIN, Arrays.asList("SPIN_OK", "SPIN_NOK")));
        list.add(new ActionDebugData(ActionName.PERMISSION_ORDER_TEE));
        list.add(new ActionDebugData(ActionName.TEE_PROCESS_APDU, Arrays.asList("TEE_SUCCESS", "TEE_ERROR_DK_ASSET_WRONG_HASH")));
        list.add(new ActionDebugData(ActionName.PERMISSION_CONFIRM_TEE));
        debugData.put(UseCase.GRANT_PERMISSION, list);

        //CREATE_KEY
        list = new ArrayList<ActionDebugData>();
        // SE_PROCESS_APDU comes both before KEY_CREATE and after it, with the same five codes each
        // time.
        list.add(new ActionDebugData(ActionName.SE_PROCESS_APDU,
                Arrays.asList("200", "400_NO_CARDLET_PRESENT", "400_CONNECTION_CLOSED", "400_CONNECTION_BUSY", "400")));
        list.add(new ActionDebugData(ActionName.KEY_CREATE));
        list.add(new ActionDebugData(ActionName.SE_PROCESS_APDU,
                Arrays.asList("200", "400_NO_CARDLET_PRESENT", "400_CONNECTION_CLOSED", "400_CONNECTION_BUSY", "400")));
        list.add(new ActionDebugData(ActionName.KEY_CONFIRM));
        debugData.put(UseCase.CREATE_KEY, list);

        //OPEN_CLOSE_VEHICLE, START_ENGINE
        debugData.put(UseCase.OPEN_CLOSE_VEHICLE, E2eDebugManager.getVehicleActions());

        debugData.put(UseCase.START_ENGINE, E2eDebugManager.getVehicleActions());

        //RETURN_MOBILE_KEY
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.KEY_RETURN));
        debugData.put(UseCase.RETURN_MOBILE_KEY, list);

        //REVOKE_PERMISSION
        list = new ArrayList<ActionDebugData>();
        list.add(new ActionDebugData(ActionName.PERMISSION_REVOKE));
        debugData.put(UseCase.REVOKE_PERMISSION, list);


    }

    @Override
    protected final void pushData(final User user) {
        // The task's empty id, zero delay and empty serial are passed straight to
        // BackgroundExecutor.Task. The caller returns at once, so any result or failure of the
        // parent's pushData does not reach it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    E2eDebugManager_.super.pushData(user);
                } catch (Throwable e) {
                    // Any Throwable from the parent's pushData goes to the default
                    // uncaught-exception handler, called on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
