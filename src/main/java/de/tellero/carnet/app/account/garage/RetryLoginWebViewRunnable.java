/*
 * Runnable with the same effect as ReloadLoginWebViewRunnable: when run, it reloads the login web
 * view of the client's fragment.
 */
package de.tellero.carnet.app.account.garage;

final class RetryLoginWebViewRunnable implements Runnable {
    final SingleAccountLoginFragment.LoginWebViewClient client;

    RetryLoginWebViewRunnable(final SingleAccountLoginFragment.LoginWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.fragment.reloadLoginWebView();
    }
}
