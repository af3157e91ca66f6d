/*
 * Builds a PIN entry from a row of digit boxes fed by one input field. Each change of
 * securityPinInput runs onTextChanged, which copies the newest character into the box at the
 * matching position, selects the next box and empties the later ones. When the length equals the
 * number of boxes and a callback is set, the text goes to the callback as a SecurityPin and the
 * input is cleared. The view fields and the wiring that calls onTextChanged and clickOnEditText
 * come from the subclass, so nothing here works before binding.
 */
package de.tellero.carnet.app.security.spin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.utils.L;

import java.util.List;

public class EnterSecurityPinView extends LinearLayout {

    /**
     * Within this class the only call passes isSave as true, right before the input is cleared.
     */
    public interface EnterSecurityPinViewCallback {
        /**
         * Is called every time the input of the security pin is complete
         *
         * @param securityPin
         */
        void onSecurityPinInputComplete(SecurityPin securityPin, boolean isSave);
    }

    // Views are bound by EnterSecurityPinView_
    TextView tvEnterSpinHeadline;

    EditText securityPinInput;

    TextView tvSpinNotMatching;

    /**
     * Digit boxes in display order: index i shows the (i+1)th character, and the list size is the
     * length that counts as a complete PIN.
     */
    List<EditText> sPinEditTexts;

    private EnterSecurityPinViewCallback callback;

    public EnterSecurityPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Needs sPinEditTexts to be bound; selecting index 0 also empties every box.
     */
    void initEnterSecurityPinView() {
        setSelectedEditText(0);
    }

    public void setCallback(EnterSecurityPinViewCallback callback) {
        this.callback = callback;
    }

    public void setHeadline(String pHeadline) {
        tvEnterSpinHeadline.setText(pHeadline);
    }

    public void hideHeadline() {
        tvEnterSpinHeadline.setVisibility(View.GONE);
    }

    public void showSecurityPinMatchingFailedHint() {
        tvSpinNotMatching.setVisibility(View.VISIBLE);
    }

    /**
     * SHOW_FORCED asks for the keyboard even though focus was set from code; without an input
     * method service the focus still moves but no keyboard opens.
     */
    public void setFocusAndOpenKeyboard() {
        securityPinInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(securityPinInput, InputMethodManager.SHOW_FORCED);
        }
    }

    void clickOnEditText() {
        setFocusAndOpenKeyboard();
    }

    void onTextChanged() {

        // lets hide that error message if someone types
        tvSpinNotMatching.setVisibility(View.GONE);

        CharSequence newEnteredText = securityPinInput.getText();
        int countInputChars = newEnteredText.length();

        // when typing a new char, we add it to the current edittext and select the next one
        if (countInputChars > 0) {

            // we only need the last entered char
            char lastEnteredChar = newEnteredText.charAt(newEnteredText.length() - 1);

            // Example with four boxes: typing the third character gives count 3, so it goes into
            // index 2 and setSelectedEditText(3) selects the last box; deleting back to 2 rewrites
            // index 1 with the same character and empties boxes 2 and 3.
            EditText currentEditText = sPinEditTexts.get(countInputChars - 1);

            currentEditText.setText(Character.toString(lastEnteredChar));

            // The PIN is reported only when a callback is set; without one the full input stays in
            // place. Clearing afterwards re-enters this method with length 0, which empties every
            // box and selects the first one.
            if (countInputChars == sPinEditTexts.size() && hasCallback()) {
                SecurityPin securityPin = new SecurityPin(securityPinInput.getText().toString());
                callback.onSecurityPinInputComplete(securityPin, true);
                clearSecurityPinInput();
                return;
            }
        }
        setSelectedEditText(countInputChars);
    }

    public void clearSecurityPinInput() {
        securityPinInput.setText("");
    }

    /**
     * Earlier boxes keep their text, boxes from selectedId on are emptied, and a selectedId at or
     * above the list size selects nothing, as when the input is full but no callback is set.
     */
    private void setSelectedEditText(int selectedId) {
        for (int i = 0; i < sPinEditTexts.size(); i++) {
            EditText editText = sPinEditTexts.get(i);
            editText.setSelected(false);
            if (i >= selectedId) {
                editText.setText("");
            }
        }
        if (selectedId < sPinEditTexts.size()) {
            sPinEditTexts.get(selectedId).setSelected(true);
        }
    }

    /**
     * Logs through L.e, so a full PIN that cannot be reported leaves a log entry.
     */
    private boolean hasCallback() {
        if (callback == null) {
            L.e("EnterSecurityPinView callback = null");
        }
        return callback != null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Enabling selects only the first box and leaves the other boxes' selection and text as
        // they are; disabling deselects every box. The headline colour comes from blue600 or
        // grey300.
        if(enabled){
            for(int i = 0; i < sPinEditTexts.size(); i++){
                EditText editText = sPinEditTexts.get(i);
                editText.setEnabled(true);
                if(i == 0){
                    editText.setSelected(true);
                }
            }
            tvEnterSpinHeadline.setEnabled(true);
            tvEnterSpinHeadline.setTextColor(getResources().getColor(R.color.blue600, null));
        } else {
            for(EditText editText : sPinEditTexts){
                editText.setEnabled(false);
                editText.setSelected(false);
            }
            tvEnterSpinHeadline.setEnabled(false);
            tvEnterSpinHeadline.setTextColor(getResources().getColor(R.color.grey300, null));
        }
    }
}
