/*
 * Handles the confirm action of the mock server dialog. It closes the keyboard, turns the entered
 * host and port into an http URL, and reloads the login web view when the fragment accepts that
 * URL. It dismisses the dialog in every case.
 */
package de.tellero.carnet.app.account.garage;

import android.content.DialogInterface;
import android.view.View;

import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.AndroidUtils;

final class LoginConfirmListener implements MockServerDialog.ConfirmListener {
    final SingleAccountLoginFragment fragment;
    final Stage selectedStage;

    LoginConfirmListener(final SingleAccountLoginFragment fragment, final Stage selectedStage) {
        this.fragment = fragment;
        this.selectedStage = selectedStage;
    }

    @Override
    public final void onConfirm(DialogInterface dialog, View view, String ipAndPort) {
        AndroidUtils.closeKeyboard(fragment.getContext(), view);
        String url = ipAndPort;
        if (!url.startsWith("http://")) {
            url = String.format("http://%s", url);
        }
        // updateWebViewUrl is a static call; the web view reloads only when it returns true.
        if (SingleAccountLoginFragment.updateWebViewUrl(url)) {
            fragment.reloadLoginWebView();
        }
        dialog.dismiss();
    }
}
