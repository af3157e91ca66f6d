/*
 * Counts dialogs so callers can cap how many appear per app start and can tell whether one is
 * showing. unregisterDialog never lets the active count go below zero. Going to background clears
 * the per-start count, but only while no dialog is active. init needs appLifecycleManager set
 * first.
 */
package de.tellero.carnet.app.main;

import de.tellero.carnet.app.base.AppLifecycleListener;
import de.tellero.carnet.app.base.AppLifecycleManager;

public class DialogManager implements AppLifecycleListener {

    public enum DialogType {BIOMETRICS, MIGRATION, PSP, STP, FOD, MOD, RATING}

    private int activeDialogCount;
    private int appStartDialogCount;

    AppLifecycleManager appLifecycleManager;

    void init() {
        appLifecycleManager.addAppLifecycleListener(this);
    }

    public void registerDialog() {
        // Example: with 0 or 1 active dialogs the per-start count rises; with 2 or more active it
        // stays, so dialogs stacked beyond the second are not counted.
        if (activeDialogCount < 2) {
            appStartDialogCount++;
        }
        activeDialogCount++;
    }

    public void unregisterDialog() {
        activeDialogCount--;
        if (activeDialogCount < 0) {
            activeDialogCount = 0;
        }
    }

    public boolean hasActiveDialog() {
        return activeDialogCount > 0;
    }

    public boolean canShowAnyMoreDialogs() {
        // Becomes false once two dialogs have been counted since the last reset.
        return appStartDialogCount < 2;
    }

    public void resetDialogCount() {
        // The reset is skipped while any dialog is active, so a dialog that is open when the app
        // goes to background still counts.
        if (activeDialogCount == 0) {
            appStartDialogCount = 0;
        }
    }

    @Override
    public void appInForeground() {

    }

    @Override
    public void appInBackground() {
        resetDialogCount();
    }

    public static final class DialogDismissedEvent {
        DialogType type;

        public DialogDismissedEvent(DialogType type) {
            this.type = type;
        }
    }


}
