package com.calnelio.tsm.agentlibrary.skms;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSData;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton binding to the SKMS agent service; its state is shared by every caller
 * and unsynchronised.
 */
public final class SkmsServiceConnection
  implements ServiceConnection
{
  private Context context;
  private ProgressListener listener;
  private SKMSAgent agent;
  private ServiceConnection connection;
  private CountDownLatch connectedLatch;
  private boolean bound = false;
  private final BroadcastReceiver progressReceiver = new BroadcastReceiver()
  {
    @Override
    public final void onReceive(Context receiverContext, Intent intent)
    {
      if ((intent == null) || (intent.getAction() == null)) {
        return;
      }
      // Only progress-state broadcasts with a non-empty apduMsgCode reach the current listener.
      if (intent.getAction().equals("com.quavotix.android.agent.action.UPDATE_PROGRESS_STATE"))
      {
        String msgCode = intent.getStringExtra("apduMsgCode");
        if ((SkmsServiceConnection.this.listener != null) && (!TextUtils.isEmpty(msgCode))) {
          SkmsServiceConnection.this.listener.onProgress(msgCode);
        }
      }
    }
  };
  
  /**
   * Holder idiom: the instance is created on the first getInstance call, and class initialisation
   * makes that thread-safe.
   */
  static final class InstanceHolder
  {
    public static final SkmsServiceConnection INSTANCE = new SkmsServiceConnection();
  }
  
  private SkmsServiceConnection() {}
  
  public static SkmsServiceConnection getInstance()
  {
    return InstanceHolder.INSTANCE;
  }
  
  public final boolean bind(Context appContext)
    throws AgentProcessException
  {
    if (appContext == null) {
      return false;
    }
    context = appContext;
    bound = connectService();
    if (bound)
    {
      if (context != null) {
        // The receiver is registered only after the bind is accepted; unbind tolerates it being
        // absent. The broadcasts come from the agent's app, so from Android 13 on the receiver is
        // registered as exported, which Android 14 requires to be said.
        IntentFilter filter = new IntentFilter(
          "com.quavotix.android.agent.action.UPDATE_PROGRESS_STATE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          context.registerReceiver(progressReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
          context.registerReceiver(progressReceiver, filter);
        }
      }
    }
    return bound;
  }
  
  // Binds to the agent service and waits briefly for the connection.
  private boolean connectService()
  {
    Intent intent = new Intent("com.quavotix.android.agent.SKMSAgentService");
    intent.setPackage("com.quavotix.android.agent");
    if (connection == null) {
      connection = this;
    }
    connectedLatch = new CountDownLatch(1);
    // The service is started if needed.
    boolean requested = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    try
    {
      // Waits at most 100 ms; a connection arriving later (always so on the main thread, which
      // delivers it) still sets agent, and execute uses it from then on.
      connectedLatch.await(100L, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e) {}
    return requested;
  }
  
  public final void execute(SKMSData data, ProgressListener progressListener)
    throws AgentProcessException
  {
    if (progressListener == null) {
      throw new AgentProcessException("SKMSAgentProgressListener is null");
    }
    // Replaces any earlier listener, so progress broadcasts go to the most recent job's listener.
    listener = progressListener;
    SKMSAgent currentAgent = agent;
    if ((!bound) || (currentAgent == null))
    {
      // When not bound or the agent is not (yet) connected, code 10300003 is reported
      // synchronously on the caller's thread.
      progressListener.onResult("10300003", "");
      return;
    }
    new JobExecutorThread(currentAgent, data, progressListener).start();
  }
  
  public final void unbind()
  {
    if (connection != null)
    {
      if (context != null) {
        context.unbindService(connection);
      }
      connection = null;
      bound = false;
    }
    if (context != null) {
      try
      {
        // unregisterReceiver throws IllegalArgumentException for an unregistered receiver;
        // ignoring it lets unbind run after a failed bind or twice.
        context.unregisterReceiver(progressReceiver);
      }
      catch (IllegalArgumentException e) {}
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    agent = null;
    // Releases a bind still waiting in connectService.
    connectedLatch.countDown();
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    agent = SKMSAgent.Stub.asInterface(binder);
    // Lets connectService return before its 100 ms limit.
    connectedLatch.countDown();
  }
}
