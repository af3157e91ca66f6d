package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Shows the vTan one character per field: vTanInput receives the typing and vTanEditTexts mirror
 * it for display.
 */
public class EnterVTanView extends LinearLayout {

    public interface EnterVTanViewCallback {
        void onVTanInputComplete(String vTan);
    }

    EnterVTanViewCallback callback;

    //input receiving the whole vTan
    EditText vTanInput;

    //array of edittext used to fill in chars of the vtan for display
    List<EditText> vTanEditTexts;

    public EnterVTanView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setCallback(final EnterVTanViewCallback callback) {
        this.callback = callback;
    }

    //grab focus and open virtual keyboard
    public void setFocusAndOpenKeyboard() {
        vTanInput.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is opened only when the input method service is available.
            imm.showSoftInput(vTanInput, InputMethodManager.SHOW_FORCED);
        }
    }

    public final void resetView() {
        vTanInput.setText("");
        setSelectedEditText(0);
    }


    /**
     * Clears every field from index onward and marks the field at index as selected; fields before
     * it keep their characters. When index is at least the field count, nothing is selected.
     */
    void setSelectedEditText(final int index) {
        for (int k = 0; k < vTanEditTexts.size(); k++) {
            //reset character fields, in case user has typed 6 characters, then jumped back to smaller number
            final EditText et = vTanEditTexts.get(k);
            et.setSelected(false);

            if (k >= index) {
                et.setText("");
            }
        }
        if (index < vTanEditTexts.size()) {
            vTanEditTexts.get(index).setSelected(true);
        }
    }
}
