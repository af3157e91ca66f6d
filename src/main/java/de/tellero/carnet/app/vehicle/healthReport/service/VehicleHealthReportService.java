/*
 * Each method makes one blocking call through executeRequest for the originator's vin and never
 * returns null; a failure becomes a model marked as a network or server error. createReport and
 * loadLimits share toLimits, which reads the creation limits from two response headers. Only
 * createReport shows a failure to the user; the two load methods only pass it to the optional
 * callback.
 */
package de.tellero.carnet.app.vehicle.healthReport.service;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.sync.RequestOriginator;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportCreationTask;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistory;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.service.Data;
import de.tellero.carnet.app.vehicle.service.Field;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

import vehiclehealth.report.backend.rest.api.VehicleHealthReportRestApi;

/**
 * Requests vehicle health reports and loads their limits and the warnings of the latest report.
 */
public final class VehicleHealthReportService extends BackendService {

    /**
     * Response headers that toLimits copies as raw strings; OkHttp's Headers.get gives null when a
     * header is absent, so the setters can receive null.
     */
    static final String HEADER_TASK_LIMIT = "X-Task-Limit";
    static final String HEADER_TASK_REMAINING = "X-Task-Remaining";

    public VehicleHealthReportRestApi vehicleHealthReportRestApi;

    public VehicleHealthReportService(VehicleHealthReportRestApi vehicleHealthReportRestApi, CancelJobsContext cancelJobsContext, VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.vehicleHealthReportRestApi = vehicleHealthReportRestApi;
    }

    /**
     * Asks the backend to create a report now. Returns the limits after the request, or limits
     * marked as an error when the request failed (which is also shown to the user).
     */
    public VehicleHealthReportLimits createReport(RequestOriginator requestOriginator) {
        // The creation task is stamped with the current time; the response has no body, so only
        // its status and headers are used.
        final BaseBackendResponse<Void> response = executeRequest(vehicleHealthReportRestApi.createReport(requestOriginator.vin(), new VehicleHealthReportCreationTask(new Date())));
        if (!response.isSuccessful()) {
            // After the error is shown, toLimits still runs and marks the returned limits with the
            // same failure.
            showBackendError(requestOriginator, R.string.Task_Service_VHR, response);
        }
        return toLimits(response);
    }

    /**
     * backendCallback may be null; then a failure only shows in the returned limits.
     */
    public VehicleHealthReportLimits loadLimits(RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<Void> response = executeRequest(vehicleHealthReportRestApi.loadLimits(requestOriginator.vin()));
        if (!response.isSuccessful() && backendCallback != null) {
            backendCallback.onFailure(response);
        }
        return toLimits(response);
    }

    /**
     * The warnings are the text ids of the fields of the latest report.
     */
    public VehicleHealthReportHistoryWarning loadHistoryWarning(String userId, RequestOriginator requestOriginator, BackendCallback backendCallback) {
        final BaseBackendResponse<VehicleHealthReportHistory> response = executeRequest(vehicleHealthReportRestApi.loadHistory(requestOriginator.vin(), userId));
        // A successful response without a body falls through to the error path below.
        if (response.isSuccessful() && !response.isEmpty()) {
            final List<String> warnings = new ArrayList<>();
            // A null data list gives an empty warning list rather than an error.
            final List<Data> dataList = response.body().getVehicleDataList();
            if (dataList != null) {
                for (Data data : dataList) {
                    for (Field field : data.getFields()) {
                        // Keeps the first occurrence of each text id, in order: fields A, B in one
                        // data entry and A in the next give [A, B].
                        if (field.getTextId() != null && !warnings.contains(field.getTextId())) {
                            warnings.add(field.getTextId());
                        }
                    }
                }
            }
            return new VehicleHealthReportHistoryWarning(warnings);
        }
        // Reached on any failure, and on a successful response without a body.
        if (backendCallback != null) {
            backendCallback.onFailure(response);
        }
        final VehicleHealthReportHistoryWarning warning = new VehicleHealthReportHistoryWarning();
        // Anything not flagged as a network error, including a successful response without a body,
        // is marked as a server error.
        if (response.isNetworkError()) {
            warning.setNetworkError();
        } else {
            warning.setServerError();
        }
        return warning;
    }

    /**
     * Limits are read from the headers only on success; otherwise the limits carry the kind of
     * failure instead.
     */
    private static VehicleHealthReportLimits toLimits(BaseBackendResponse<Void> response) {
        final VehicleHealthReportLimits limits = new VehicleHealthReportLimits();
        if (response.isSuccessful()) {
            final Headers headers = response.getHeaders();
            limits.setCreationTaskLimit(headers.get(HEADER_TASK_LIMIT));
            limits.setCreationTaskRemaining(headers.get(HEADER_TASK_REMAINING));
        } else if (response.isNetworkError()) {
            limits.setNetworkError();
        } else {
            limits.setServerError();
        }
        return limits;
    }
}
