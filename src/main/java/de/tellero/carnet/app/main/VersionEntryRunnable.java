/*
 * Runnable whose run does nothing; it only keeps the OptionMenuManager it was built with.
 */
package de.tellero.carnet.app.main;

final class VersionEntryRunnable implements Runnable {
    final OptionMenuManager optionMenuManager;

    VersionEntryRunnable(final OptionMenuManager optionMenuManager) {
        this.optionMenuManager = optionMenuManager;
    }

    public final void run() {
    }
}
