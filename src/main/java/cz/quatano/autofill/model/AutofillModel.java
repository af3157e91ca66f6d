package cz.quatano.autofill.model;

import android.os.Parcelable;

/**
 * Picker item with a title and optional subtitle; Parcelable for the result intent.
 */
public interface AutofillModel extends Parcelable {
    String getAutofillSubtitle();

    String getAutofillTitle();
}
