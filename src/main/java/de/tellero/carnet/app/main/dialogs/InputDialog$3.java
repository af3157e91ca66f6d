package de.tellero.carnet.app.main.dialogs;

import android.view.inputmethod.EditorInfo;

import de.tellero.carnet.app.base.ui.Textfield;

/**
 * Same handling as the listener set in InputDialog.init(): DONE submits, the first edit enables
 * OK, then validation drives it.
 */
final class InputDialog$3  implements Textfield.TextfieldListener {
    final InputDialog inputDialog;

    InputDialog$3(final InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }

    @Override
    public final void onTextfieldAction(final Textfield textfield, final int actionId) {
        // Only the action bits are compared, so option flags in actionId are ignored.
        switch (actionId & 0xFF) {
        case EditorInfo.IME_ACTION_DONE:
            inputDialog.handleFinish();
            break;
        default:
            break;
        }
    }

    @Override
    public final void textChanged(final Textfield textfield, final String text, final boolean isUserAction) {
        if (!inputDialog.isDirty && inputDialog.enableOnTextChangeAfterInit) {
            inputDialog.btnOk.setEnabled(true);
            inputDialog.isDirty = true;
        }
    }

    @Override
    public final void onValidationChanged(final boolean isValid) {
        inputDialog.btnOk.setEnabled(isValid);
    }

}
