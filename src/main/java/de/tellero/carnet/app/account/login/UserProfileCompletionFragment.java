package de.tellero.carnet.app.account.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoadingStateView;
import de.tellero.carnet.app.account.profile.provider.weprofile.AccountIntegrityUrls;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user fill in the missing mandatory fields of the profile on the profile completion web
 * page. When the page reports success, the profile integrity is checked again and the login goes
 * on.
 */
public class UserProfileCompletionFragment
        extends BaseFragment
        implements LoadingStateView.LoadingStateViewCallback
{
    public static final String TAG = "UserProfileCompletionFragment";

    /**
     * Delay before the loading state is hidden after a page finished, so redirects that follow
     * directly do not make it flicker.
     */
    private static final long HIDE_LOADING_STATE_DELAY_MS = 300L;

    enum ErrorType {
        NETWORK,
        GENERAL
    }

    DataSyncManager dataSyncManager;
    AnalyticsManager analyticsManager;
    LoginManager loginManager;

    LoadingStateView loadingStateView;
    WebView webView;
    CustomWebViewClient webViewClient;

    boolean loadingInProgress;
    ErrorType errorType;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short)));
    }

    /**
     * Runs in the background: asks the profile service for the completion form address of the
     * user being logged in.
     */
    void loadProfileCompletionUrl() {
        Stage stage = loginManager.loginStage;
        AccessToken accessToken = loginManager.authorizationService != null
                ? loginManager.authorizationService.getAccessToken() : null;
        if (stage == null || accessToken == null) {
            L.e("Cannot load profile completion url without stage and access token");
            showGeneralError();
            return;
        }
        Uri profileCompletionUrl = loginManager.userProfileService.getProfileCompletionUrl(accessToken, stage);
        if (profileCompletionUrl == null) {
            L.e("Profile completion url could not be loaded");
            showGeneralError();
            return;
        }
        setWebViewUrl(profileCompletionUrl.toString());
    }

    /**
     * Runs on the UI thread.
     */
    void setWebViewUrl(String url) {
        if (webView == null) {
            return;
        }
        errorType = null;
        loadingStateView.switchToLoadingState();
        webView.loadUrl(url);
    }

    /**
     * Runs on the UI thread.
     */
    void showGeneralError() {
        showError(ErrorType.GENERAL);
    }

    private void showError(ErrorType type) {
        errorType = type;
        if (loadingStateView != null) {
            loadingStateView.switchToErrorState(getString(type == ErrorType.NETWORK
                    ? R.string.MSG_Long_LostInternetConnection
                    : R.string.MSG_Long_ENR_General));
        }
    }

    /**
     * Runs in the background after the completion page reported success: the login continues only
     * when the profile now passes the integrity check.
     */
    void checkProfileIntegrityAfterProfileCompletionWasSuccessful() {
        DataSyncManager.DataSyncResult result = dataSyncManager.synchronizeData(
                DataSyncRequest.forServices().performProfileIntegrityCheck());
        if (result == DataSyncManager.DataSyncResult.MANDATORY_SERVICE_UPDATE_FAILED) {
            L.w("Profile is still incomplete after profile completion");
            showGeneralError();
            return;
        }
        continueLogin();
    }

    private void continueLogin() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getParentFragment() instanceof LoginContainerFragment) {
                    ((LoginContainerFragment) getParentFragment()).continueLoginProcess();
                }
            }
        });
    }

    /**
     * The error state's back button cancels the profile update and with it the login.
     */
    @Override
    public void onLoadingStateViewClosed() {
        errorType = null;
        loadingStateView.switchToHiddenState();
        EventBus.getDefault().post(new LoginProcess.CancelProfileUpdateProcess());
    }

    /**
     * Catches the success and error addresses the completion page redirects to.
     */
    final class CustomWebViewClient extends WebViewClient {

        final UserProfileCompletionFragment fragment = UserProfileCompletionFragment.this;

        private boolean handleUrl(String url) {
            if (url == null) {
                return false;
            }
            if (url.startsWith(AccountIntegrityUrls.getSuccessUrl())) {
                loadingStateView.switchToLoadingState();
                checkProfileIntegrityAfterProfileCompletionWasSuccessful();
                return true;
            }
            if (url.startsWith(AccountIntegrityUrls.getErrorUrl())) {
                showGeneralError();
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (handleUrl(url)) {
                view.stopLoading();
                return;
            }
            loadingInProgress = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingInProgress = false;
            view.postDelayed(new HideLoadingStateRunnable(this), HIDE_LOADING_STATE_DELAY_MS);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                loadingInProgress = false;
                showError(ErrorType.NETWORK);
            }
        }
    }
}
