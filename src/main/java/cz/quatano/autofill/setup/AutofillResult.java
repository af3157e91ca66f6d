package cz.quatano.autofill.setup;

import android.content.Intent;

import cz.quatano.autofill.model.AutofillModel;

/**
 * Reads the item chosen in AutofillActivity from its result intent.
 */
public final class AutofillResult {

    private AutofillResult() {
    }

    /**
     * Returns null when the intent is null or carries no chosen item.
     */
    public static AutofillModel extract(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra("autofill_result");
    }
}
