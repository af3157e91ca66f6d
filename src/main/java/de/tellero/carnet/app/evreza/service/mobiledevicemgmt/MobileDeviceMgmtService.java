/*
 * Wraps the device-management REST API for the phone's secure element and TEE. Each operation
 * makes one backend call, sends a diagnosis report tagged with a use case and action name, and
 * turns the response into a value the caller can branch on. Eligibility checks and install orders
 * return an EvreZaStatusRequest, the type pollStatusRequest takes and polls until the request
 * leaves the pending state. Personalisation then reads a list of task ids and drives each task
 * step by step: getDeviceTask then sendDeviceTaskResponse for the secure element, getTeeTask then
 * sendTeeTaskResponse for the TEE. Callers see a failure in one of three forms: null after an
 * error was shown, an empty object marked failed, or false.
 */
package de.tellero.carnet.app.evreza.service.mobiledevicemgmt;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.PollingBackendTask;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.EvreZaStatusRequest;
import de.tellero.carnet.app.evreza.model.RequestStatus;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaDeviceEligibilityCheck;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaTeeEligibilityCheck;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaTeeEligibilityStatus;
import de.tellero.carnet.app.evreza.model.se.EvreZaDeviceTask;
import de.tellero.carnet.app.evreza.model.se.EvreZaInstallCardlet;
import de.tellero.carnet.app.evreza.model.se.EvreZaStatusInformationData;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskIds;
import de.tellero.carnet.app.evreza.model.se.EvreZaTaskResponse;
import de.tellero.carnet.app.evreza.model.tee.EvreZaInstallTrustlet;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeStatusInformationData;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTask;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTaskData;
import de.tellero.carnet.app.evreza.model.tee.EvreZaTeeTaskIds;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;

import backend.device.mobile.service.MobileDeviceMgmtRestApi;

import evreza.sdk.status.TaStatusType;

/**
 * This phone's secure element (SE) and TEE at the backend: eligibility, status, the installation
 * of cardlet and trustlet, and the task loops that personalise them.
 */
public class MobileDeviceMgmtService extends EvreZaBackendService {

    /**
     * Every public method except pollStatusRequest makes exactly one call through this client.
     * pollStatusRequest may call getRequestStatus once per polling round.
     */
    private final MobileDeviceMgmtRestApi mobileDeviceMgmtRestApi;

    public MobileDeviceMgmtService(MobileDeviceMgmtRestApi mobileDeviceMgmtRestApi, CancelJobsContext cancelJobsContext,
                                   VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.mobileDeviceMgmtRestApi = mobileDeviceMgmtRestApi;
    }

    /**
     * Starts the eligibility check of the secure element; the request to poll, or null.
     */
    public EvreZaStatusRequest checkDeviceEligibility(EvreZaDeviceEligibilityCheck check, RequestOriginator originator, User user) {
        // The report is sent before bodyOrNull is called, so it goes out whether the call
        // succeeded or not. R.string.Task_DKY_DeviceCheck is the task label bodyOrNull gets for
        // any error it raises.
        final BaseBackendResponse<EvreZaStatusRequest> response = executeCall(mobileDeviceMgmtRestApi.checkDeviceEligibility(check));
        reportE2e(UseCase.ELIGIBILITY_CHECK_SE, ActionName.SE_ELIGIBILITY, response);
        return bodyOrNull(originator, R.string.Task_DKY_DeviceCheck, response);
    }

    /**
     * The TEE's eligibility result; null when the check failed.
     */
    public EvreZaTeeEligibilityStatus checkTeeEligibility(EvreZaTeeEligibilityCheck check, RequestOriginator originator, User user) {
        // Unlike the secure-element check, the TEE check answers at once with a status body, so
        // there is no request to poll afterwards.
        final BaseBackendResponse<EvreZaTeeEligibilityStatus> response = executeCall(mobileDeviceMgmtRestApi.checkTeeEligibility(check));
        reportE2e(UseCase.ELIGIBILITY_CHECK_TEE, ActionName.TEE_ELIGIBILITY, response);
        return bodyOrNull(originator, R.string.Task_DKY_DeviceCheck, response);
    }

