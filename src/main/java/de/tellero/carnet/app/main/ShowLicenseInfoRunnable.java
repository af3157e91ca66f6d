/*
 * Runnable that, on each run, posts a Main.ShowFragmentEvent on the default EventBus with a newly
 * built LicenseInfoFragment, needing no arguments, tagged with that class's simple name for the
 * subscribers that show it.
 */
package de.tellero.carnet.app.main;

import de.tellero.carnet.app.legal.LicenseInfoFragment;
import de.tellero.carnet.app.legal.LicenseInfoFragment_;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

final class ShowLicenseInfoRunnable implements Runnable {
    final OptionMenuManager optionMenuManager;

    ShowLicenseInfoRunnable(final OptionMenuManager optionMenuManager) {
        this.optionMenuManager = optionMenuManager;
    }

    public final void run() {
        EventBus.getDefault().post(new Main.ShowFragmentEvent(LicenseInfoFragment_.builder().build(), LicenseInfoFragment.class.getSimpleName()));
    }
}
