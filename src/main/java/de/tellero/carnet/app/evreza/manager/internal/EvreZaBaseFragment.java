/*
 * Base fragment for the mock TUI screen. Pressing OK or Cancel disables both buttons and tells
 * evreZaHandler whether the demo was canceled. A pause counts as a cancel and marks a pending
 * resume, so the next onResume posts a single ShowMainScreen event on the EventBus. Subclasses
 * must assign okButton, cancelButton and evreZaHandler before any click or pause reaches this
 * code.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.widget.Button;

import de.tellero.carnet.app.account.permissions.PermissionBaseFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;

import androidx.annotation.Keep;

import org.greenrobot.eventbus.EventBus;

/**
 * Base fragment with OK and cancel buttons for the digital key mock
 */
@Keep
public class EvreZaBaseFragment extends PermissionBaseFragment {
    public static final String TAG = "BJZeUrwV";

    public Button okButton;

    public Button cancelButton;

    public EvreZaManager3 evreZaHandler;

    private boolean resumePending;

    @Override
    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            // Posting to the view's queue sends the event after onResume has returned, not in the
            // middle of the lifecycle call.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EvreZaEvents.ShowMainScreen());
                }
            });
        }
    }

    /**
     * Disable buttons
     */
    private void disableButtons() {
        // Both buttons are disabled so only one answer is reported per screen.
        cancelButton.setEnabled(false);
        okButton.setEnabled(false);
    }

    /**
     * Ok button listener
     */
    public void onOkClicked() {
        disableButtons();
        evreZaHandler.setDemoCanceled(false);
    }

    /**
     * Cancel button listener
     */
    public void onCancelClicked() {
        disableButtons();
        evreZaHandler.setDemoCanceled(true);
    }

    @Override
    public void onPause() {
        // Leaving the screen is answered as a cancel, so the pending demo does not wait for a
        // click that can no longer come.
        onCancelClicked();
        resumePending = true;
        super.onPause();
    }

    @Override
    public boolean isInProgressState() {
        // Always false, whatever state the screen is in.
        return false;
    }

    @Override
    public boolean handleBackPress() {
        return true;
    }
}