    /**
     * Never null: a status that could not be read carries its error state (and counts as UNKNOWN).
     */
    public RequestStatus getRequestStatus(String secureElementId, String requestId) {
        final BaseBackendResponse<RequestStatus> response = executeCall(mobileDeviceMgmtRestApi.getRequestStatus(secureElementId, requestId));
        // A success needs a non-null body here. A successful response without content takes the
        // failed path, so the caller still gets an object and never null.
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        // markFailed gets a fresh RequestStatus and the failed response, and its result is
        // returned. No callback is passed, so only the returned object tells of the failure.
        return markFailed(new RequestStatus(), response, null);
    }

    /**
     * Polls the request until it is no longer pending. True when it completed; a failed or
     * unanswered request tells the user when showError is set.
     */
    public boolean pollStatusRequest(RequestOriginator originator, final String secureElementId, final EvreZaStatusRequest request,
                                     boolean showError, int taskResId, UseCase useCase, User user) {
        // The anonymous task carries the request id and the secure-element id. runPollingTask
        // calls requestStatus each round and asks shouldContinuePolling whether to go on. The
        // response it hands back is what the rest of this method judges.
        final BaseBackendResponse<RequestStatus> response = runPollingTask(new PollingBackendTask<RequestStatus>(request.getId(), secureElementId) {
            @Override
            protected BaseBackendResponse<RequestStatus> requestStatus() {
                // The request id is read from the captured final request on every round, so each
                // round queries the same request.
                return executeCall(mobileDeviceMgmtRestApi.getRequestStatus(secureElementId, request.getId()));
            }

            @Override
            protected boolean shouldContinuePolling(BaseBackendResponse<RequestStatus> response) {
                // Polling goes on only while a call succeeds, returns a body and that body asks
                // for another round. A failed call or an empty body ends polling at once, without
                // a retry, and that response then decides the result. Example: a body with
                // shouldPollAgain true leads to another round; an HTTP 500 stops polling and
                // completed becomes false.
                return response.isSuccessful() && response.body() != null && response.body().shouldPollAgain();
            }
        });
        // One report covers the whole poll and is tagged with the use case the caller gave.
        reportE2e(useCase, ActionName.SE_STATUS_REQUEST, response);
        // Only a final status of COMPLETED counts. A successful response carrying any other
        // non-pending status yields false and, when showError is set, is shown as a backend error
        // even though the HTTP call itself succeeded.
        boolean completed = response.isSuccessful() && response.body() != null
                && response.body().getStatus() == RequestStatus.PollStatus.COMPLETED;
        // With showError false the failure is only returned, and the caller decides what the user
        // sees.
        if (!completed && showError) {
            showBackendError(originator, taskResId, response);
        }
        return completed;
    }

    /**
     * Orders the cardlet for the secure element; the request to poll, or null.
     */
    public EvreZaStatusRequest installCardlet(EvreZaInstallCardlet installCardlet, RequestOriginator originator, User user) {
        // The returned request is the one to hand to pollStatusRequest so the cardlet installation
        // can be followed.
        final BaseBackendResponse<EvreZaStatusRequest> response = executeCall(mobileDeviceMgmtRestApi.installCardlet(installCardlet));
        reportE2e(UseCase.CARDLET_INSTALLATION, ActionName.SE_INSTALL, response);
        return bodyOrNull(originator, R.string.Task_DKY_DeviceSetup, response);
    }

    /**
     * Orders the trustlet for the TEE; the order's request, or null when refused.
     */
    public EvreZaStatusRequest installTrustlet(EvreZaInstallTrustlet installTrustlet, RequestOriginator originator, User user) {
        // This is the trustlet counterpart of installCardlet: the same reporting, the same setup
        // task label, and null when the call is refused.
        final BaseBackendResponse<EvreZaStatusRequest> response = executeCall(mobileDeviceMgmtRestApi.installTrustlet(installTrustlet));
        reportE2e(UseCase.TA_INSTALLATION, ActionName.TEE_INSTALL, response);
        return bodyOrNull(originator, R.string.Task_DKY_DeviceSetup, response);
    }

