/*
 * Uninstalls a TA on the request thread and receives the agent's answer on a listener callback.
 * processRequest starts from failing codes, fetches the TA infos, and calls uninstallTA with
 * itself as the listener. It then waits on lock until onUninstallTACompleted records the outcome
 * and codes, or until timeoutMillis passes. The two threads share outcome, the codes and
 * callbackDone.
 */
package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;
import android.util.Log;

import com.welrotec.tsh.provisioningclient.agent.Action;
import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.welrotec.tsh.provisioningclient.notification.ProgressState;
import com.welrotec.tsh.provisioningclient.payload.TAPayloadProvider;
import com.welrotec.tsh.provisioningclient.request.EThpOperation;
import com.talnobex.components.thpagent.event.Outcome;
import com.talnobex.components.thpagent.listener.UninstallTAListener;

public class TAUninstaller extends ProvisioningSession implements UninstallTAListener {
    private static final String logTag;
    private static int tick;
    private static int tock;

    /**
     * The callback sets this flag before it notifies, so a result that arrives before the wait
     * begins is not lost.
     */
    private volatile boolean callbackDone;

    public TAUninstaller(Configuration configuration, NotificationDispatcher notificationDispatcher, Context context) {
        super(configuration, notificationDispatcher, context);
    }

    @Override
    final void processRequest(ProvisioningParams taContext) {
        this.taContext = taContext;
        this.taContext.setStatusCode(this.taContext.getStatusCode() + 1);
        // The defaults describe a failure; only a successful callback sets the result code and
        // resultCode2 to 0.
        setResultCode(-1);
        setErrorCode(7);
        resultCode2 = 7;
        try {
            try {
                fetchTaInfos();
                if (resultCode2 != 0) {
                    // The finally block still runs on this return, but the timeout check after it
                    // is skipped.
                    return;
                }
                this.taContext.setAction(Action.TERMINATION);
                notifyProgress(40, ProgressState.START_UNINSTALL_TA);

                agent.setTAManager(new TAPayloadProvider(tmfResponse, this, this.taContext));
                // Cleared before uninstallTA because the callback may fire at once; clearing it
                // afterwards could erase that true value and leave the wait to run until the
                // timeout.
                callbackDone = false;
                agent.uninstallTA(taUuid, this);
                synchronized (lock) {
                    // The callback's notifyAll ends this wait early, and a callback that already
                    // ran skips it; otherwise it returns after timeoutMillis with the codes still
                    // at their defaults.
                    if (!callbackDone) {
                        lock.wait(timeoutMillis);
                    }
                }
                reportOutcome(outcome, EThpOperation.UninstallTA.toString());
            } catch (ProvisioningException e) {
                // The three tests reduce to an error code of 7. So only the default becomes 1042,
                // while a 4 set by a failed callback stays.
                if (getErrorCode() != 0 && getErrorCode() != 1 && getErrorCode() == 7) {
                    setErrorCode(1042);
                }
            } catch (InterruptedException e) {
                setErrorCode(1);
            }
        } finally {
            // Error 1 from an interrupt, or result code 9040 or 9053, with no abort requested and
            // waitIfPositive returning true, sets the error code back to 7.
            if ((getErrorCode() == 1 || getResultCode() == 9040 || getResultCode() == 9053) && !abortRequested
                    && AgentStartRunnable.waitIfPositive(this.taContext.getRetryCount(), this.taContext.getRetryDelay())) {
                setErrorCode(7);
            }
            this.taContext.setRetryCount(this.taContext.getRetryCount() - 1);
            reset();
        }
        if (isTimedOut()) {
            markFailed();
        }
    }

    @Override
    public void onUninstallTACompleted(Outcome outcome) {
        this.outcome = outcome;
        // Any other event type leaves the codes at their defaults but still stores the outcome and
        // wakes the waiting thread.
        switch (outcome.getEventType()) {
            case SUCCESSFUL:
                Log.i(logTag, "TA " + taContext.getAction().toString() + " was successful");
                setResultCode(0);
                setErrorCode(7);
                resultCode2 = 0;
                notifyProgress(100, ProgressState.END_UNINSTALL_TA);
                break;
            case ERROR:
            case SDK_ERROR:
                Log.e(logTag, "TA " + taContext.getAction().toString() + " failed with error message: " + outcome.getException().getMessage());
                setResultCode(1042);
                setErrorCode(4);
                resultCode2 = 1042;
                break;
            default:
                break;
        }
        synchronized (lock) {
            callbackDone = true;
            lock.notifyAll();
        }
    }

    static {
        tock = 1;
        logTag = "com.welrotec.tsh.provisioningclient.e.\u02cf";
        tock = (tick + 109) % 128;
    }
}
