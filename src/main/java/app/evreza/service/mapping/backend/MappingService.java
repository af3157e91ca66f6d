package app.evreza.service.mapping.backend;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.model.mapping.Mapping;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.sync.RequestOriginator;

import app.evreza.invitation.mapping.model.MappingResultCode;

import backend.mapping.remote.rest.service.MappingServiceRestApi;

/**
 * Maps an invited e-mail address to the backend user it belongs to.
 */
public class MappingService extends JsonBackendService {

    private final MappingServiceRestApi mappingServiceRestApi;

    public MappingService(MappingServiceRestApi mappingServiceRestApi, CancelJobsContext cancelJobsContext,
                          VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.mappingServiceRestApi = mappingServiceRestApi;
    }

    /**
     * Never null: SUCCESS with the user's id and address, or ERROR_WITH_CONTACT with the address
     * as entered when no user could be found for it.
     */
    public Mapping mapUser(String email, User user, RequestOriginator originator) {
        final BaseBackendResponse<Mapping> response = executeCall(mappingServiceRestApi.mapUser(email));
        Mapping mapping = response.isSuccessful() ? response.body() : null;
        if (mapping == null || mapping.getUserId() == null) {
            handleFailedResponse(originator, response);
            mapping = new Mapping();
            mapping.setEmail(email);
            mapping.setResult(MappingResultCode.ERROR_WITH_CONTACT);
            return mapping;
        }
        if (mapping.getEmail() == null) {
            mapping.setEmail(email);
        }
        mapping.setResult(MappingResultCode.SUCCESS);
        return mapping;
    }
}
