/*
 * Gets a security PIN challenge for a user from the security PIN API and answers it with the hash
 * of the PIN and that challenge, computed by SecurityPinHash. Unlike the roles and rights
 * response, the challenge sits directly in the response body.
 */
package de.tellero.carnet.app.security.spin.provider.mod3;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.security.spin.model.Mod3SecurityPinAuthenticationInfo;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.model.SecurityPinChallengeData;
import de.tellero.carnet.app.security.spin.provider.SecurityPinProvider;
import de.tellero.carnet.app.security.spin.service.SecurityPinHash;

import app.security.pin.backend.api.SecurityPinRestApi;

/**
 * Security PIN challenges of the Mod3 backend (security PIN API, JSON).
 */
public class SecurityPinProviderMod3 extends JsonBackendService implements SecurityPinProvider {

    private final SecurityPinRestApi securityPinRestApi;
    private final ObjectMapper objectMapper;

    public SecurityPinProviderMod3(SecurityPinRestApi securityPinRestApi, ObjectMapper objectMapper, CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);
        this.securityPinRestApi = securityPinRestApi;
        this.objectMapper = objectMapper;
    }

    @Override
    public SecurityPinChallengeData getChallengeData(String userId, SecurityPin securityPin, String vin, int taskResId) {
        final BaseBackendResponse<Mod3SecurityPinAuthenticationInfo> response = executeCall(securityPinRestApi.getChallenge(userId));
        // The checks short-circuit in order, so body() is read only after the response is
        // successful and not empty. Any failing check posts the error notification built from the
        // error body and returns null.
        if (!response.isSuccessful() || response.isEmpty() || response.body().getChallenge() == null) {
            SecurityPinProvider.showChallengeError(objectMapper, response, taskResId);
            return null;
        }
        final String challenge = response.body().getChallenge();
        // The result carries the challenge together with its hash. The vin argument plays no part
        // here.
        return new SecurityPinChallengeData(challenge, SecurityPinHash.hash(securityPin.getPin(), challenge));
    }
}
