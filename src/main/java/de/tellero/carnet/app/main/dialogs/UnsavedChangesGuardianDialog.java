/*
 * Shows a confirmation dialog that starts with a default message and confirm label, both of which
 * the fluent setters can override. show() builds it with ConfirmDialog.Builder. Each of the two
 * buttons gets a Runnable that posts that button's configured event object to the default
 * EventBus.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a confirmation dialog that posts the given event when confirmed or dismissed
 */
public class UnsavedChangesGuardianDialog {

    /**
     * The constructor sets these two defaults, and withMessage or withConfirmButtonLabel replace
     * them.
     */
    private int messageResourceId;
    private int confirmButtonResourceId;
    private Object dismissActionEvent;
    private Object confirmActionEvent;

    public UnsavedChangesGuardianDialog() {
        messageResourceId = R.string.Overall_Popup_Confirmation_Desc;
        confirmButtonResourceId = R.string.Overall_BTN_Sync_long;
    }

    public UnsavedChangesGuardianDialog withDismissActionEvent(Object dismissActionEvent) {
        this.dismissActionEvent = dismissActionEvent;
        return this;
    }

    public UnsavedChangesGuardianDialog withConfirmActionEvent(Object confirmActionEvent) {
        this.confirmActionEvent = confirmActionEvent;
        return this;
    }

    public UnsavedChangesGuardianDialog withMessage(int messageResourceId) {
        this.messageResourceId = messageResourceId;
        return this;
    }

    public UnsavedChangesGuardianDialog withConfirmButtonLabel(int confirmButtonResourceId) {
        this.confirmButtonResourceId = confirmButtonResourceId;
        return this;
    }

    public void show(Context context) {
        ConfirmDialog.Builder alertDialog = new ConfirmDialog.Builder(context);
        alertDialog.setTitle(R.string.Overall_Popup_Confirmation_Title);
        alertDialog.setMessage(messageResourceId);
        // The events are captured when show() runs, so calling the setters after show() does not
        // change the buttons that are already built.
        alertDialog.addButton(confirmButtonResourceId, true, createActionWithEvent(confirmActionEvent));
        alertDialog.addButton(R.string.Overall_BTN_Dismiss, false, createActionWithEvent(dismissActionEvent));
        alertDialog.setDismissWithoutAction();
        alertDialog.show();
    }

    /**
     * The event is captured as a final parameter, so each Runnable posts the object it was given,
     * even if the field changes later.
     */
    private Runnable createActionWithEvent(final Object event) {
        return new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        };
    }

}
