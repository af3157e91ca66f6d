/*
 * LinearLayout row for one PersistentUser whose more-options action opens a bottom-sheet menu
 * titled with the user's nickname or e-mail. The menu has two entries, logout and remove from
 * list, and each one asks for confirmation before acting. The user field and the three managers
 * must be set before btnMoreOptions runs, because the menu and its callbacks dereference them; the
 * subclass constructor fills the managers.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.state.model.PersistentUser;
import de.tellero.carnet.app.utils.StringFormatter;

public class ConnectedAccountView extends LinearLayout {
    public TextView tvAccountCircle;
    public TextView tvLabel;
    public TextView tvSubLabel;

    /**
     * Package-private so the subclass constructor can assign them; they stay null when this class
     * is created directly.
     */
    AccountManager accountManager;
    FodManager fodManager;
    StringFormatter stringFormatter;


    /**
     * Read when the menu opens and again when each confirm action runs, so the user in effect at
     * confirmation time is the one affected.
     */
    public PersistentUser user;

    public ConnectedAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void btnMoreOptions() {
        BottomSheetMenu.Builder bsmb = new BottomSheetMenu.Builder();
        bsmb.title = user.getNicknameOrEMailAsFallback();
        bsmb.addMenuItem(getContext().getString(R.string.Login_BTN_Topbar_Logout), R.drawable.icn_user_c01, new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(getResources().getString(R.string.Login_Popup_Title_Logout),
                        stringFormatter.getString(R.string.Login_Popup_Text, user.getNicknameOrEMailAsFallback()), new Runnable() {
                            @Override
                            public void run() {
                                // Runs only when the OK button is pressed; Cancel has no action,
                                // so nothing happens on that path.
                                accountManager.logout();
                            }
                        });
            }
        });

        bsmb.addMenuItem(getContext().getString(R.string.Account_Label_RemoveFromList), R.drawable.icn_notific_close_c01, new Runnable() {
            @Override
            public void run() {
                showConfirmDialog(getResources().getString(R.string.Login_PopUpTitle_RemoveAccounts),
                        getResources().getString(R.string.Login_PopUpText_RemoveAccounts, user.getEmail()), new Runnable() {
                            @Override
                            public void run() {
                                // The user's data is removed through fodManager before
                                // removeAccounts is called, and removeAccounts itself takes no
                                // user argument.
                                fodManager.removeDataForUser(user);
                                accountManager.removeAccounts();
                            }
                        });
            }
        });

        bsmb.show();
    }

    /**
     * The OK button carries positiveAction and the Cancel button carries none, so dismissing
     * through Cancel only closes the dialog.
     */
    void showConfirmDialog(String title, String message, final Runnable positiveAction) {
        new ConfirmDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .addButton(R.string.Overall_BTN_Okay, true, positiveAction)
                .addButton(R.string.Overall_BTN_Cancel, false)
                .show();
    }

}
