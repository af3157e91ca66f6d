/*
 * Runnable for the login web view client that hides the fragment's loading state view, but only
 * when loading has stopped and no error type is set.
 */
package de.tellero.carnet.app.account.garage;

final class HideLoadingStateRunnable implements Runnable {
    final SingleAccountLoginFragment.LoginWebViewClient client;

    HideLoadingStateRunnable(final SingleAccountLoginFragment.LoginWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // onDestroyView in the fragment subclass nulls this field, so a run after the view is gone
        // does nothing.
        if (client.fragment.loadingStateView != null) {
            if (!client.fragment.loadingInProgress && client.fragment.errorType == null) {
                client.fragment.loadingStateView.switchToHiddenState();
            }
        }
    }
}
