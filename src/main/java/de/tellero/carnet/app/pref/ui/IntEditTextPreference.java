package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * An EditTextPreference whose value is stored as an int, so it shares its key with an int field
 * of the preference stores. Text that is no number is not stored.
 */
public class IntEditTextPreference extends EditTextPreference {

    /**
     * Shown and used while nothing is stored.
     */
    public int defaultValue;

    public IntEditTextPreference(Context context) {
        super(context);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return String.valueOf(getPersistedInt(defaultValue));
    }

    @Override
    protected boolean persistString(String value) {
        try {
            return persistInt(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