    /**
     * Never null: the status of the secure element, or the error state.
     */
    public EvreZaStatusInformationData loadStatusInformation(String secureElementId, BackendCallback callback, UseCase useCase, User user) {
        // useCase comes from the caller and is null when the call arrives through
        // refreshStatusInformation.
        final BaseBackendResponse<EvreZaStatusInformationData> response = executeCall(mobileDeviceMgmtRestApi.getStatusInformation(secureElementId));
        reportE2e(useCase, ActionName.SE_STATUS, response);
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        // Unlike the other failure paths in this class, the caller's BackendCallback goes to
        // markFailed here, so a caller can learn of the failure through it. The callback may be
        // null.
        return markFailed(new EvreZaStatusInformationData(), response, callback);
    }

    /**
     * Re-reads the secure-element status without a callback, a use case or a user.
     */
    public EvreZaStatusInformationData refreshStatusInformation(String secureElementId) {
        return loadStatusInformation(secureElementId, null, null, null);
    }

    /**
     * Never null: the status of the TEE, or the error state.
     */
    public EvreZaTeeStatusInformationData loadTeeStatusInformation(String teeId, BackendCallback callback, UseCase useCase, User user) {
        // Mirrors loadStatusInformation for the TEE, including the caller-supplied callback on
        // failure.
        final BaseBackendResponse<EvreZaTeeStatusInformationData> response = executeCall(mobileDeviceMgmtRestApi.getTeeStatusInformation(teeId));
        reportE2e(useCase, ActionName.TEE_STATUS, response);
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        return markFailed(new EvreZaTeeStatusInformationData(), response, callback);
    }

    /**
     * Tells the backend the trustlet was installed or personalised; the new TEE status.
     */
    public EvreZaTeeStatusInformationData reportTeeStatus(TaStatusType statusType, String teeId, User user) {
        // The status is sent as the enum constant's name, so renaming a TaStatusType constant
        // changes the value the backend receives.
        final BaseBackendResponse<EvreZaTeeStatusInformationData> response = executeCall(
                mobileDeviceMgmtRestApi.reportTeeStatus(teeId, statusType.name()));
        reportE2e(UseCase.TA_INSTALLATION, ActionName.TEE_STATUS, response);
        if (response.isSuccessful() && response.body() != null) {
            return response.body();
        }
        // No callback is passed here, so the caller learns of a failure only from the error state
        // of the returned object.
        return markFailed(new EvreZaTeeStatusInformationData(), response, null);
    }

    /**
     * The personalization tasks of the secure element; null when they could not be read.
     */
    public EvreZaTaskIds getPersonalizationTaskIds(String secureElementId, RequestOriginator originator, User user) {
        final BaseBackendResponse<EvreZaTaskIds> response = executeCall(mobileDeviceMgmtRestApi.getTaskIds(secureElementId));
        reportE2e(UseCase.CARDLET_INSTALLATION, ActionName.SE_TASK_LIST_GET, response);
        // A success without a body becomes an empty EvreZaTaskIds. Null therefore means only that
        // the call failed, while an empty list means there is nothing to personalise.
        if (response.isSuccessful()) {
            return response.body() != null ? response.body() : new EvreZaTaskIds();
        }
        showBackendError(originator, R.string.Task_DKY_DeviceSetup, response);
        return null;
    }

    /**
     * The first step of a task (204: a task without steps); null when it could not be read.
     */
    public EvreZaDeviceTask getDeviceTask(String secureElementId, String taskId, RequestOriginator originator, User user) {
        // The response is converted by toDeviceTask, which sendDeviceTaskResponse shares.
        final BaseBackendResponse<EvreZaDeviceTask> response = executeCall(mobileDeviceMgmtRestApi.getDeviceTask(secureElementId, taskId));
        reportE2e(UseCase.CARDLET_INSTALLATION, ActionName.SE_TASK_GET, response);
        return toDeviceTask(originator, response);
    }

