/*
 * A vertical list-row view that shows a contact's label and sub-label and switches their text
 * colours when its enabled state changes. The views, colours and account manager are package or
 * public fields that are filled in from outside, here by ContactItemView_, rather than by this
 * class.
 */
package de.tellero.carnet.app.account.permissions.invitation.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;

public class ContactItemView extends LinearLayout {

    public TextView tvLabel;
    public TextView tvSubLabel;
    public AccountManager accountManager;
    public AccountCircleTextView accountCircleTextView;
    int mainTextColorEnabled;
    int secondaryTextColorEnabled;
    int textColorDisabled;

    public ContactItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            tvLabel.setTextColor(mainTextColorEnabled);
            tvSubLabel.setTextColor(secondaryTextColorEnabled);
        } else {
            tvLabel.setTextColor(textColorDisabled);
            tvSubLabel.setTextColor(textColorDisabled);
        }
    }
}
