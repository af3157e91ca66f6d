/*
 * Receives progress message codes and each job's final code and message.
 */
package com.calnelio.tsm.agentlibrary.skms;

public interface ProgressListener
{
  public abstract void onProgress(String message);

  public abstract void onResult(String code, String message);
}
