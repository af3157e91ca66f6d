/*
 * Credentials wrapping a refresh token string, tagged REFRESH. The token is private and read only
 * through getRefreshToken.
 */
package de.tellero.carnet.app.account.authorization.credentials;

public class RefreshTokenCredentials extends AuthorizationCredentials {
    private final String refreshToken;

    public RefreshTokenCredentials(String refreshToken) {
        super(Type.REFRESH);
        this.refreshToken = refreshToken;
    }


    public String getRefreshToken() {
        return refreshToken;
    }

}
