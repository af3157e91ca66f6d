/*
 * Holds the account action buttons and the managers they use, and decides which buttons are
 * visible. In demo mode only the exit-demo button shows; otherwise the add/switch-account and
 * logout buttons show. The fields are package-visible so AccountUserButtons_ can fill them and
 * attach the click handlers. updateUI reads every field, so it must run only after that binding.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.StringFormatter;

public class AccountUserButtons extends LinearLayout {

    AnalyticsManager analyticsManager;
    AccountManager accountManager;
    Demonstrator demonstrator;
    StringFormatter stringFormatter;
    Button btnAddSwitchAccount;
    Button btnLogout;
    Button btnExitDemoMode;
    AppPreferences_ appPreferences;
    UserProfile userProfile;

    public AccountUserButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void updateUI() {
        // Stores the current profile on each call so the logout confirmation in
        // AccountUserButtons_ can name the user; it is not refreshed anywhere else.
        userProfile = accountManager.getCurrentUser().getUserProfile();

        if (demonstrator.isInDemoMode()) {
            btnExitDemoMode.setVisibility(VISIBLE);
            btnAddSwitchAccount.setVisibility(GONE);
            btnLogout.setVisibility(GONE);
        } else {
            // The same button has two roles: "Switch account" when other visible stored users
            // exist, and "Add account" otherwise.
            if (accountManager.hasVisiblePersistentUsers(false)) {
                btnAddSwitchAccount.setText(R.string.Account_BTN_SwitchAccount);
            } else {
                btnAddSwitchAccount.setText(R.string.Account_BTN_AddAccount);
            }
            btnAddSwitchAccount.setVisibility(VISIBLE);
            btnLogout.setVisibility(VISIBLE);
            btnExitDemoMode.setVisibility(GONE);
        }
    }
}
