package app.backend.account.state.events.refresh;

import de.tellero.carnet.app.backend.AuthError;

/**
 * Posted when the session must be reset after an authorization error; a running refresh stops.
 */
public class RefreshResetEvent {
    private final AuthError error;

    public RefreshResetEvent(AuthError error) {
        this.error = error;
    }

    public AuthError getError() {
        return error;
    }
}
