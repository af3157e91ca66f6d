package de.tellero.carnet.app.main.dialogs;

import de.tellero.carnet.app.main.ui.ItemPicker;

/**
 * Index 0 on the AM/PM picker means AM. Any other value means PM.
 */
final class IntervalTimePickerDialog$1 implements ItemPicker.OnValueChangeListener {

    final IntervalTimePickerDialog intervalTimePickerDialog;

    IntervalTimePickerDialog$1(final IntervalTimePickerDialog intervalTimePickerDialog) {
        this.intervalTimePickerDialog = intervalTimePickerDialog;
    }

    @Override
    public void onValueChange(final int value) {
        intervalTimePickerDialog.setAmSelected(value == 0);
    }
}
