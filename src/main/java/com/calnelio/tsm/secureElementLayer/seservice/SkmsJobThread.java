/*
 * Runs one S-KMS job on the given agent and passes the leading part of the reply to the callback.
 * If the remote call fails, the reply is "10300002". Although this class extends Thread,
 * SkmsAgentConnector calls run directly, which runs the job on the caller's thread.
 */
package com.calnelio.tsm.secureElementLayer.seservice;

import android.os.RemoteException;
import android.text.TextUtils;

import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSData;

final class SkmsJobThread extends Thread {
    private SKMSAgent agent;
    private SKMSData data;
    private SkmsResultCallback callback;

    SkmsJobThread(SKMSAgent skmsAgent, SKMSData data, SkmsResultCallback callback) {
        this.agent = skmsAgent;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = callJobExecutor(agent, data);
        if (!TextUtils.isEmpty(str) && str.contains("_")) {
            // A limit of 2 cuts only at the first underscore, so "1_x_y" becomes "1".
            String[] arrStr = str.split("_", 2);
            if (arrStr.length == 2)
                str = arrStr[0];
            else
                str = "";
        }
        if (callback != null) {
            callback.onResult(str);
        }
    }

    private static String callJobExecutor(SKMSAgent agent, SKMSData data1) {
        String str = "10300002";
        try {
            str = agent.jobExecutorManager(data1);
        } catch (RemoteException ignored) {
        }
        return str;
    }
}
