package vehiclehealth.report.backend.rest.api;

import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportCreationTask;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Vehicle health report: request a new report, read how many report requests are left (the
 * X-Task-Limit and X-Task-Remaining response headers of both calls) and read the latest report.
 */
public interface VehicleHealthReportRestApi {

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml", "Content-Type: application/xml"})
    @POST("/vehiclehealthreport/v1/{brand}/{country}/vehicles/{vin}/tasks")
    Call<Void> createReport(@Path("vin") String vin, @Body VehicleHealthReportCreationTask creationTask);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/vehiclehealthreport/v1/{brand}/{country}/vehicles/{vin}/tasks/limits")
    Call<Void> loadLimits(@Path("vin") String vin);

    @Headers({"Accept: application/xml, application/vnd.volkswagenag.com-error-v1+xml"})
    @GET("/vehiclehealthreport/v1/{brand}/{country}/vehicles/{vin}/users/{userId}/history/latest")
    Call<VehicleHealthReportHistory> loadHistory(@Path("vin") String vin, @Path("userId") String userId);
}
