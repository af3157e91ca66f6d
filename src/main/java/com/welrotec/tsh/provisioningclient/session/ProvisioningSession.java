/*
 * Runs one device's provisioning conversation with a remote service. fetchTaInfos gathers device
 * info from the THP agent and asks the service which TA and service to handle. process exchanges a
 * TMF payload for TMF commands, and reportOutcome sends the agent's result back. Every exchange
 * goes through sendRequest, which PUTs the request, parses the body into the field for that
 * operation, and records status in the inherited error and result codes plus the static
 * resultCode2. fetchTaInfos must run first because it fills taUuid, spId and serviceId for the
 * later requests, and reset clears parsed bodies between steps.
 */
package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.certificates.RequestSender;
import com.welrotec.tsh.provisioningclient.json.GsonHelper;
import com.welrotec.tsh.provisioningclient.json.JsonCodecException;
import com.welrotec.tsh.provisioningclient.payload.NoOpTAManager;
import com.welrotec.tsh.provisioningclient.payload.TMFCommandHandler;
import com.welrotec.tsh.provisioningclient.request.ERequestOperation;
import com.welrotec.tsh.provisioningclient.request.ETeeType;
import com.welrotec.tsh.provisioningclient.request.EThpOperation;
import com.welrotec.tsh.provisioningclient.request.OperationUrlRequest;
import com.welrotec.tsh.provisioningclient.request.ProvisioningRequestBundle;
import com.welrotec.tsh.provisioningclient.response.DefErrorRsp;
import com.welrotec.tsh.provisioningclient.response.DefServiceComplete;
import com.welrotec.tsh.provisioningclient.response.DefTMFCommands;
import com.welrotec.tsh.provisioningclient.response.GenericResponseBody;
import com.welrotec.tsh.provisioningclient.response.HttpConnectionHandle;
import com.welrotec.tsh.provisioningclient.response.ResponseReader;
import com.welrotec.tsh.provisioningclient.response.TMFCmdRespBody;
import com.talnobex.components.thpagent.agent.LogLevel;
import com.talnobex.components.thpagent.agent.THPAgent;
import com.talnobex.components.thpagent.api.DeviceInfo;
import com.talnobex.components.thpagent.event.Outcome;
import com.talnobex.components.thpagent.listener.GetDeviceInfoListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;

/**
 * Serves as the TMF command handler that turns payloads into server commands, and as the listener
 * that receives device info from the agent.
 */
public class ProvisioningSession extends AbstractProvisioningAgent implements TMFCommandHandler, GetDeviceInfoListener {
    /**
     * Static status shared by all instances: 1 marks a failed send, 0 a completed exchange, 7 a
     * step allowed to proceed, and 1023, 1042, 1051 and 1052 record logical failures; -1 means
     * nothing has been set yet.
     */
    protected static int resultCode2 = -1;
    /**
     * Static, so setRunning on one session changes isRunning for every instance; it simply holds
     * the last value passed in.
     */
    private static boolean ended = false;
    /**
     * Static map of app name and version sent with the GET_TA_INFOS request; each constructor call
     * with a non-null context replaces it.
     */
    private static HashMap appInfo;
    protected Outcome outcome = null;
    protected THPAgent agent = null;
    /**
     * Used only as a monitor (synchronized, wait, notifyAll) to pass the device-info callback over
     * to fetchTaInfos; its own lock methods are never called here.
     */
    protected ReentrantLock lock = null;
    /**
     * Held as lowercase hex without dashes; process and reportOutcome put the dashes back and
     * uppercase it before sending.
     */
    protected String taUuid;
    protected TMFCmdRespBody tmfResponse = null;
    /**
     * Supplies the service URL, the requested action, the retry count and the retry delay; it must
     * be non-null before fetchTaInfos, process or reportOutcome run.
     */
    protected ProvisioningParams taContext;
    private ResponseReader response = null;
    private GenericResponseBody genericResponse = null;
    private GenericResponseBody responseBody = null;
    private DefServiceComplete serviceComplete = null;
    private DefErrorRsp errorResponse = null;
    private String serviceId;
    private String spId;
    /**
     * Guarded by lock's monitor, so fetchTaInfos can tell whether the callback already finished
     * before it starts waiting.
     */
    private boolean deviceInfoReceived = false;

