package com.talnobex.components.thpagent.agent;

/**
 * Activation events recorded on the TAM server: the first activation of a TA and the
 * reactivations that follow it.
 */
enum ActivationAction {
    ACTIVATE("activate"),
    REACTIVATE("reactivate");

    private final String action;

    ActivationAction(String action) {
        this.action = action;
    }

    final String getAction() {
        return action;
    }
}
