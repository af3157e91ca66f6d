package de.tellero.carnet.app.backend;

import de.tellero.carnet.app.account.authorization.AuthorizationType;
import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.credentials.RefreshTokenCredentials;
import de.tellero.carnet.app.state.Stage;

/**
 * One login attempt as the account manager hands it to the authorization service: credentials,
 * stage, and for a stored user its e-mail and the vehicle to select afterwards.
 */
public class LoginRequest {

    private final AuthorizationCredentials credentials;
    private final Stage stage;
    private final AuthorizationType authorizationType;
    private final String email;
    private final String vin;

    public LoginRequest(AuthorizationCredentials credentials, Stage stage, AuthorizationType authorizationType,
                        String email, String vin) {
        this.credentials = credentials;
        this.stage = stage;
        this.authorizationType = authorizationType;
        this.email = email;
        this.vin = vin;
    }

    public AuthorizationCredentials getCredentials() {
        return credentials;
    }

    public Stage getStage() {
        return stage;
    }

    public AuthorizationType getAuthorizationType() {
        return authorizationType;
    }

    public String getEmail() {
        return email;
    }

    public String getVin() {
        return vin;
    }

    /**
     * A login of a stored user with its refresh token.
     */
    public boolean isRefreshTokenLogin() {
        return credentials != null && credentials.getType() == AuthorizationCredentials.Type.REFRESH
                && credentials instanceof RefreshTokenCredentials;
    }
}
