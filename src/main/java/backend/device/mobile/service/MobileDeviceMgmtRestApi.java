/*
 * Drives the setup of a digital key on the phone through two parallel flows: one for the secure
 * element addressed by seId, one for the TEE addressed by teeId. Each flow checks eligibility,
 * installs its applet (cardlet or trustlet), reads status information and then runs a task loop.
 * The loop fetches the pending task ids, loads each task, and posts the phone's answer, which
 * returns the next task.
 */
package backend.device.mobile.service;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Mobile device management (JSON): eligibility of this phone's secure element (SE) and TEE, the
 * installation of the cardlet and the trustlet, and the task loops that personalise them. A task
 * call answered with 204 has no further step.
 */
public interface MobileDeviceMgmtRestApi {

    /**
     * Answers with an EvreZaStatusRequest rather than a final eligibility status.
     */
    @POST("/mdm/v1/secureelements/eligibility")
    Call<EvreZaStatusRequest> checkDeviceEligibility(@Body EvreZaDeviceEligibilityCheck check);

    /**
     * Unlike the secure element check, the TEE check answers with an eligibility status directly.
     */
    @POST("/mdm/v1/tees/eligibility")
    Call<EvreZaTeeEligibilityStatus> checkTeeEligibility(@Body EvreZaTeeEligibilityCheck check);

    /**
     * Reads the state of one request, addressed by both the secure element id and the request id.
     */
    @GET("/mdm/v1/secureelements/{seId}/requests/{requestId}")
    Call<RequestStatus> getRequestStatus(@Path("seId") String seId, @Path("requestId") String requestId);

    /**
     * Installs the cardlet on the secure element; the answer has the same status request type as
     * the eligibility check.
     */
    @POST("/mdm/v1/secureelements/cardlet")
    Call<EvreZaStatusRequest> installCardlet(@Body EvreZaInstallCardlet installCardlet);

    /**
     * TEE counterpart of installCardlet, with the same status request type in the answer.
     */
    @POST("/mdm/v1/tees/trustlet")
    Call<EvreZaStatusRequest> installTrustlet(@Body EvreZaInstallTrustlet installTrustlet);

    /**
     * For the secure element, status information is only read; on the TEE side it can also be
     * reported.
     */
    @GET("/mdm/v1/secureelements/{seId}/statusinformation")
    Call<EvreZaStatusInformationData> getStatusInformation(@Path("seId") String seId);

    /**
     * Read side of reportTeeStatus, on the same path.
     */
    @GET("/mdm/v1/tees/{teeId}/statusinformation")
    Call<EvreZaTeeStatusInformationData> getTeeStatusInformation(@Path("teeId") String teeId);

    /**
     * status: INSTALLED or PERSONALIZED.
     */
    @PUT("/mdm/v1/tees/{teeId}/statusinformation")
    Call<EvreZaTeeStatusInformationData> reportTeeStatus(@Path("teeId") String teeId, @Query("status") String status);

    /**
     * Opens the secure element task loop by listing the pending task ids.
     */
    @GET("/mdm/v1/secureelements/{seId}/tasks")
    Call<EvreZaTaskIds> getTaskIds(@Path("seId") String seId);

    /**
     * Loads one task by an id from that list.
     */
    @GET("/mdm/v1/secureelements/{seId}/tasks/{taskId}")
    Call<EvreZaDeviceTask> getDeviceTask(@Path("seId") String seId, @Path("taskId") String taskId);

    /**
     * Posts the phone's answer to a task; the answer is again a task, which continues the loop.
     */
    @POST("/mdm/v1/secureelements/{seId}/tasks")
    Call<EvreZaDeviceTask> sendDeviceTaskResponse(@Path("seId") String seId, @Body EvreZaTaskResponse taskResponse);

    /**
     * TEE counterpart of getTaskIds, opening the trustlet task loop.
     */
    @GET("/mdm/v1/tees/{teeId}/tasks")
    Call<EvreZaTeeTaskIds> getTeeTaskIds(@Path("teeId") String teeId);

    /**
     * Loads one TEE task by an id from getTeeTaskIds.
     */
    @GET("/mdm/v1/tees/{teeId}/tasks/{taskId}")
    Call<EvreZaTeeTask> getTeeTask(@Path("teeId") String teeId, @Path("taskId") String taskId);

    /**
     * The body is EvreZaTeeTaskData, not a task response as on the secure element side; the answer
     * is the next TEE task.
     */
    @POST("/mdm/v1/tees/{teeId}/tasks")
    Call<EvreZaTeeTask> sendTeeTaskResponse(@Path("teeId") String teeId, @Body EvreZaTeeTaskData taskData);
}