    public ProvisioningSession(Configuration configuration, NotificationDispatcher notificationDispatcher, Context context) {
        super(configuration, notificationDispatcher, context);

        agent = new THPAgent(this.context);
        agent.setLogLevel(LogLevel.ERROR);
        lock = new ReentrantLock(true);
        // When the context argument is null the constructor stops here, so appInfo keeps whatever
        // an earlier instance stored, or stays null.
        if (context == null) {
            return;
        }

        PackageInfo info = null;
        PackageManager pm = this.context.getPackageManager();
        try {
            if (pm != null)
                info = pm.getPackageInfo(this.context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }

        // Each entry falls back to Unknown when the package lookup failed, when the PackageManager
        // was null, or when the value itself is null.
        appInfo = new HashMap();
        if (info != null) {
            appInfo.put("appName", info.packageName != null ? info.packageName : "Unknown");
            appInfo.put("appVersion", info.versionName != null ? info.versionName : "Unknown");

        } else {
            appInfo.put("appName", "Unknown");
            appInfo.put("appVersion", "Unknown");
        }
    }

    @Override
    protected final void setRunning(boolean sessionStatus) {
        ended = sessionStatus;
    }

    @Override
    public final boolean isRunning() {
        return ended;
    }

    /**
     * Maps the HTTP status onto the error code. A 200 stores the parsed body for operationType and
     * sets 7. A 400 stores the server error, with error code 4 and its numeric code as the result
     * code. Any other status only clears a leftover 7. Callers detect success by checking for 7
     * afterwards, because a 400 carrying 9040 or 9053 returns normally.
     */
    private HttpConnectionHandle sendRequest(OperationUrlRequest rq, ERequestOperation operationType) throws ProvisioningException {
        HttpConnectionHandle response;
        try {
            response = getTimeoutSettings().send(rq, "PUT");
            validateResponse(response);
            // Wrapping the already-read body lets every branch below parse it the same way.
            BufferedInputStream is = new BufferedInputStream(new ByteArrayInputStream(response.getBody()));

            if (response.getResponseCode() == 400) {
                this.errorResponse = GsonHelper.fromJson(is, DefErrorRsp.class);
                setErrorCode(4);
                // The server sends its error code as a string; for example "9040" becomes result
                // code 9040.
                setResultCode(Integer.parseInt(this.errorResponse.getError().getCode()));
                // 9040 and 9053 are left to the retry logic
                if (getResultCode() != 9040 && getResultCode() != 9053) {
                    throw new ProvisioningException("Bad HTTP response. status code= " + response.getResponseCode() + " error code= " + getResultCode() + "\nEnding session");
                }
            } else if (response.getResponseCode() == 200) {
                switch (operationType) {
                    case GET_TA_INFOS:
                        this.serviceComplete = GsonHelper.fromJson(is, DefServiceComplete.class);
                        setErrorCode(7);
                        break;
                    case GET_TMF_COMMANDS:
                        this.tmfResponse = GsonHelper.fromJson(is, TMFCmdRespBody.class);
                        setErrorCode(7);
                        break;
                    case THP_OPS_OUTCOME:
                        this.genericResponse = GsonHelper.fromJson(is, GenericResponseBody.class);
                        setErrorCode(7);
                        break;
                    default:
                        // Operations without a dedicated field take the result code from the body
                        // itself and leave the error code untouched.
                        this.responseBody = GsonHelper.fromJson(is, GenericResponseBody.class);
                        resultCode = this.responseBody.getResponseCode();
                        break;
                }
            } else if (getErrorCode() == 7) {
                // Any other status must not leave the success marker 7 in place.
                setErrorCode(1);
            }
        } catch (ProvisioningException pe) {
            // A thrown failure must not leave a 7 from an earlier request behind, or sendWithRetry
            // would count this attempt as a success.
            if (getErrorCode() == 7) {
                setErrorCode(1);
            }
            throw pe;
        } catch (SSLHandshakeException se) {
            // Handshake failures and unparsable bodies become ProvisioningException with the fixed
            // result codes 1043 and 1002, so callers handle a single exception type.
            setErrorCode(4);
            setResultCode(1043);
            throw new ProvisioningException("No matching public key in chain");
        } catch (JsonCodecException jce) {
            setErrorCode(4);
            setResultCode(1002);
            throw new ProvisioningException("Failed to parse json response");
        }
        return response;
    }

    @Override
    public final TMFCmdRespBody process(String payload, Map<String, String> messages) throws ProvisioningException {
        if (taContext.getUrl() == null) {
            throw new ProvisioningException("Next URL is empty.");
        }
        // For DEPLOYMENT and UPDATE, a GET_TA_DEFINITION payload sets resultCode2 to 1051 and any
        // other payload sets it to 7. Other actions leave it unchanged.
        if (taContext.getAction().equals(Action.DEPLOYMENT)) {
            if (!payload.equals("INSTALL_TA") && payload.equals("GET_TA_DEFINITION")) {
                resultCode2 = 1051;
            } else {
                resultCode2 = 7;
            }
        }
        if (taContext.getAction().equals(Action.UPDATE)) {
            if (payload.equals("LOCK_TA") || !payload.equals("GET_TA_DEFINITION")) {
                resultCode2 = 7;
            } else {
                resultCode2 = 1051;
            }
        }
        String thpOperation;
        // VERIFY_UPDATE_AVAIL shares the install-or-update operation; any action not listed sends
        // a null operation.
        if (taContext.getAction().equals(Action.DEPLOYMENT) || taContext.getAction().equals(Action.UPDATE)
                || taContext.getAction().equals(Action.VERIFY_UPDATE_AVAIL)) {
            thpOperation = EThpOperation.InstallOrUpdateTA.toString();
        } else if (taContext.getAction().equals(Action.PERSONALIZATION)) {
            thpOperation = EThpOperation.PersonalizeTA.toString();
        } else if (taContext.getAction().equals(Action.TERMINATION)) {
            thpOperation = EThpOperation.UninstallTA.toString();
        } else {
            thpOperation = null;
        }
        String nextServiceUrl = taContext.getUrl();
        String securityProviderId = this.spId;
        String serviceId2 = this.serviceId;
        String taUuid2 = this.taUuid;
        String formattedUuid;
        // For example, 0123456789abcdef0123456789abcdef becomes
        // 01234567-89ab-cdef-0123-456789abcdef, then 01234567-89AB-CDEF-0123-456789ABCDEF after
        // toUpperCase below. An empty or null value is sent as an empty string.
        if (taUuid2 != null && taUuid2.length() > 0) {
            // Insert the dashes of a UUID into the plain hex string
            formattedUuid = UUID.fromString(taUuid2.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")).toString();
        } else {
            formattedUuid = "";
        }
        OperationUrlRequest rq = new OperationUrlRequest(nextServiceUrl, securityProviderId, serviceId2, formattedUuid.toUpperCase(), ERequestOperation.GET_TMF_COMMANDS);
        String devId = AgentStartRunnable.getName();
        String deviceId;
        if (devId != null && devId.length() > 0) {
            // The device id gets the same dash insertion but stays lowercase.
            deviceId = UUID.fromString(devId.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")).toString();
        } else {
            deviceId = "";
        }
        ProvisioningRequestBundle provisioningRequestBundle = new ProvisioningRequestBundle(deviceId, payload, messages, thpOperation);
        try {
            rq.setContent(provisioningRequestBundle.getTmfCommandsReq());
            this.response = sendRequest(rq, ERequestOperation.GET_TMF_COMMANDS);
        } catch (ProvisioningException e) {
            resultCode2 = 1;
            throw e;
        }
        // tmfResponse is only replaced on a 200. A 400 that sendRequest lets through therefore
        // keeps whatever an earlier call left, unless reset ran first.
        if (this.tmfResponse != null) {
            Iterator<DefTMFCommands> it = this.tmfResponse.getTmfCommands().iterator();
            while (it.hasNext()) {
                DefTMFCommands tmfCommands = it.next();
                // Install commands during UPDATE or VERIFY_UPDATE_AVAIL mean the TA is absent
                // (1052). Lock or update commands during DEPLOYMENT mean it is already present
                // (1051).
                if (taContext.getAction().equals(Action.UPDATE) || taContext.getAction().equals(Action.VERIFY_UPDATE_AVAIL)) {
                    if (tmfCommands.getPayloadId().equals("UNBLOCK_L2_SD") || tmfCommands.getPayloadId().equals("INSTALL_TA")) {
                        resultCode2 = 1052;
                        throw new ProvisioningException("Cannot perform " + taContext.getAction().toString() + ". Error(1052): ERROR_TA_NOT_YET_INSTALLED");
                    }
                } else if (taContext.getAction().equals(Action.DEPLOYMENT)) {
                    if (tmfCommands.getPayloadId().equals("LOCK_TA") || tmfCommands.getPayloadId().equals("UPDATE_TA")) {
                        resultCode2 = 1051;
                        throw new ProvisioningException("Cannot perform " + taContext.getAction().toString() + ". Error(1051): ERROR_TA_ALREADY_INSTALLED");
                    }
                }
                // Every command must carry non-empty command data; the first one without it ends
                // processing with 1023.
                if (tmfCommands.getCommand() != null && !tmfCommands.getCommand().isEmpty()) {
                    continue;
                }
                resultCode2 = 1023;
                throw new ProvisioningException("Missing payload data for payloadID= " + tmfCommands.getPayloadId());
            }
        }
        return this.tmfResponse;
    }

    /**
     * Reports the agent's outcome for action to the service. It refuses to run when the previous
     * exchange left no result (-1) or a failure marker of 1 in either code, and a null outcome
     * ends the session with 1042.
     */
    protected final void reportOutcome(Outcome outcome2, String action) throws ProvisioningException {
        if (getResultCode() == -1 || getErrorCode() == 1 || resultCode2 == 1) {
            throw new ProvisioningException("Invalid or no HTTP response for previous request.");
        }
        if (outcome2 == null) {
            setResultCode(1042);
            setErrorCode(4);
            resultCode2 = 1042;
            throw new ProvisioningException("Invalid or no outcome from THP agent for " + action + " operation \nEnding session");
        }
        String nextServiceUrl = taContext.getUrl();
        String securityProviderId = this.spId;
        String serviceId2 = this.serviceId;
        String taUuid2 = this.taUuid;
        String exceptionMessage = "";
        String formattedUuid;
        if (taUuid2 != null && taUuid2.length() > 0) {
            formattedUuid = UUID.fromString(taUuid2.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")).toString();
        } else {
            formattedUuid = "";
        }
        OperationUrlRequest rq = new OperationUrlRequest(nextServiceUrl, securityProviderId, serviceId2, formattedUuid.toUpperCase(), ERequestOperation.THP_OPS_OUTCOME);
        String devId = AgentStartRunnable.getName();
        String deviceId;
        if (devId != null && devId.length() > 0) {
            deviceId = UUID.fromString(devId.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")).toString();
        } else {
            deviceId = "";
        }
        // The event type, the outcome's exception message (empty when there is none) and the
        // action make up the request body.
        String evt = outcome2.getEventType().toString();
        if (outcome2.getException() != null) {
            exceptionMessage = outcome2.getException().getMessage();
        }
        ProvisioningRequestBundle provisioningRequestBundle = new ProvisioningRequestBundle(deviceId, evt, exceptionMessage, action);
        boolean retryRequired = false;
        try {
            rq.setContent(provisioningRequestBundle.getThpOpOutcomeReq());
            this.response = sendRequest(rq, ERequestOperation.THP_OPS_OUTCOME);
        } catch (ProvisioningException e) {
            resultCode2 = 1;
            retryRequired = true;
        } finally {
            // The retry starts only after the first attempt failed. sendWithRetry catches its own
            // failures, so this method does not throw on send errors.
            if (retryRequired) {
                this.response = sendWithRetry(rq, provisioningRequestBundle, ERequestOperation.THP_OPS_OUTCOME);
            }
            // Only a reply that left 7, with result code 0 and resultCode2 at 0 or 7, is turned
            // into the final success value 0.
            if (errorCode == 7 && getResultCode() == 0 && (resultCode2 == 0 || resultCode2 == 7)) {
                setErrorCode(0);
            }
        }
    }

    @Override
    public void onGetDeviceInfoCompleted(DeviceInfo deviceInfo, Throwable e) {
        if (deviceInfo != null) {
            AgentStartRunnable.setName(deviceInfo.getDeviceId());
            AgentStartRunnable.setHexDigest(DeviceInfoCollector.encodeDeviceInfo(deviceInfo));
        }

        synchronized (this.lock) {
            this.deviceInfoReceived = true;
            this.lock.notifyAll();
        }
    }

    /**
     * Asks the service which TA and service this session handles and stores their identifiers for
     * process and reportOutcome. Device info is awaited for at most timeoutMillis; if it has not
     * arrived, the request uses whatever AgentStartRunnable holds, with an empty device id when
     * there is none.
     */
    protected final void fetchTaInfos() throws ProvisioningException {
        try {
            this.agent.setTAManager(new NoOpTAManager());
            synchronized (this.lock) {
                // Clearing the flag before calling the agent, and checking it under the same
                // monitor before waiting, keeps a callback that finishes early from being missed.
                this.deviceInfoReceived = false;
            }
            this.agent.getDeviceInfo(this);
            // Wait for onGetDeviceInfoCompleted or the timeout
            synchronized (this.lock) {
                if (!this.deviceInfoReceived) {
                    this.lock.wait(this.timeoutMillis);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the interrupt flag is restored and the request is
            // still sent.
            Thread.currentThread().interrupt();
        }
        OperationUrlRequest rq = new OperationUrlRequest(this.taContext.getUrl(), getParameters().getSPID(), String.valueOf(getParameters().getServiceID()), ERequestOperation.GET_TA_INFOS);
        String devId = AgentStartRunnable.getName();
        // The device id is dashed as in process, the hex digest is converted to Base64, and the
        // TEE type is always TT_HWTEE.
        ProvisioningRequestBundle provisioningRequestBundle = new ProvisioningRequestBundle(devId != null && devId.length() > 0 ? UUID.fromString(devId.replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5")).toString() : "", RequestSender.hexToBase64(AgentStartRunnable.getHexDigest()), ETeeType.TT_HWTEE.toString(), getParameters().getSPID(), String.valueOf(getParameters().getServiceID()), appInfo);
        boolean retryRequired = false;
        try {
            rq.setContent(provisioningRequestBundle.getProvisionTeeReq());
            this.response = sendRequest(rq, ERequestOperation.GET_TA_INFOS);
        } catch (ProvisioningException e2) {
            resultCode2 = 1;
            retryRequired = true;
        } finally {
            if (retryRequired) {
                this.response = sendWithRetry(rq, provisioningRequestBundle, ERequestOperation.GET_TA_INFOS);
            }
            // A 7 left by the first send or by a retry marks the exchange as done, so resultCode2
            // becomes 0.
            if (errorCode == 7) {
                resultCode2 = 0;
            }
        }
        DefServiceComplete defServiceComplete = this.serviceComplete;
        // serviceComplete is set only by a 200 for GET_TA_INFOS; without one, the stored
        // identifiers keep their previous values.
        if (defServiceComplete != null) {
            String uuid = defServiceComplete.getService().getTa().getTaUuid();
            // Dashes are removed and the hex is lowercased; for example
            // 01234567-89AB-CDEF-0123-456789ABCDEF is kept as 0123456789abcdef0123456789abcdef.
            this.taUuid = uuid != null && uuid.length() > 0 ? uuid.toLowerCase().replaceAll("-", "") : "";
            this.spId = this.serviceComplete.getService().getSpId();
            this.serviceId = this.serviceComplete.getService().getSrvId();
            AgentStartRunnable.setVersion(this.serviceComplete.getService().getTa().getTaVersion());

            // The encryption flag is copied only when the server sends one; otherwise taContext
            // keeps its existing value.
            if (this.serviceComplete.getService().getTa().getEncryptedTAFlag() != null) {
                this.taContext.setTaEncrypted(this.serviceComplete.getService().getTa().getEncryptedTAFlag());
            }
        }
    }

    /**
     * Clears parsed bodies and the outcome so that a later step cannot read a reply from an
     * earlier request. Codes and identifiers are kept.
     */
    protected final void reset() {
        this.genericResponse = null;
        this.tmfResponse = null;
        this.serviceComplete = null;
        this.responseBody = null;
        this.errorResponse = null;
        this.outcome = null;
        this.response = null;
    }

    /**
     * Resends the request up to taContext's retry count, rebuilding its content from
     * requestGenerator each time. It returns the last response, or null if no attempt was made. It
     * never throws: a failure only sets resultCode2 and the error code to 1.
     */
    private HttpConnectionHandle sendWithRetry(OperationUrlRequest messageData, ProvisioningRequestBundle requestGenerator, ERequestOperation operationType) {
        long retryCount = taContext.getRetryCount();
        HttpConnectionHandle response = null;
        // Trace with a retry count of 3: the first resend throws, so resultCode2, the error code
        // and the result code become 1. The next pass waits and resends, a 200 sets 7, and the
        // loop ends after two sends.
        while (retryCount > 0) {
            // Stop once an attempt has succeeded, or when the result code is a server error other
            // than the retryable 9040 and 9053.
            if (resultCode2 == 0) {
                break;
            }
            int code = getResultCode();
            // Server errors other than 9040 and 9053 are not retried
            if (code >= 1000 && code != 9040 && code != 9053) {
                break;
            }
            if (resultCode2 == 1 || getResultCode() == 9040 || getResultCode() == 9053) {
                // The delay runs only after a failed send or a retryable server code. When
                // waitIfPositive returns true, both markers become 7 so that sendRequest can clear
                // them if the next reply is not a 200.
                if (AgentStartRunnable.waitIfPositive(retryCount, taContext.getRetryDelay())) {
                    setErrorCode(7);
                    resultCode2 = 7;
                }
            }
            retryCount -= 1;
            try {
                if (operationType == ERequestOperation.GET_TA_INFOS) {
                    messageData.setContent(requestGenerator.getProvisionTeeReq());
                    response = sendRequest(messageData, ERequestOperation.GET_TA_INFOS);
                } else if (operationType == ERequestOperation.GET_TMF_COMMANDS) {
                    messageData.setContent(requestGenerator.getTmfCommandsReq());
                    response = sendRequest(messageData, ERequestOperation.GET_TMF_COMMANDS);
                } else if (operationType == ERequestOperation.THP_OPS_OUTCOME) {
                    messageData.setContent(requestGenerator.getThpOpOutcomeReq());
                    response = sendRequest(messageData, ERequestOperation.THP_OPS_OUTCOME);
                }
                // A 7 after sendRequest means a 200 was parsed; setting retryCount to 0 ends the
                // loop.
                if (errorCode == 7) {
                    resultCode2 = 0;
                    retryCount = 0L;
                }
            } catch (ProvisioningException e) {
                resultCode2 = 1;
                setErrorCode(1);
            } finally {
                // After an unsuccessful attempt the result code takes the error code. For example,
                // a 400 with 9040 leaves result code 4, so the next pass sees a code below 1000.
                if (resultCode2 != 0) {
                    resultCode = getErrorCode();
                }
            }
        }
        return response;
    }

    @Override
    void processRequest(ProvisioningParams params) {
        // Not used by this session.
    }
}
