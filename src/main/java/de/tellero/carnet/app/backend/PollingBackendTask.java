package de.tellero.carnet.app.backend;

import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.utils.L;

/**
 * Polls the status of a backend job (a request sent to a vehicle) until the job has ended, the
 * status call fails or the attempts are used up.
 */
public abstract class PollingBackendTask<T> {

    public static final int DEFAULT_MAX_ATTEMPTS = 30;
    public static final long DEFAULT_INTERVAL_MILLIS = 1000L;

    protected final String requestId;
    protected final String vin;
    private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
    private long intervalMillis = DEFAULT_INTERVAL_MILLIS;

    public PollingBackendTask(String requestId, String vin) {
        this.requestId = requestId;
        this.vin = vin;
    }

    /**
     * Asks the backend for the job's status once.
     */
    protected abstract BaseBackendResponse<T> requestStatus();

    /**
     * True while the job is still running; by default polling stops after the first answer.
     */
    protected boolean shouldContinuePolling(BaseBackendResponse<T> response) {
        return false;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = Math.max(1, maxAttempts);
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = Math.max(0L, intervalMillis);
    }

    /**
     * Returns the last status response.
     */
    public BaseBackendResponse<T> run() {
        BaseBackendResponse<T> response = requestStatus();
        int attempts = 1;
        while (shouldContinuePolling(response)) {
            if (attempts >= maxAttempts) {
                L.w("Stop polling request %s of %s after %d attempts", requestId, vin, attempts);
                break;
            }
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            response = requestStatus();
            attempts++;
        }
        return response;
    }
}
