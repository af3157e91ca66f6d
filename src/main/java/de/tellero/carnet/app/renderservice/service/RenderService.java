/*
 * Fetches image URLs for a vehicle from the render backend. It delegates the HTTP call to a
 * caller-supplied RenderServiceRestApi and runs it through the inherited executeRequest. The
 * outcome is recorded in the debug log.
 */
package de.tellero.carnet.app.renderservice.service;

import de.tellero.carnet.app.backend.BackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.log.DebugLogManager;
import de.tellero.carnet.app.log.model.LogObjectData;
import de.tellero.carnet.app.renderservice.model.Alignment;
import de.tellero.carnet.app.renderservice.model.MediaURLResponse;
import de.tellero.carnet.app.renderservice.model.Size;
import de.tellero.carnet.app.renderservice.model.SteeringWheelPosition;
import de.tellero.carnet.app.state.vehicle.metadata.service.DynamicRestApiFactory;

public final class RenderService
    extends BackendService {
    public final DynamicRestApiFactory dynamicRestApiFactory;
    private final DebugLogManager     debugLogManager;

    public RenderService(final DynamicRestApiFactory dynamicRestApiFactory,
                         final DebugLogManager debugLogManager,
                         final CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);
        this.debugLogManager = debugLogManager;
        this.dynamicRestApiFactory = dynamicRestApiFactory;
    }

    public final MediaURLResponse getImages(final String vin, final Alignment alignment, final de.tellero.carnet.app.renderservice.model.Object object, final Size size, RenderServiceRestApi api, String authorizationHeader) {
        // Opens a debug-log action. Each branch below closes it with SUCCESS or ERROR, so both
        // paths must keep calling updateLogStatus.
        debugLogManager.logNewAction("LOAD_VEHICLE IMAGE URL", LogObjectData.Interface.SERVER);
        // The interior flag is always passed as false and the steering position as LHD; only VIN,
        // alignment, object and size vary per call.
        final BaseBackendResponse<MediaURLResponse> response = executeRequest(api.getImages(authorizationHeader, vin, alignment, object, size, false, SteeringWheelPosition.LHD));
        if (response.isSuccessful()) {
            debugLogManager.updateLogStatus(LogObjectData.State.SUCCESS);
            return response.body();
        } else {
            debugLogManager.updateLogStatus(LogObjectData.State.ERROR);
            // On failure the caller gets an empty response instead of null, and its getPictures()
            // yields an empty list. A failed request therefore looks the same as a vehicle with no
            // pictures.
            return new MediaURLResponse();
        }
    }
}
