package com.talnobex.components.thpagent.listener;

import com.talnobex.components.thpagent.event.Outcome;

/**
 * Callback of THPAgent.installOrUpdateTA, called on the main thread.
 */
public interface InstallTAListener {

    void onInstallTACompleted(Outcome outcome);
}
