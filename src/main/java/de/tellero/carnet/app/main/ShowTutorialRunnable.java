/*
 * Runnable that posts a new TutorialEvents.ShowTutorialEvent on the default EventBus each time it
 * runs, leaving the response to whichever subscribers are registered for that event.
 */
package de.tellero.carnet.app.main;

import de.tellero.carnet.app.tutorial.events.TutorialEvents;

import org.greenrobot.eventbus.EventBus;

final class ShowTutorialRunnable implements Runnable {
    final OptionMenuManager optionMenuManager;

    ShowTutorialRunnable(final OptionMenuManager optionMenuManager) {
        this.optionMenuManager = optionMenuManager;
    }

    public final void run() {
        EventBus.getDefault().post(new TutorialEvents.ShowTutorialEvent());
    }
}
