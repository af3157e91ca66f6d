/*
 * List row for one stored account: bind fills the labels from a PersistentUser and sets a row
 * click handler that either resumes login for a user who is still logged in or asks for the login
 * screen. The view and manager fields are not set in this class; SingleAccountListItem_ fills
 * them, so bind must only run on an instance made by SingleAccountListItem_.build.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.SingleAccountLoginFragment;
import de.tellero.carnet.app.account.garage.events.ShowSingleAccountLoginEvent;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.login.event.LoginUserInterface;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * Fields have package access so that SingleAccountListItem_ can assign the looked-up views and
 * injected managers directly.
 */
public class SingleAccountListItem extends LinearLayout {
    TextView tvAccountCircle;
    TextView tvLabel;
    TextView tvSubLabel;
    DividerView dividerView;
    AccountManager accountManager;
    LoginManager loginManager;
    FodManager fodManager;
    StringFormatter stringFormatter;
    PersistentUser user;

    public SingleAccountListItem(Context context) {
        super(context);
    }

    public final void bind(PersistentUser user, boolean isFirstItemInList) {
        this.user = user;

        // The nickname is shown only if the user has one and is logged in, and only then is the
        // sub label made visible with the email; in every other case the email goes into both the
        // label and the account circle.
        if (user.hasNickname() && user.isLoggedIn()) {
            tvLabel.setText(user.getNickname());
            tvAccountCircle.setText(user.getNickname());
            tvSubLabel.setText(user.getEmail());
            tvSubLabel.setVisibility(View.VISIBLE);
        } else {
            String email = user.getEmail();
            // With a null email neither label is set, so they keep the text they already had.
            if (email != null) {
                tvLabel.setText(email);
                tvAccountCircle.setText(email);
            }
        }


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked user is stored on the login manager before branching, so whichever
                // login path follows knows which account was chosen.
                loginManager.selectedKnownUser = SingleAccountListItem.this.user;
                if (SingleAccountListItem.this.user.isLoggedIn()) {
                    EventBus.getDefault().post(new LoginUserInterface.StartLoginProcess());
                    // For a logged-in user, the StartLoginProcess event is posted first, then the
                    // user's stage is copied to the login manager, and then loginPersistentUser is
                    // called.
                    loginManager.loginStage = SingleAccountListItem.this.user.getStage();
                    loginManager.accountManager.loginPersistentUser(SingleAccountListItem.this.user);
                } else {
                    EventBus.getDefault().post(new ShowSingleAccountLoginEvent(SingleAccountLoginFragment.UsageContext.LOGIN_PERSISTENT_USER_FROM_MEMORY));
                }

            }
        });
        // There is no else branch, so on every row except the first the divider keeps the
        // visibility the layout gives it.
        if (isFirstItemInList) {
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * The Okay button runs the given runnable, while Cancel is added without any action.
     */
    final void showConfirmDialog(String title, String message, Runnable runnable){
        new ConfirmDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .addButton(R.string.Overall_BTN_Okay, true, runnable)
                .addButton(R.string.Overall_BTN_Cancel, false)
                .show();
    }

}
