package de.tellero.carnet.app.main;

final class OptionMenuManager$7 implements Runnable {
    final OptionMenuManager optionMenuManager;

    OptionMenuManager$7(final OptionMenuManager optionMenuManager) {
        this.optionMenuManager = optionMenuManager;
    }

    public final void run() {
    }
}
