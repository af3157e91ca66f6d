/*
 * Holds a session's pair of AuthorizationInfo objects, one for the MBB server and one for the
 * identity provider; either may be null. The fields are final, so updateAuthorizationInfoForMBB
 * returns a new instance that keeps the current identity-provider info. invalidate and the demo
 * check skip null members.
 */
package de.tellero.carnet.app.account.authorization;

public class AuthorizationInfos {

    private final AuthorizationInfo authorizationInfoForMBB;
    private final AuthorizationInfo authorizationInfoForIdentityProvider;

    public AuthorizationInfos(AuthorizationInfo authorizationInfoForMBB,
            AuthorizationInfo authorizationInfoForIdentityProvider) {
        this.authorizationInfoForMBB = authorizationInfoForMBB;
        this.authorizationInfoForIdentityProvider =
                authorizationInfoForIdentityProvider;
    }

    public AuthorizationInfo getAuthorizationInfoForMBB() {
        return authorizationInfoForMBB;
    }

    public AuthorizationInfo getAuthorizationInfoForIdentityProvider() {
        return authorizationInfoForIdentityProvider;
    }

    public AuthorizationInfos updateAuthorizationInfoForMBB(
            AuthorizationInfo authorizationInfoForMBB) {
        return new AuthorizationInfos(authorizationInfoForMBB,
                authorizationInfoForIdentityProvider);
    }

    /**
     * The identity-provider info is invalidated before the MBB info.
     */
    public void invalidate() {
        if (authorizationInfoForIdentityProvider != null) {
            authorizationInfoForIdentityProvider.invalidate();
        }
        if (authorizationInfoForMBB != null) {
            authorizationInfoForMBB.invalidate();
        }
    }

    /**
     * True if either non-null member reports demo infos; false when both are null or neither is a
     * demo.
     */
    public boolean containsDemoAuthorizationInfos() {
        if (authorizationInfoForMBB != null
                && authorizationInfoForMBB.isDemoAuthorizationInfos()) {
            return true;
        }
        return authorizationInfoForIdentityProvider != null
                && authorizationInfoForIdentityProvider.isDemoAuthorizationInfos();
    }
}
