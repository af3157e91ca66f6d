/*
 * Runnable that hides the loading view of the fragment its web view client refers to, but only
 * when loading has stopped and no error type is set.
 */
package de.tellero.carnet.app.account.login;

final class HideLoadingStateRunnable implements Runnable {

    final UserProfileCompletionFragment.CustomWebViewClient webViewClient;

    HideLoadingStateRunnable(final UserProfileCompletionFragment.CustomWebViewClient client) {
        webViewClient = client;
    }

    @Override
    public final void run() {
        // All three conditions are read when the runnable runs, not when it is created.
        if(webViewClient.fragment.loadingStateView != null && !webViewClient.fragment.loadingInProgress && webViewClient.fragment.errorType == null)
            webViewClient.fragment.loadingStateView.switchToHiddenState();
    }
}
