/*
 * Binds to an external S-KMS agent service and runs numbered jobs on it to read the CPLC and check
 * eligibility. One shared instance keeps the application context, the service connection, the
 * agent proxy and a bound flag. fetchCplc and checkEligibility both test bound first, so binding
 * must complete before either does real work. Eligibility runs on a new thread: it fetches the
 * CPLC with job 103, runs job 105 through SkmsJobThread, and maps the reply code to a status for
 * the listener. unbindAgent releases the connection and clears this state.
 */
package com.calnelio.tsm.secureElementLayer.seservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calnelio.tsm.secureElementLayer.manager.TsmProxyPayload;
import com.calnelio.tsm.secureElementLayer.protocol.ISECheckEligibilityListener;
import com.calnelio.tsm.secureElementLayer.protocol.SEException;
import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSData;

public final class SkmsAgentConnector {
    /**
     * Created by the first getInstance call; the context of later calls is ignored.
     */
    private static SkmsAgentConnector instance;
    private Context context;
    private ServiceConnection serviceConnection;
    /**
     * agent and bound are set by the connection callbacks and cleared by a disconnect or by
     * unbindAgent.
     */
    SKMSAgent agent;
    boolean bound = false;

    private SkmsAgentConnector(Context context) {
        if (context == null) {
            throw new IllegalStateException("Application Context is null");
        }
        this.context = context;
    }

    public static SkmsAgentConnector getInstance(Context context) {
        if (instance == null)
            instance = new SkmsAgentConnector(context);
        return instance;
    }

    public void bindAgent(final BindListener listener) {
        // Already bound: the listener is told at once and no new bind is made.
        if (agent != null && bound){
            listener.onAgentBound();
            return;
        }

        Intent agentIntent = new Intent(
                "com.quavotix.android.agent.SKMSAgentService");
        agentIntent.setPackage("com.quavotix.android.agent");
        // The connection object is built once and reused until unbindAgent. It keeps the listener
        // of the call that created it, so later binds before an unbind notify that first listener
        // on connection.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing both makes the next bindAgent request a fresh bind.
                    agent = null;
                    bound = false;
                }

                @Override
                public void onServiceConnected(ComponentName name,
                                               IBinder service) {
                    agent = SKMSAgent.Stub.asInterface(service);
                    // bound is true only when the binder yields a non-null proxy; the listener is
                    // called either way.
                    bound = agent != null;
                    listener.onAgentBound();
                }
            };
        }
        // bound and the agent are set later, in onServiceConnected. When the bind request is
        // rejected, bound stays false and the listener is notified at once.
        if (!context.bindService(agentIntent, serviceConnection,
                Context.BIND_AUTO_CREATE)) {
            bound = false;
            listener.onAgentBound();
        }
    }

    /**
     * Returns the agent's reply. A RemoteException leaves the fixed code "10300002", and an
     * unbound connector returns "10300003" without any call.
     */
    private String executeJob(SKMSData data) {
        String result = "";
        if (bound) {
            result = "10300002";
            try {
                result = agent.jobExecutorManager(data);
            } catch (RemoteException ignored) {
            }
        } else {
            result = "10300003";
        }
        return result;
    }

    /**
     * Runs job 103. When unbound it returns an empty string without throwing. A bound reply
     * shorter than 84 characters raises code 22; for example, the 8-character "10300002" from a
     * failed remote call throws.
     */
    public String fetchCplc() throws SEException {
        String cplc = "";
        if (bound) {
            SKMSData skmsdata = new SKMSData();
            skmsdata.mCmd = 103;
            cplc = executeJob(skmsdata);
            if (cplc.length() < 84) {
                throw new SEException(
                        "Failed to get CPLC using S-KMS Agent. Return code: "
                                + cplc,
                        22);
            }
        }
        return cplc;
    }

    public void checkEligibility(final int seType,
                                 final ISECheckEligibilityListener listener) {
        if (bound) {
            // One object serves as both the thread body and the job result callback, so onResult
            // can read the CPLC that run stored.
            class CheckEligibilityThread implements Runnable,
                    SkmsResultCallback {
                private SkmsAgentConnector connector;
                private ISECheckEligibilityListener listener;
                private int seType;
                private String cplc;

                CheckEligibilityThread(SkmsAgentConnector connector,
                                       ISECheckEligibilityListener listener,
                                       int seType) {
                    this.connector = connector;
                    this.listener = listener;
                    this.seType = seType;
                }

                @Override
                public void run() {
                    // A CPLC failure is ignored; cplc stays null and the eligibility job still
                    // runs.
                    try {
                        cplc = connector.fetchCplc();
                    } catch (SEException ignored) {
                    }
                    SKMSData skmsdata = new SKMSData();
                    skmsdata.mCmd = 105;
                    // run is called directly, not start, so job 105 and onResult execute on this
                    // worker thread before run returns.
                    new SkmsJobThread(connector.agent, skmsdata, this).run();
                }

                @Override
                public void onResult(String strResult) {
                    // An empty or null reply maps to -4; a non-numeric reply throws
                    // NumberFormatException on this thread. For example, "10500003" gives status
                    // 0, "2" gives 1, and "10300002" falls through to -1.
                    int result = TextUtils.isEmpty(strResult) ? -4 : Integer.parseInt(strResult);
                    switch (result) {
                        case 10500001:
                        case 10500002:
                        case 10500003:
                        case 10500004:
                        case 10500005:
                            listener.onFinished(
                                    seType,
                                    cplc,
                                    0,
                                    TsmProxyPayload.emtpyJson());
                            return;
                        case -4:
                            listener.onFinished(
                                    seType,
                                    cplc,
                                    -4,
                                    TsmProxyPayload.emtpyJson());
                            return;
                        case 1:
                        case 2:
                            listener.onFinished(
                                    seType,
                                    cplc,
                                    1,
                                    TsmProxyPayload.emtpyJson());
                            return;
                    }
                    listener.onFinished(
                            seType,
                            cplc,
                            -1,
                            TsmProxyPayload.emtpyJson());
                }
            }
            new Thread(new CheckEligibilityThread(this, listener, seType))
                    .start();
        } else {
            // Status -3, with no CPLC and no thread, when the agent is not bound.
            listener.onFinished(
                    seType,
                    null,
                    -3,
                    TsmProxyPayload.emtpyJson());
        }
    }

    /**
     * True only when a package manager is available and it knows the agent package.
     */
    public boolean isAgentInstalled() {
        boolean result = false;
        try {
            PackageManager manager = context.getPackageManager();
            boolean hasPackageManager = manager != null;
            if (hasPackageManager) {
                manager.getPackageInfo("com.quavotix.android.agent", 0);
                result = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return result;
    }

    /**
     * Does nothing if no connection object exists; afterwards bindAgent builds a new connection.
     */
    public void unbindAgent() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
            bound = false;
            agent = null;
        }
    }

    /**
     * Called whether or not binding succeeded; the bound flag tells which.
     */
    public interface BindListener {
        void onAgentBound();
    }
}
