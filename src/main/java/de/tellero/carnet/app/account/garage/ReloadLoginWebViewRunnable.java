/*
 * Runnable that makes the login web view client's fragment reload its login web view, so the
 * reload can be posted as its own task.
 */
package de.tellero.carnet.app.account.garage;

final class ReloadLoginWebViewRunnable implements Runnable {
    final SingleAccountLoginFragment.LoginWebViewClient client;

    ReloadLoginWebViewRunnable(final SingleAccountLoginFragment.LoginWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.fragment.reloadLoginWebView();
    }
}
