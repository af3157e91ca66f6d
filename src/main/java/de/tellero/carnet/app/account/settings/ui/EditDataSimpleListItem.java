/*
 * A settings list row that, when tapped, opens the current user's account page on the identity
 * provider in an external view. The subclass supplies accountManager and calls
 * initEditDataSimpleListItem after binding the child views.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.account.authorization.provider.identitykit.IdentityKitConfiguration;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;

public class EditDataSimpleListItem extends SimpleListItem implements View.OnClickListener{

    AccountManager accountManager;

    public EditDataSimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The account data is edited on the identity provider's account page of the user's stage.
     */
    @Override
    public void onClick(View v) {
        User user = accountManager.getCurrentUser();
        // The email is appended unchanged to the base address for the user's stage.
        AndroidUtils.openExternalLink(getContext(), IdentityKitConfiguration.getVWIDUserAccountUrlForStage(user.getStage()) + user.getEmail());
    }

    /**
     * Needs the bound child views because it touches actionProgressBar.
     */
    final void initEditDataSimpleListItem(){
        hideInfoExtraText();
        setOnClickListener(this);
        actionProgressBar.setVisibility(View.GONE);
    }
}