    /**
     * Sends the APDU responses of a step; the next step, a task without content (204) when it has
     * ended, or null when the backend refused.
     */
    public EvreZaDeviceTask sendDeviceTaskResponse(String secureElementId, EvreZaTaskResponse taskResponse,
                                                   RequestOriginator originator, User user) {
        // Each call sends the APDU responses of the current step and receives the next step, so
        // this method is called in a loop until toDeviceTask reports no content.
        final BaseBackendResponse<EvreZaDeviceTask> response = executeCall(
                mobileDeviceMgmtRestApi.sendDeviceTaskResponse(secureElementId, taskResponse));
        reportE2e(UseCase.CARDLET_INSTALLATION, ActionName.SE_PROCESS_TASK, response);
        return toDeviceTask(originator, response);
    }

    /**
     * There are three outcomes: the body of a success; for a success without a body (204), a new
     * task marked no-content, which tells the step loop the task has ended; and null after the
     * setup error is shown. Example: a 204 from the last sendDeviceTaskResponse returns the
     * no-content marker, not null.
     */
    private EvreZaDeviceTask toDeviceTask(RequestOriginator originator, BaseBackendResponse<EvreZaDeviceTask> response) {
        if (response.isSuccessful()) {
            return response.body() != null ? response.body() : new EvreZaDeviceTask().markNoContent();
        }
        showBackendError(originator, R.string.Task_DKY_DeviceSetup, response);
        return null;
    }

    /**
     * The personalization tasks of the TEE; null when they could not be read.
     */
    public EvreZaTeeTaskIds getTeePersonalizationTaskIds(String teeId, RequestOriginator originator, User user) {
        // As with getPersonalizationTaskIds, an empty success gives an empty list, and null is
        // kept for a failed call.
        final BaseBackendResponse<EvreZaTeeTaskIds> response = executeCall(mobileDeviceMgmtRestApi.getTeeTaskIds(teeId));
        reportE2e(UseCase.TA_INSTALLATION, ActionName.TEE_TASK_LIST_GET, response);
        if (response.isSuccessful()) {
            return response.body() != null ? response.body() : new EvreZaTeeTaskIds();
        }
        showBackendError(originator, R.string.Task_DKY_DeviceSetup, response);
        return null;
    }

    /**
     * The TEE counterpart of getDeviceTask; toTeeTask decides between a step, a no-content marker
     * and null.
     */
    public EvreZaTeeTask getTeeTask(String teeId, String taskId, RequestOriginator originator, User user) {
        final BaseBackendResponse<EvreZaTeeTask> response = executeCall(mobileDeviceMgmtRestApi.getTeeTask(teeId, taskId));
        reportE2e(UseCase.TA_INSTALLATION, ActionName.TEE_TASK_GET, response);
        return toTeeTask(originator, response);
    }

    /**
     * The TEE id for the path is taken from taskData itself, so the path and the body always name
     * the same TEE.
     */
    public EvreZaTeeTask sendTeeTaskResponse(EvreZaTeeTaskData taskData, RequestOriginator originator, User user) {
        final BaseBackendResponse<EvreZaTeeTask> response = executeCall(
                mobileDeviceMgmtRestApi.sendTeeTaskResponse(taskData.getTeeId(), taskData));
        reportE2e(UseCase.TA_INSTALLATION, ActionName.TEE_PROCESS_TASK, response);
        return toTeeTask(originator, response);
    }

    /**
     * Same rules as toDeviceTask: the body, a no-content marker for an empty success, or null
     * after the setup error is shown.
     */
    private EvreZaTeeTask toTeeTask(RequestOriginator originator, BaseBackendResponse<EvreZaTeeTask> response) {
        if (response.isSuccessful()) {
            return response.body() != null ? response.body() : new EvreZaTeeTask().markNoContent();
        }
        showBackendError(originator, R.string.Task_DKY_DeviceSetup, response);
        return null;
    }
}
