/*
 * Asks the THP agent for device information and blocks the calling thread until the agent's
 * callback reports back or a timeout passes. Result code 7 marks the request as pending. The
 * callback, or the timeout path, replaces it with 0 for success, or with 4 and error code 1020 for
 * failure. The monitor on lock passes that outcome between the callback thread and the waiting
 * thread.
 */
package com.welrotec.tsh.provisioningclient.session;

import android.content.Context;

import com.welrotec.tsh.provisioningclient.agent.Configuration;
import com.talnobex.components.thpagent.agent.LogLevel;
import com.talnobex.components.thpagent.agent.THPAgent;
import com.talnobex.components.thpagent.api.DeviceInfo;
import com.talnobex.components.thpagent.api.tamanager.TAManager;
import com.talnobex.components.thpagent.listener.GetDeviceInfoListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class DeviceInfoTask extends AbstractProvisioningAgent {
    /**
     * This initializer runs after the superclass constructor returns, so it uses whatever context
     * that constructor left in place.
     */
    private THPAgent agent = new THPAgent(context);
    /**
     * Used here only as the monitor object for synchronized, wait and notifyAll.
     */
    protected ReentrantLock lock = new ReentrantLock(true);

    public DeviceInfoTask(Configuration config, NotificationDispatcher notificationDispatcher, Context context) {
        super(config, notificationDispatcher, context);
        this.agent.setLogLevel(LogLevel.ERROR);
    }

    @Override final void processRequest(ProvisioningParams params) {
        // Result code 7 is the pending marker that both the callback and the wait loop test for.
        super.setErrorCode(-1);
        super.setResultCode(7);
        try {
            waitForDeviceInfo();
        } catch (InterruptedException e) {
            // An interrupted wait is reported as result 4 and leaves the error code at -1.
            super.setResultCode(4);
        }
        if (isTimedOut()) {
            markFailed();
        }
    }

    private void waitForDeviceInfo() throws InterruptedException {
        this.agent.setTAManager(new TAManager() {
            @Override
            public final List<byte[]> getPayload(String tsmUrl, Map<String, String> cardList) throws Exception {
                return null;
            }
        });
        this.agent.getDeviceInfo(new GetDeviceInfoListener() {
            @Override
            public final void onGetDeviceInfoCompleted(DeviceInfo deviceInfo, Throwable error) {
                // A null deviceInfo counts as failure whether or not error is set; error is not
                // read here.
                if (deviceInfo == null) {
                    setErrorCode(1020);
                    setResultCode(4);
                } else {
                    setErrorCode(0);
                    setResultCode(0);
                }
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });
        // Waits for the device info callback or until the timeout elapses
        synchronized (lock) {
            if (getResultCode() == 7) {
                // The wait returns on notify or after timeoutMillis, whichever comes first.
                lock.wait(timeoutMillis);
            }
            // If the code is still 7, no callback arrived in time, so the request is recorded as
            // failed with 1020/4.
            if (getResultCode() == 7) {
                setErrorCode(1020);
                setResultCode(4);
            }
        }
    }
}
