/*
 * Runs one provisioning session on a worker thread. start2 marks the agent running and hands the
 * agent and its parameters to an AgentStartRunnable, whose run calls runSession. runSession checks
 * the input, seeds the error and result codes, then calls the subclass's processRequest repeatedly
 * until it sees success, a terminal result code or an abort, and reports the outcome through
 * finish. Subclasses and validateResponse share state through errorCode and resultCode, which
 * runSession reads to decide whether to loop again. A timer thread may set timedOut.
 */
package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;
import android.util.Log;

import com.welrotec.tsh.provisioningclient.agent.AgentResultCodes;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.agent.ServiceParameters;
import com.welrotec.tsh.provisioningclient.certificates.RequestSender;
import com.welrotec.tsh.provisioningclient.notification.ProgressState;
import com.welrotec.tsh.provisioningclient.response.HttpConnectionHandle;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractProvisioningAgent implements AgentResultCodes {
    static final String TAG;

    static {
        TAG = "com.welrotec.tsh.provisioningclient.e.\u0971";
    }

    protected int errorCode;
    protected Context context;
    protected int resultCode;
    protected ServiceParameters parameters;
    /**
     * May be null; notifyProgress and finish then skip dispatching.
     */
    private NotificationDispatcher listener;
    private transient boolean running;
    private ClientSingleton logger;
    private Thread workerThread;
    private RequestSender timeoutSettings;
    Configuration configuration;
    /**
     * Set by the timer in scheduleTimeout or by markFailed; runSession's loop never reads it, so
     * subclasses see it only through isTimedOut.
     */
    protected boolean timedOut;
    protected long timeoutMillis;
    protected boolean abortRequested;

    public AbstractProvisioningAgent(final Configuration configuration, final NotificationDispatcher dispatcher, final Context context) {
        this.running = false;
        this.timedOut = false;
        this.logger = ClientSingleton.getInstance();
        this.abortRequested = false;
        this.configuration = configuration;
        this.listener = dispatcher;
        this.context = context;
        this.running = false;
        // The configuration must be non-null here because getTimeout is called on it directly.
        this.timeoutSettings = new RequestSender(configuration.getTimeout());
    }

    public final ServiceParameters getParameters() {
        return this.parameters;
    }

    public final void start2(final ServiceParameters serviceParameters) {
        // Running is set before the thread starts, so isRunning reports true as soon as start2
        // returns, even before runSession begins.
        this.setRunning(true);
        (this.workerThread = new Thread(new AgentStartRunnable(this, serviceParameters))).start();
    }

    protected void setRunning(final boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return this.running;
    }

    public final void scheduleTimeout(final long delayMillis) {
        // Only a positive delay arms a one-shot timer, which later sets timedOut and leaves the
        // codes alone. A zero or negative delay fails at once with 1100 in both codes, the same as
        // markFailed.
        if (delayMillis > 0L) {
            new Timer().schedule(new TimerTask() {
                @Override
                public final void run() {
                    AbstractProvisioningAgent.this.timedOut = true;
                }
            }, new Date(System.currentTimeMillis() + delayMillis));
            return;
        }
        this.errorCode = 1100;
        this.resultCode = 1100;
        this.timedOut = true;
    }

    final void markFailed() {
        this.errorCode = 1100;
        this.resultCode = 1100;
        this.timedOut = true;
    }

    final boolean isTimedOut() {
        return this.timedOut;
    }

    final void setErrorCode(final int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    final void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    protected final void notifyProgress(final int step, final ProgressState progressState) {
        if (this.listener != null) {
            this.listener.notifyProgress2(step, progressState);
        }
    }

    public final RequestSender getTimeoutSettings() {
        return this.timeoutSettings;
    }

    /**
     * Besides notifying the listener with the final code, this clears the static name, version and
     * digest in AgentStartRunnable, which every agent shares.
     */
    final void finish(final int code) {
        this.setRunning(false);
        AgentStartRunnable.reset();
        if (this.listener != null) {
            this.listener.notifyEnd2(code);
        }
        this.setRunning(false);
    }

    protected final void validateResponse(final HttpConnectionHandle httpConnectionHandle) throws ProvisioningException {
        final int statusCode = httpConnectionHandle.getStatusCode();
        // A 400 only records errorCode 4 and resultCode 1003 without throwing, so the content
        // checks below still run. A 404 sets errorCode 1 and resultCode 10 and throws. 2xx and
        // codes above 503 pass this check untouched.
        if (statusCode == 400) {
            this.errorCode = 4;
            this.resultCode = 1003;
        } else if ((statusCode >= 300 && statusCode <= 503) || statusCode == 0) {
            // status 0 and 3xx..503 (other than 400) are rejected
            this.errorCode = 1;
            this.resultCode = 10;
            throw new ProvisioningException("Bad HTTP response status code (= " + statusCode + ")\n.");
        }
        // Only errorCode changes here, so resultCode keeps whatever value the status check or
        // earlier steps left.
        if (httpConnectionHandle.getContentType() == -1) {
            this.errorCode = 1022;
            throw new ProvisioningException("The field Content-Type in the HTTP response is not consistent");
        }
        if (httpConnectionHandle.getContent() == null) {
            this.errorCode = 1023;
            throw new ProvisioningException("Empty HTTP response content. Ending session");
        }
    }

    /**
     * Runs on the worker thread. It returns true only when the final code is 0, and it calls
     * finish exactly once on every path.
     */
    static boolean runSession(final AbstractProvisioningAgent agent, final ServiceParameters parameters) {
        agent.parameters = parameters;
        if (agent.configuration != null && parameters != null) {
            if (parameters.getSPID() == null) {
                Log.e(TAG, "SP ID is not provided!");
                agent.finish(1003);
                return false;
            }
            final ProvisioningParams provisioningParams = new ProvisioningParams(agent.configuration, parameters);
            // errorCode 7 with resultCode -1 passes every exit test below, so processRequest runs
            // at least once while retryCount is non-negative.
            agent.errorCode = 7;
            agent.resultCode = -1;
            agent.abortRequested = false;
            // Configured timeout plus 10000 ms, e.g. 30000 gives 40000; this method only stores
            // it.
            agent.timeoutMillis = agent.configuration.getTimeout() + 10000;
            provisioningParams.setStatusCode(0);
            // The loop ends on a negative retryCount, errorCode 0, a terminal resultCode or
            // abortRequested. processRequest must change one of these or the loop repeats.
            while (provisioningParams.getRetryCount() >= 0L) {
                if (agent.errorCode == 0) {
                    break;
                }
                final int resultCode = agent.resultCode;
                // result codes from 1000 up end the session, except 9040 and 9053
                if (resultCode >= 1000 && resultCode != 9040 && resultCode != 9053) {
                    break;
                }
                if (agent.abortRequested) {
                    break;
                }
                agent.processRequest(provisioningParams);
            }
            // A negative resultCode falls back to errorCode. For example, resultCode -1 with
            // errorCode 0 gives 0 and returns true, while resultCode 9040 gives false.
            int code = agent.resultCode;
            if (code < 0) {
                code = agent.errorCode;
            }
            agent.finish(code);
            return code == 0;
        }
        // Parameters were already stored above, so after this path getParameters can return null.
        agent.finish(6);
        return false;
    }

    abstract void processRequest(final ProvisioningParams p0);
}
