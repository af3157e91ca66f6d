package cz.quatano.autofill.ui;

import cz.quatano.autofill.model.AutofillModel;

/**
 * Receives the item whose row was tapped; AutofillActivity implements it.
 */
public interface AutofillClickListener {
    void onItemSelected(AutofillModel autofillModel);
}
