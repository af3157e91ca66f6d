/*
 * Runs one SKMSAgent job on its own thread and reports the outcome. The agent's result string is
 * split into a code and a message, which are then passed once to the listener.
 */
package com.calnelio.tsm.agentlibrary.skms;

import android.os.RemoteException;
import android.text.TextUtils;

import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSData;

final class JobExecutorThread
  extends Thread
{
  private SKMSAgent agent;
  private SKMSData data;
  private ProgressListener listener;
  
  JobExecutorThread(SKMSAgent agent, SKMSData skmsData, ProgressListener progressListener)
  {
    this.agent = agent;
    data = skmsData;
    listener = progressListener;
  }
  
  @Override
  public final void run()
  {
    String finalResultCode = executeJob(agent, data);
    String msg = "";
    if (!TextUtils.isEmpty(finalResultCode))
    {
      // Result may come as "<code>_<message>"
      if (finalResultCode.contains("_"))
      {
        // The limit of 2 keeps later underscores in the message: "10_a_b" gives code "10" and
        // message "a_b".
        String[] results = finalResultCode.split("_", 2);
        if (results.length == 2)
        {
          finalResultCode = results[0];
          msg = results[1];
        }
        else
        {
          finalResultCode = "";
        }
      }
    }
    // With a null listener, the result is dropped.
    if (listener != null) {
      listener.onResult(finalResultCode, msg);
    }
  }
  
  private static String executeJob(SKMSAgent agent, SKMSData skmsData)
  {
    try
    {
      return agent.jobExecutorManager(skmsData);
    }
    catch (RemoteException e) {}
    // A RemoteException from the agent call is reported as code 10300002.
    return "10300002";
  }
}
