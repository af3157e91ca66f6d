/*
 * Removes the manager's selected location profile, drops its selection and any pending timer
 * edits, saves timers and profiles with the sync flag set, then closes the current child screen of
 * the parent timer fragment.
 */
package de.tellero.carnet.app.electric.timer;

import de.tellero.carnet.app.utils.L;

final class DeleteLocationProfileRunnable implements Runnable {
    final LocationProfileFragment fragment;

    DeleteLocationProfileRunnable(final LocationProfileFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        DepartureTimerManager manager = fragment.departureTimerManager;
        L.v("Remove selected location profile");
        manager.departureTimers.removeTimerProfile(manager.selectedProfile);
        manager.selectedProfile = null;
        // Same save sequence as synchronizing in LocationProfileFragment: flag the sync, clear the
        // manager's dirty state, then save.
        manager.timersAndProfilesSyncInProgress = true;
        manager.departureTimersDirty = false;
        manager.dirtyTimers.clear();
        manager.saveTimersAndProfiles(null, true, true);
        ((DepartureTimerMainFragment)fragment.getParentFragment()).popCurrentChildFragment();
    }
}
