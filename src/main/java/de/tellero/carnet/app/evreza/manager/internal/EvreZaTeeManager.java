/*
 * Drives a hardware trusted execution environment through a provisioning agent and a trustlet
 * connector. It loads and persists the device's TEE id, probes availability, launches deployment,
 * update checks, updates and termination, and forwards backend APDUs to the trustlet. Each launch
 * method sets an action on the shared serviceParameters and starts the agent. The agent reports
 * back through notifyEnd, which branches on that same action, and the initialized flag lets only
 * one service run at a time. Direct connector use is bracketed by SEAgent.register and unregister.
 * Results reach callers through the base class's callback and E2E reporting methods.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.cupra.connectedcar.mod2connectapp.R;
import com.welrotec.tsh.provisioningclient.Client;
import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Agent;
import com.welrotec.tsh.provisioningclient.agent.AgentType;
import com.welrotec.tsh.provisioningclient.agent.DeviceInfos;
import com.welrotec.tsh.provisioningclient.agent.DeviceInfosListener;
import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;
import com.welrotec.tsh.provisioningclient.notification.Notification;
import com.welrotec.tsh.provisioningclient.notification.ProgressState;
import com.welrotec.tsh.provisioningclient.notification.UserInfo;
import com.welrotec.tsh.provisioningclient.notification.UserNotification;
import com.google.common.io.BaseEncoding;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.talnobex.components.se.SEAgent;
import com.talnobex.evreza.Connector;
import com.talnobex.evreza.ReturnCode;
import com.talnobex.tsdk.TeeException;
import com.talnobex.utils.IOUtils;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.diagnosis.UseCaseHolder;
import de.tellero.carnet.app.evreza.model.permission.EvreZaGrantPermissionTeeOrderResult;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskInformation;
import de.tellero.carnet.app.evreza.persistence.PersistableTee;
import de.tellero.carnet.app.evreza.persistence.TeeDAO;
import de.tellero.carnet.app.evreza.ui.model.TaUpdateState;
import de.tellero.carnet.app.e2e.E2eManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.EvreZaUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import androidx.annotation.Keep;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.evreza.tee.TeeAvailability;

@Keep
public class EvreZaTeeManager extends TeeStatusBase implements Notification, UserNotification {

    public static final String TAG = "tyWgF";

    /**
     * Return-origin value of a TeeException; ITEM_NOT_FOUND from this origin or from origin 3
     * counts as UNAVAILABLE.
     */
    private static final int ORIGIN_TEE = 1;
    private static final int ORIGIN_AGENT = 2;
    /**
     * Id given to token in demo mode when the agent reports none; isDemoTee compares against it.
     */
    private static final String DEMO_TEE_ID = "0987654321";

    public Context context;
    public E2eManager e2eManager;
    public Demonstrator demonstrator;
    public TeeDAO teeDao;
    private Agent agent;
    private ServiceParameters serviceParameters;
    /**
     * True while a development update check or update runs. It suppresses E2E reporting, and it
     * stops an available update from being installed automatically. notifyEnd resets it when that
     * session ends.
     */
    private boolean developSetting = false;
    /**
     * Recreated on each loadTeeId run and counted down by the device-info listener. It is volatile
     * so a listener running on another thread sees the newly assigned latch.
     */
    private volatile CountDownLatch initLatch;


    /**
     * Probes the TEE by asking for the TA version. Success gives AVAILABLE, and ITEM_NOT_FOUND
     * from origin 1 or 3 gives UNAVAILABLE. Any other error, or hasTeeId() being false, gives
     * UNDEFINED. The finally block unregisters even after a successful probe.
     */
    @Override
    public synchronized TeeAvailability getTeeAvailability() {
        if (hasTeeId()) {
            try {
                // Is the TEE available?
                Connector tuiConnector = Connector.getInstance();
                SEAgent.register();
                // The version value is discarded; only whether the call throws decides the result.
                tuiConnector.getTAVersion();
                return TeeAvailability.AVAILABLE;
            } catch (TeeException e) {
                L.e(e);
                int sourceType = e.getReturnOrigin();
                // Return code "TEE_ERROR_ITEM_NOT_FOUND" means: "The requested data was not found in the TEE."
                if ((e.getReturnCode() == ReturnCode.TEE_ERROR_ITEM_NOT_FOUND.getIntValue()) && ((sourceType == ORIGIN_TEE) || (sourceType == 3))) {
                    return TeeAvailability.UNAVAILABLE;

                }
            } finally {
                SEAgent.unregister();
            }
        }
        return TeeAvailability.UNDEFINED;
    }

    /**
     * Runs the trusted UI confirmation for a grant-permission order and returns the trustlet's
     * APDU response as hex text, or null on any failure. First the TUI is configured and every
     * asset the connector asks for is uploaded. Then the order's request message, extended with
     * the lowercased user name, is forwarded. Every return after registration unregisters the
     * SEAgent first.
     */
    @Override
    public String runTuiConfirmation(final EvreZaGrantPermissionTeeOrderResult result) {
        // Both fields feed the APDU built below. Missing either returns null before registration,
        // so nothing needs unregistering.
        if (result.getMkNutzerUserName() == null || result.getOrderAuthRequestMessage() == null) {
            return null;
        }
        Connector tuiConnector = Connector.getInstance();
        try {
            SEAgent.register();
        } catch (TeeException e1) {
            L.d(e1.getMessage());
            return null;
        }
        InputStream assetStream = null;
        try {
            // Setup the UI
            int[] assetIdList = tuiConnector.setUISetting(2, EvreZaUtils.mapCurrentLocale(AndroidUtils.getDeviceLocale()),
                    1);

            // setUISetting, given the mapped device locale, answers with the ids of the assets the
            // TUI needs; each is read and sent in turn. A missing asset aborts the whole
            // confirmation.
            for (int assetId : assetIdList) {
                assetStream = EvreZaUtils.getAssetStream(context, assetId);
                if (assetStream == null) {
                    SEAgent.unregister();
                    return null;
                }
                tuiConnector.sendAssetFile(assetId, IOUtils.inputStreamToByteArray(assetStream));
                assetStream.close();
                // Cleared after closing so the catch blocks do not close the same stream again.
                assetStream = null;
            }
        } catch (TeeException e) {
            // Closes a stream left open by a failed send; a close failure is ignored so the TEE
            // error is still reported.
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
            } catch (IOException ignore) {
            }
            final int errorCode = e.getReturnCode();
            L.e("Error during tui setup with code (" + errorCode + ")");
            final ReturnCode teeCode = ReturnCode.fromTeeException(e);
            e2eManager.sendE2eData(UseCase.GRANT_PERMISSION, ActionName.TEE_PROCESS_APDU, teeCode == null ? String.valueOf(errorCode) : teeCode.name());
            SEAgent.unregister();
            return null;
        } catch (IOException e) {
            L.e(e);
            try {
                if (assetStream != null) {
                    assetStream.close();
                }
            } catch (IOException ignore) {
            }
            SEAgent.unregister();
            return null;
        }

        try {
            // The hex request message becomes the leading bytes of the APDU.
            byte[] msg = EvreZaUtils.hexStringToByteArray(result.getOrderAuthRequestMessage());
            validateApdu(msg);

            // Locale.ROOT keeps the lowercase bytes independent of the device locale, for example
            // the Turkish dotless i.
            byte[] keyName = result.getMkNutzerUserName().toLowerCase(Locale.ROOT).getBytes();
            // Appends a nested TLV: outer tag 0x04, whose one-byte length covers the inner tag,
            // the inner length and the name, then inner tag 0x07 with the name length. Example:
            // name "abc" after a 10-byte message gives 17 bytes ending 04 05 07 03 61 62 63.
            byte[] finalApdu = new byte[msg.length + keyName.length + 4];
            System.arraycopy(msg, 0, finalApdu, 0, msg.length);
            // Tag
            finalApdu[msg.length] = 0x04;
            // Length
            finalApdu[msg.length + 1] = (byte) (keyName.length + 2);
            // Tag
            finalApdu[msg.length + 2] = 0x07;
            // Length
            finalApdu[msg.length + 3] = (byte) keyName.length;
            System.arraycopy(keyName, 0, finalApdu, msg.length + 4, keyName.length);

            validateApdu(finalApdu);
            byte[] apduResponse = tuiConnector.apduForwardFromBackend(finalApdu);
            // Success is reported as soon as the forward returns, even when the response is null
            // and null is returned.
            e2eManager.sendE2eData(UseCase.GRANT_PERMISSION, ActionName.TEE_PROCESS_APDU, "TEE_SUCCESS");
            SEAgent.unregister();
            if (apduResponse != null) {
                // Base16 encoding yields uppercase hex, two characters per byte.
                return BaseEncoding.base16().encode(apduResponse);
            } else {
                return null;
            }
        } catch (TeeException e) {
            final int errorCode = e.getReturnCode();
            L.e("Error during tui confirmation with code (" + errorCode + ")");
            final ReturnCode teeCode = ReturnCode.fromTeeException(e);
            e2eManager.sendE2eData(UseCase.GRANT_PERMISSION, ActionName.TEE_PROCESS_APDU, teeCode == null ? String.valueOf(errorCode) : teeCode.name());
            SEAgent.unregister();
            return null;
        }
    }

    @Override
    public void launchTaUpdateCheck(final boolean forDevelopment) {
        // Stored before the busy check so this session's notifyEnd knows the mode; on the busy
        // path it ends up false either way.
        developSetting = forDevelopment;
        if (initialized) {
            logAlreadyRunning();
            if (forDevelopment) {
                developSetting = false;
            }
            setTaUpdateResult(false);
        } else {
            taUpdateState = TaUpdateState.IN_PROGRESS;
            serviceParameters.setAction(Action.VERIFY_UPDATE_AVAIL);
            // Records whether the agent accepted the launch. It stays true until notifyEnd clears
            // it, and meanwhile every launch method takes its busy path.
            initialized = agent.launch(serviceParameters);
            if (!forDevelopment && initialized) {
                // A fresh use-case id is taken only for accepted non-development checks, before
                // the update flow's first E2E event.
                UseCaseHolder.getInstance().updateIdFor(UseCase.TA_UPDATE);
                e2eManager.sendE2eData(UseCase.TA_UPDATE, ActionName.TA_UPDATE, "WelrotecTAProvisioningSDK_PrepareUpgradeSend");
            }
        }
    }

    @Override
    public void loadTeeId() {
        if (!initializing) {
            L.d("init TEE");
            initializing = true;
            // A demo id is cleared first so that a real id or a fresh fallback replaces it.
            if (isDemoTee()) {
                token = null;
            }
            initLatch = new CountDownLatch(1);
            agent.getDeviceInfos(new DeviceInfosListener() {
                @Override
                public void onGetDeviceInfos(DeviceInfos deviceInfos) {
                    if (deviceInfos != null && deviceInfos.getID() != null) {
                        token = new String(deviceInfos.getID());
                        challenge = deviceInfos.getInfos();
                        // The SEAgent context is initialised only when the agent reports an id.
                        SEAgent.initContext(context);
                        L.d("TEE data loaded");
                    }
                    // Counts down even when deviceInfos is null or carries no ID, so the waiter
                    // never has to sit out the full timeout for such a result.
                    initLatch.countDown();
                }
            });
            try {
                L.d("waiting for TEE init");
                // The await result is ignored; on timeout the code continues with whatever token
                // currently holds.
                initLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                L.d("init TEE interrupted");
                L.e(e);
            }
            // When no id arrived, demo mode takes priority over the stored id.
            if (token == null && demonstrator.isInDemoMode()) {
                token = DEMO_TEE_ID;
            } else if (token == null) {
                loadTee();
            } else {
                // Delete then insert keeps a single persisted row for loadTee's querySingle.
                teeDao.deleteTee();
                saveTee();
            }
            initializing = false;
            resetCallback();
        }
    }

    @Override
    public void notifyEnd(final int exitCode) {
        initialized = false;
        boolean result = true;

        switch (serviceParameters.getAction()) {
            case VERIFY_UPDATE_AVAIL:
                switch (exitCode) {
                    // Both codes mean no update. The code is still sent as E2E data, and the check
                    // result stays true.
                    case 0:
                    case 1051:
                        L.d("no update available");
                        reportUpdateError(exitCode);
                        break;
                    // 8 means an update exists. Outside development the update starts and the
                    // method returns early, skipping the check result and the developSetting
                    // reset; the update session reports instead.
                    case 8:
                        L.d("update available!!!");
                        if (!developSetting) {
                            launchTaUpdate(false);
                            return;
                        }
                        break;
                    default:
                        L.e("Session ended with Error (" + exitCode + ")");
                        result = false;
                        reportUpdateError(exitCode);
                        break;
                }
                developSetting = false;
                setTaUpdateResult(result);
                break;
            case DEPLOYMENT:
                switch (exitCode) {
                    case 0:
                        e2eManager.sendE2eData(UseCase.TA_INSTALLATION, ActionName.TEE_START_INSTALL, "WelrotecSDK_launchDeployment_FINISHED");
                        // true tells the callback that the TA is now deployed.
                        updating = true;
                        notifyCallbackResult(updating);
                        break;
                    case 7:
                        break;
                    default:
                        e2eManager.sendE2eData(UseCase.TA_INSTALLATION, ActionName.TEE_START_INSTALL, String.valueOf(exitCode) + "_WelrotecTAProvisioningSDK");
                        updating = false;
                        // 1051 keeps pendingRequest set without notifying the user. Any other code
                        // clears it and shows the device-setup notification. Both report failure.
                        if (exitCode != 1051) {
                            pendingRequest = false;
                            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup, R.string.MSG_Long_DKY_DeviceSetup);
                        } else {
                            pendingRequest = true;
                        }
                        notifyCallbackResult(updating);
                        break;

                }
                break;
            case UPDATE:
                switch (exitCode) {
                    // For an update, 1051 counts as success like 0.
                    case 0:
                    case 1051:
                        if (!developSetting) {
                            e2eManager.sendE2eData(UseCase.TA_UPDATE, ActionName.TA_UPDATE, "UpdateFinished");
                        }
                        developSetting = false;
                        setTaUpdateResult(true);
                        break;
                    case 7:
                        break;
                    default:
                        if (!developSetting) {
                            e2eManager.sendE2eData(UseCase.TA_UPDATE, ActionName.TA_UPDATE, String.valueOf(exitCode) + "_WelrotecTAProvisioningSDK_Upgrade");
                        }
                        developSetting = false;
                        setTaUpdateResult(false);
                        break;
                }
                break;
            case TERMINATION:
                // 0 reports success and any code other than 7 reports failure.
                if (exitCode != 7) {
                    notifyCallbackUpdate(exitCode == 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void launchTaUpdate(final boolean forDevelopment) {
        if (initialized) {
            logAlreadyRunning();
            if (forDevelopment) {
                developSetting = false;
            }
            setTaUpdateResult(false);
        } else {
            taUpdateState = TaUpdateState.IN_PROGRESS;
            serviceParameters.setAction(Action.UPDATE);
            initialized = agent.launch(serviceParameters);
            if (!forDevelopment && initialized) {
                e2eManager.sendE2eData(UseCase.TA_UPDATE, ActionName.TA_UPDATE, "WelrotecTAProvisioningSDK_UpgradeSend");
            }
        }
    }

    @Override
    public byte[][] buildTaskPayload(final EvreZaTaskInformation taskInformation) {
        List<String> dataList = taskInformation.getDataList().getData();
        int size = dataList.size();
        byte[][] origResp = new byte[size][];

        //decode into byte array before sending to SE
        int index = 0;
        for (String base64string : dataList) {
            // Decoding finishes before registration, so a malformed string throws before any
            // command is sent.
            origResp[index] = Base64.decode(base64string.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            index++;
        }

        //send each array to SE
        Connector mConnect = Connector.getInstance();  //call TeeConnector
        byte[][] clonedResp = new byte[dataList.size()][];
        try {
            // The trustlet reaches the secure element only while the SEAgent is registered, as
            // for the grant confirmation and the availability probe.
            SEAgent.register();
            for (index = 0; index < size; index++) {
                clonedResp[index] = mConnect.apduForwardFromBackend(origResp[index]); //send the byte array and store the response
            }
            e2eManager.sendE2eData(UseCase.TA_INSTALLATION, ActionName.TEE_PROCESS_APDU, "TEE_SUCCESS");
            return clonedResp;
        } catch (TeeException e) {
            final int errorCode = e.getReturnCode();
            L.e("Error during personalisation with code (" + errorCode + ")");
            final ReturnCode teeCode = ReturnCode.fromTeeException(e);
            e2eManager.sendE2eData(UseCase.TA_INSTALLATION, ActionName.TEE_PROCESS_APDU, teeCode == null ? String.valueOf(errorCode) : teeCode.name());
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup, R.string.MSG_Long_DKY_DeviceSetup);
            return null;
        } finally {
            SEAgent.unregister();
        }
    }

    /**
     * Must run before any launch, loadTeeId or notifyEnd, because it creates the agent and
     * serviceParameters they use. One parameters object serves every launch, with only its action
     * changed; this instance is passed as both listeners.
     */
    public void setupAgent() {
        serviceParameters = new ServiceParameters();
        serviceParameters.setServiceID(TeeConstants.getProviderId());
        serviceParameters.setSPID(TeeConstants.getProviderPrefix());
        serviceParameters.setURL(TeeConstants.getProxyUrl(context));

        agent = Client.getAgent(AgentType.HWTEE, context);

        agent.setNotificationListener(this, this); // Register the listener
    }

    @Override
    public void deployTa() {
        if (initialized) {
            logAlreadyRunning();
            KeyDialogs.postHeadlineNotification(R.string.Task_DKY_DeviceSetup, R.string.MSG_Short_DKY_DeviceSetup, R.string.MSG_Long_DKY_DeviceSetup);
            notifyCallbackResult(false);
            return;
        }
        // Deployment and termination reset taUpdateState to UNKNOWN, whereas update checks and
        // updates set IN_PROGRESS.
        taUpdateState = TaUpdateState.UNKNOWN;
        serviceParameters.setAction(Action.DEPLOYMENT);
        initialized = agent.launch(serviceParameters);
    }

    /**
     * Persists the current token; loadTeeId deletes the previous row first.
     */
    private void saveTee() {
        PersistableTee persistableTee = new PersistableTee(token);
        teeDao.insertTee(persistableTee);
    }

    @Override
    public void launchTaTermination() {
        if (initialized) {
            logAlreadyRunning();
            notifyCallbackUpdate(false);
            return;
        }
        taUpdateState = TaUpdateState.UNKNOWN;
        serviceParameters.setAction(Action.TERMINATION);
        initialized = agent.launch(serviceParameters);
    }

    @Override
    public void notifyProgress(final int progress, final ProgressState progressState) {
    }

    @Override
    public void notifyUserInfo(final UserInfo userInfo) {
    }


    private void validateApdu(final byte[] command) {
    }

    /**
     * Sends an update-check exit code as E2E data, including the no-update codes 0 and 1051;
     * development sessions send nothing.
     */
    private void reportUpdateError(final int exitCode) {
        if (!developSetting) {
            e2eManager.sendE2eData(UseCase.TA_UPDATE, ActionName.TA_UPDATE, String.valueOf(exitCode) + "_WelrotecTAProvisioningSDK_PrepareUpgrade");
        }
    }

    /**
     * Reads the single persisted TEE row. With none stored, token keeps its current value, which
     * is null on the path from loadTeeId.
     */
    private void loadTee() {
        L.d("Load Tee Data");
        PersistableTee result = SQLite.select().from(PersistableTee.class).querySingle();
        if (result != null) {
            token = result.teeID;
        }
    }

    @Override
    public boolean isDemoTee() {
        // Null-safe comparison, so a null token is not a demo TEE.
        return TextUtils.equals(token, DEMO_TEE_ID);
    }


    private void logAlreadyRunning() {
        L.d(TAG, "Agent already running the service...");
    }
}
