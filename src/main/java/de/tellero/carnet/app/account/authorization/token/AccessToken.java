/*
 * Holds a bearer access token with its creation time and lifetime in seconds, and reports it as
 * expired ten minutes before that lifetime really ends.
 */
package de.tellero.carnet.app.account.authorization.token;

public class AccessToken {

    private static final long EXPIRED_DEBOUNCE_TIME_IN_SECONDS = 10*60;

    private final String accessToken;
    private long requestedTimestamp;
    private int expiresInSeconds;

    public AccessToken(String accessToken, int expiresIn) {
        this.accessToken = accessToken;
        this.expiresInSeconds = expiresIn;
        this.requestedTimestamp = System.currentTimeMillis();
    }

    /**
     * Returns null for a null or empty token, so callers must not add the header then.
     */
    public String asAuthorizationHeader() {
        if (accessToken == null || accessToken.isEmpty()) {
            return null;
        }
        return "Bearer " + accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    /**
     * A lifetime of -1 makes the limit (-1-600)*1000 negative, so any elapsed time counts as
     * expired from then on.
     */
    public void invalidate() {
        this.expiresInSeconds = -1;
    }

    public boolean isExpired() {
        return requestedTimestamp == 0
                || isExpired(requestedTimestamp, expiresInSeconds);
    }

    /**
     * The creation time is not compared, so two tokens with equal text and lifetime are equal even
     * if created at different moments.
     */
    @Override
    public boolean equals(Object o ) {
        if (o == null) return false;
        if (!(o instanceof AccessToken)) return false;

        AccessToken o1 = (AccessToken) o;
        if (this.expiresInSeconds != o1.expiresInSeconds) return false;

        if (this.accessToken == null) return o1.accessToken == null;
        else return this.accessToken.equals(o1.accessToken);
    }

    private static boolean isExpired(long requestedTimestamp, int expiresInSeconds) {
        long duration = System.currentTimeMillis() - requestedTimestamp;
        // A creation time in the future, for example after the clock was set back, counts as
        // expired.
        if (duration < 0) {
            return true;
        }
        // Example: expiresIn 3600 gives (3600-600)*1000 = 3,000,000 ms, so the token expires after
        // 50 minutes. The sum is a long because the constant is long.
        return duration > ((expiresInSeconds - EXPIRED_DEBOUNCE_TIME_IN_SECONDS)*1000);
    }
}
