package de.tellero.carnet.app.account.login;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown while a login started from a login link (URI) runs. There is no form: the splash stays in
 * its connecting state until the account manager reports the result.
 */
public class AutoLoginAccountFragment
        extends BaseLoginFragment
{
    public static final String TAG = "AutoLoginAccountFragment";

    DataSyncManager dataSyncManager;
    AnalyticsManager analyticsManager;
    LoginSplashScreen loginSplashScreen;

    @Override
    public void onResume() {
        super.onResume();
        loginSplashScreen.setVisibility(View.VISIBLE);
        loginSplashScreen.setConnectingState(true);
        // Back stays disabled until the login has a result.
        EventBus.getDefault().post(new BackButtonDisableEvent(true));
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
                .showTitle(getString(R.string.Overall_Title_Car_Net_Short))
                .showProgress());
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
     * A failed link login cannot be retried here: the login is cancelled and the main screen
     * shown, where the user can log in with the form.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginProcess.LoginErrorEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loginManager.cancelLoginProcess(false);
        loginSplashScreen.setVisibility(View.GONE);
        LoginContainerFragment.abortLoginProcessAndShowMain();
    }
}
