/*
 * Runs a single web login. loadLoginForm picks the login stage, asks the login manager for that
 * stage's authorization provider, keeps the authorization URL data and loads the page in the web
 * view. LoginWebViewClient passes every navigation to handleRedirectUrl, which lets the provider
 * handle the addresses it recognizes and acts on the outcome: credentials go to loginNewUser, a
 * cancel aborts, registration or password reset outcomes reload the form, and errors show the
 * error state. The stage picker, mock server dialog and autofill vault all lead back into the same
 * form load. Event bus subscriptions last from onResume to onPause, and sticky login error and
 * autofill events are removed as soon as they arrive.
 */
package de.tellero.carnet.app.account.garage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Spinner;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.autofill.AutofillEvent;
import de.tellero.carnet.app.account.autofill.UserAutofillModel;
import de.tellero.carnet.app.account.autofill.Utils;
import de.tellero.carnet.app.account.login.BaseLoginFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.StageSelector;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoadingStateView;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.Configuration;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cz.quatano.autofill.setup.Autofill;

/**
 * Web login for one account: loads the authorization page of the identity provider of the chosen
 * stage, catches the redirect back to the app and hands its credentials to the login manager.
 */
public class SingleAccountLoginFragment
        extends BaseLoginFragment
        implements LoadingStateView.LoadingStateViewCallback
{
    public static final String TAG = "SingleAccountLoginFragment";

    /**
     * Delay before the loading state is hidden after a page finished, so redirects that follow
     * directly do not make it flicker.
     */
    private static final long HIDE_LOADING_STATE_DELAY_MS = 300L;

    /**
     * Address of the mock server picked in the debug dialog; applies to mock stages only.
     */
    private static String mockServerUrl;

    /**
     * Build configuration keys of the test-credential vault. Without a URL the autofill button
     * stays hidden.
     */
    static final String KEY_AUTOFILL_URL = "autofill.url";
    static final String KEY_AUTOFILL_TOKEN = "autofill.token";

    /**
     * With LOGIN_PERSISTENT_USER_FROM_MEMORY and a selected known user, the form uses that user's
     * stage and e-mail as login hint; otherwise the picked or production stage is used without a
     * hint.
     */
    public enum UsageContext {
        DEFAULT,
        LOGIN_PERSISTENT_USER_FROM_MEMORY
    }

    /**
     * NETWORK comes from a failed main-frame load, GENERAL from a missing provider or an error
     * outcome of the redirect.
     */
    enum ErrorType {
        NETWORK,
        GENERAL
    }

    UsageContext usageContext = UsageContext.DEFAULT;
    DataSyncManager dataSyncManager;
    AnalyticsManager analyticsManager;
    Configuration configuration;
    StageSelector stageSelector;

    WebView webView;
    TextView tvStageHeadline;
    View bottomBarContainer;
    Spinner spStage;
    LoginSplashScreen loginSplashScreen;
    LoadingStateView loadingStateView;
    View btnAutofill;

    /**
     * True between a page start and its finish or main-frame error.
     */
    boolean loadingInProgress;
    /**
     * Null while no error is shown; cleared by each new form load and by closing the error state.
     */
    ErrorType errorType;

    private LoginWebViewClient loginWebViewClient;
    /**
     * Kept from loadLoginForm so handleRedirectUrl can give the provider the data of the request
     * that started this login.
     */
    private AuthorizationUrlData authorizationUrlData;
    /**
     * Stage of the current form load; handleRedirectUrl looks up the provider by it, so it has to
     * stay the stage the page was loaded for.
     */
    private Stage loginStage;

    /**
     * Sets the mock server address for mock stages.
     *
     * @return true when the address changed, so the login page has to be reloaded
     */
    static boolean updateWebViewUrl(String url) {
        // Null or an unchanged address changes nothing: setting the same address twice returns
        // true and then false.
        if (url == null || url.equals(mockServerUrl)) {
            return false;
        }
        mockServerUrl = url;
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; a sticky event posted in between is delivered on the next
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short)));
    }

    @Override
    protected LoginContainerFragment getLoginGarageContainerFragment() {
        return (LoginContainerFragment) getParentFragment();
    }

    @Override
    protected LoginSplashScreen getLoginSplashScreen() {
        return loginSplashScreen;
    }

    /**
     * A debug stage picker choice. A mock stage first asks for the mock server address.
     */
    void onStageSelection(Stage stage) {
        // Ignored for a null choice or before a selector exists.
        if (stage == null || stageSelector == null) {
            return;
        }
        // Picking the stage that is already selected does not reload.
        if (stageSelector.selectedStage != null && stageSelector.selectedStage.isSameStage(stage)) {
            return;
        }
        stageSelector.selectedStage = stage;
        if (stage.isMockStage()) {
            // The stage is already recorded as selected; for a mock stage this method does not
            // reload itself but leaves that to the dialog's confirm listener.
            showMockServerDialog(stage);
        } else {
            reloadLoginWebView();
        }
    }

    private void showMockServerDialog(Stage stage) {
        MockServerDialog mockServerDialog = new MockServerDialog.Builder(getContext()).dialog;
        mockServerDialog.confirmListener = new LoginConfirmListener(this, stage);
        if (mockServerUrl != null) {
            mockServerDialog.setMockUrl(mockServerUrl.replace("http://", ""));
        }
        mockServerDialog.dialog = new AlertDialog.Builder(getContext()).setView(mockServerDialog).show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    void initLoginWebView() {
        loginWebViewClient = new LoginWebViewClient(this);
        webView.setWebViewClient(loginWebViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Caching is off, so every load fetches the page from the server.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);

        // A login for another account must not reuse the session of the previous one.
        CookieManager.getInstance().removeAllCookies(null);
    }

    void initAutofillButton() {
        if (btnAutofill != null) {
            // Only whether a URL is configured matters; the token is not checked here.
            btnAutofill.setVisibility(configuration.properties.getProperty(KEY_AUTOFILL_URL) != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the vault's list of test credentials. The activity gets the pick back and posts it as
     * AutofillEvent.
     */
    void onAutofillClick() {
        // A missing token is passed as an empty string; the picked credentials come back later
        // through onEvent(AutofillEvent).
        new Autofill.Builder<>(UserAutofillModel.class)
                .url(configuration.properties.getProperty(KEY_AUTOFILL_URL))
                .token(configuration.properties.getProperty(KEY_AUTOFILL_TOKEN, ""))
                .start(getActivity(), Utils.REQUEST_AUTOFILL);
    }

    /**
     * Builds the authorization request for the login stage (the stage of a remembered user when
     * logging in again, else the picked or default stage) and loads it.
     */
    void loadLoginForm() {
        // The resolved stage is stored on the login manager as well, before any provider lookup.
        loginStage = resolveLoginStage();
        loginManager.loginStage = loginStage;

        String loginHint = null;
        // A login hint is sent only when logging in a remembered user again.
        if (usageContext == UsageContext.LOGIN_PERSISTENT_USER_FROM_MEMORY && loginManager.selectedKnownUser != null) {
            loginHint = loginManager.selectedKnownUser.getEmail();
        }

        AuthorizationProvider authorizationProvider = loginManager.getAuthorizationProviderForStage(loginStage);
        // Without a provider the error state shows and nothing loads; authorizationUrlData keeps
        // its earlier value.
        if (authorizationProvider == null) {
            L.e("No authorization provider for stage %s", loginStage.getName());
            showError(ErrorType.GENERAL);
            return;
        }
        authorizationUrlData = authorizationProvider.getAuthorizationUrlForStage(loginStage, loginHint);

        // An earlier error is cleared before switching to the loading state.
        errorType = null;
        loadingStateView.switchToLoadingState();
        L.d("Load login form for stage %s", loginStage.getName());
        webView.loadUrl(authorizationUrlData.authorizationUrl);
    }

    private Stage resolveLoginStage() {
        Stage stage = null;
        // Priority is the remembered user's stage, then the picker's choice, then a new production
        // stage; with neither a remembered user nor a pick the result is PRODUCTION_WE_ID.
        if (usageContext == UsageContext.LOGIN_PERSISTENT_USER_FROM_MEMORY && loginManager.selectedKnownUser != null) {
            stage = loginManager.selectedKnownUser.getStage();
        }
        if (stage == null && stageSelector != null) {
            stage = stageSelector.selectedStage;
        }
        if (stage == null) {
            stage = new Stage(StageType.PRODUCTION_WE_ID);
        }
        // The dialog address is written into the stage object itself, so IdentityKitConfiguration
        // returns it as the authorization base URL for this mock stage.
        if (stage.isMockStage() && mockServerUrl != null) {
            stage.setMockUrl(mockServerUrl);
        }
        return stage;
    }

    void reloadLoginWebView() {
        // Nothing happens while no web view is bound.
        if (webView == null) {
            return;
        }
        // The current load is stopped before the new form is requested.
        webView.stopLoading();
        loadLoginForm();
    }

    private void showError(ErrorType type) {
        // The type is recorded even when the loading state view is gone.
        errorType = type;
        if (loadingStateView != null) {
            // NETWORK shows the lost-connection message; every other type shows the general
            // enrollment message.
            loadingStateView.switchToErrorState(getString(type == ErrorType.NETWORK
                    ? R.string.MSG_Long_LostInternetConnection
                    : R.string.MSG_Long_ENR_General));
        }
    }

    /**
     * The error state's back button: leaves the login screen.
     */
    @Override
    public void onLoadingStateViewClosed() {
        // The error is cleared and the back button enabled again before the login is aborted.
        errorType = null;
        loadingStateView.switchToHiddenState();
        EventBus.getDefault().post(new BackButtonDisableEvent(false));
        LoginContainerFragment.abortLoginProcessAndShowMain();
    }

    /**
     * Handles the redirect back to the app. Returns false for addresses no provider handles, so
     * the web view loads them itself.
     */
    boolean handleRedirectUrl(String url) {
        // The provider is looked up on every call, for the stage of the current form load.
        AuthorizationProvider authorizationProvider = loginManager.getAuthorizationProviderForStage(loginStage);
        // Returning false lets the web view load the address normally, which is the path for every
        // ordinary page of the login flow.
        if (authorizationProvider == null || !authorizationProvider.canHandleAuthorizationRedirectUrl(url)) {
            return false;
        }
        AuthorizationRedirectOutcome outcome = authorizationProvider.handleAuthorizationRedirectUrl(url, authorizationUrlData);
        L.d("Login redirect outcome: %s", outcome.type);
        switch (outcome.type) {
            case LOGIN_PROCEED:
                // The credentials and the same stage go to the login manager, which carries on
                // with the login.
                loginManager.loginNewUser(outcome.authorizationCredentials, loginStage);
                break;
            case LOGIN_CANCEL:
                LoginContainerFragment.abortLoginProcessAndShowMain();
                break;
            // These outcomes all lead back to a fresh login form.
            case REGISTRATION_SUCCESS:
            case REGISTRATION_CANCEL:
            case PASSWORD_RESET_SUCCESS:
            case PASSWORD_RESET_CANCEL:
            case RESEND_DOI_SUCCESS:
                reloadLoginWebView();
                break;
            // Any outcome type not listed also shows the general error.
            case ERROR:
            default:
                showError(ErrorType.GENERAL);
                break;
        }
        // Returns true for error outcomes too, so the web view never loads an address the provider
        // has handled.
        return true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginProcess.LoginErrorEvent event) {
        // Removing the sticky event stops it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        // Cancels the running login, hides the splash screen, restores toolbar and back button,
        // then loads a new form for another try.
        loginManager.cancelLoginProcess(false);
        loginSplashScreen.setVisibility(View.GONE);
        updateToolbar();
        EventBus.getDefault().post(new BackButtonDisableEvent(false));
        reloadLoginWebView();
    }

    /**
     * Test credentials picked in the autofill vault are typed into the login form.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AutofillEvent event) {
        // Consumed at once, like the login error event, so a later registration does not fill the
        // form again.
        EventBus.getDefault().removeStickyEvent(event);
        UserAutofillModel user = event.getUser();
        if (user == null || webView == null) {
            return;
        }
        // Fills the first e-mail or username input and the first password input if they exist;
        // both values pass through jsString.
        String script = "(function(){"
                + "var e=document.querySelector('input[type=email],input[name=email],input[name=username]');"
                + "if(e){e.value=" + jsString(user.mUser) + ";}"
                + "var p=document.querySelector('input[type=password]');"
                + "if(p){p.value=" + jsString(user.mPassword) + ";}"
                + "})()";
        // The script's result is not needed, so no callback is given.
        webView.evaluateJavascript(script, null);
    }

    /**
     * Wraps the value in single quotes and escapes backslashes before quotes, so the backslashes
     * added for quotes are not doubled: it's becomes 'it\'s'. Null gives an empty literal.
     */
    private static String jsString(String value) {
        if (value == null) {
            return "''";
        }
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /**
     * Catches the login redirect and keeps the loading state in step with the page loads.
     */
    public static class LoginWebViewClient extends WebViewClient {

        /**
         * Keeps a reference to the fragment for as long as the web view keeps this client.
         */
        final SingleAccountLoginFragment fragment;

        LoginWebViewClient(SingleAccountLoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads go to handleRedirectUrl, so the redirect is caught whichever one the
            // web view calls.
            return fragment.handleRedirectUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return fragment.handleRedirectUrl(request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The redirect may also arrive as a page start, e.g. after a server-side redirect.
            if (fragment.handleRedirectUrl(url)) {
                // A handled redirect is not loaded, and the loading flag is left as it was.
                view.stopLoading();
                return;
            }
            fragment.loadingInProgress = true;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            fragment.loadingInProgress = false;
            // The loading state is hidden by a runnable posted after HIDE_LOADING_STATE_DELAY_MS,
            // not directly here.
            view.postDelayed(new HideLoadingStateRunnable(this), HIDE_LOADING_STATE_DELAY_MS);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failed subresources leave the page and loading state alone; only a main-frame
            // failure shows the network error.
            if (request.isForMainFrame()) {
                fragment.loadingInProgress = false;
                fragment.showError(ErrorType.NETWORK);
            }
        }
    }
}
