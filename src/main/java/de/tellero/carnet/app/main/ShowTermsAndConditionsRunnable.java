/*
 * Runnable that, on each run, posts a Main.ShowFragmentEvent on the default EventBus carrying a
 * newly built LegalInfoFragment of the terms-and-conditions type, tagged with LegalInfoFragment's
 * simple class name for the subscribers that show it.
 */
package de.tellero.carnet.app.main;

import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

final class ShowTermsAndConditionsRunnable implements Runnable {
    final OptionMenuManager optionMenuManager;

    ShowTermsAndConditionsRunnable(final OptionMenuManager optionMenuManager) {
        this.optionMenuManager = optionMenuManager;
    }

    public final void run() {
        EventBus.getDefault().post(new Main.ShowFragmentEvent(LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS).build(), LegalInfoFragment.class.getSimpleName()));
    }
}
