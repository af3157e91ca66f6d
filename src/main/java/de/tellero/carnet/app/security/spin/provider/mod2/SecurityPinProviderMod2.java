/*
 * Gets a security PIN challenge for a user from the roles and rights API and answers it. The call
 * runs through the base service's executeCall, the challenge is read from the security PIN
 * transmission in the response body, and SecurityPinHash hashes the PIN with it. Any failure is
 * reported to the user through the shared showChallengeError and yields null.
 */
package de.tellero.carnet.app.security.spin.provider.mod2;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.backend.JsonBackendService;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.model.SecurityPinAuthenticationInfo;
import de.tellero.carnet.app.security.spin.model.SecurityPinChallengeData;
import de.tellero.carnet.app.security.spin.provider.SecurityPinProvider;
import de.tellero.carnet.app.security.spin.service.SecurityPinHash;

import app.backend.roles.rights.api.RolesAndRightsRestApi;

/**
 * Security PIN challenges of the Mod2 backend (roles and rights API).
 */
public class SecurityPinProviderMod2 extends JsonBackendService implements SecurityPinProvider {

    private final RolesAndRightsRestApi rolesAndRightsRestApi;
    /**
     * Only needed to read the error body when no challenge can be had.
     */
    private final ObjectMapper objectMapper;

    public SecurityPinProviderMod2(RolesAndRightsRestApi rolesAndRightsRestApi, ObjectMapper objectMapper, CancelJobsContext cancelJobsContext) {
        super(cancelJobsContext);
        this.rolesAndRightsRestApi = rolesAndRightsRestApi;
        this.objectMapper = objectMapper;
    }

    @Override
    public SecurityPinChallengeData getChallengeData(String userId, SecurityPin securityPin, String vin, int taskResId) {
        final BaseBackendResponse<SecurityPinAuthenticationInfo> response = executeCall(rolesAndRightsRestApi.getSecurityPinAuthInfo(userId));
        final SecurityPinAuthenticationInfo info = response.body();
        // A missing body, transmission or challenge counts as a failure, just like an unsuccessful
        // response, so the hash is never computed over a null challenge. The vin argument plays no
        // part here.
        if (!response.isSuccessful() || info == null || info.getSecurityPinTransmission() == null
                || info.getSecurityPinTransmission().getChallenge() == null) {
            SecurityPinProvider.showChallengeError(objectMapper, response, taskResId);
            return null;
        }
        final String challenge = info.getSecurityPinTransmission().getChallenge();
        return new SecurityPinChallengeData(challenge, SecurityPinHash.hash(securityPin.getPin(), challenge));
    }
}
