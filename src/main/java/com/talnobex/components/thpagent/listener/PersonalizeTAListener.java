package com.talnobex.components.thpagent.listener;

import com.talnobex.components.thpagent.event.Outcome;

/**
 * Callback of THPAgent.personalizeTA, called on the main thread.
 */
public interface PersonalizeTAListener {

    void onPersonalizeTACompleted(Outcome outcome);
}
