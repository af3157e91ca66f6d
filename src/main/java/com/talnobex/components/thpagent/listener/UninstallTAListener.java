package com.talnobex.components.thpagent.listener;

import com.talnobex.components.thpagent.event.Outcome;

/**
 * Callback of THPAgent.uninstallTA, called on the main thread.
 */
public interface UninstallTAListener {

    void onUninstallTACompleted(Outcome outcome);
}
