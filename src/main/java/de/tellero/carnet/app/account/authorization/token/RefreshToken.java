/*
 * Holds one refresh token string and only stores and returns it.
 */
package de.tellero.carnet.app.account.authorization.token;

public class RefreshToken {
    private final String encryptedRefreshToken;

    public RefreshToken(String encryptedRefreshToken) {
        this.encryptedRefreshToken = encryptedRefreshToken;
    }

    public String getEncryptedRefreshToken() {
        return encryptedRefreshToken;
    }
}
