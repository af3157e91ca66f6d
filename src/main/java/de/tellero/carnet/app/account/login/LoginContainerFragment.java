/*
 * Hosts the login flow as a child back stack. createFragment chooses the first screen. The
 * EventBus handlers, active only while the fragment is resumed, push account-login screens, clear
 * the stack or ask the main screen to pop this container. A cancelled profile update either leaves
 * the flow, restarts the app, or rebuilds the first screen, depending on how login began and which
 * activity hosts the container. continueLoginProcess posts a sticky ContinueLoginProcess event,
 * then pops back to whichever of three login screens it finds first in a fixed order.
 */
package de.tellero.carnet.app.account.login;

import android.os.Bundle;

import de.tellero.carnet.app.account.garage.SingleAccountLoginFragment;
import de.tellero.carnet.app.account.garage.SingleAccountLoginFragment_;
import de.tellero.carnet.app.account.garage.SwitchAccountFragment;
import de.tellero.carnet.app.account.garage.SwitchAccountFragment_;
import de.tellero.carnet.app.account.garage.events.RemovedLastVisiblePersistentUserEvent;
import de.tellero.carnet.app.account.garage.events.ShowSingleAccountLoginEvent;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.event.LoginUserInterface;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.MainActivity;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.utils.L;

import de.tellero.carnet.app.session.event.AppRestartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginContainerFragment
        extends ChildContainerFragment
{
    public static final String TAG = "LoginContainerFragment";

    protected AccountManager accountManager;
    protected Demonstrator demonstrator;
    protected LoginManager loginManager;

    public void onCreate(Bundle savedInstanceState)
    {
        // Because null is passed instead of savedInstanceState, the superclass never receives
        // saved state when the fragment is recreated.
        super.onCreate(null);
    }

    public void createFragment() {
        // Auto login triggered by a URI takes priority over stored accounts.
        if (this.loginManager.isAutoLoginByUri()) {
            addFragmentToStack(AutoLoginAccountFragment_.builder().build(), AutoLoginAccountFragment.TAG);
            return;
        }
        // The argument is the negation of isUserLoggedIn. If visible stored accounts exist, the
        // account switcher is pushed; otherwise a fresh single-account login is pushed.
        if (this.accountManager.hasVisiblePersistentUsers((!this.accountManager.isUserLoggedIn()))) {
            addFragmentToStack(SwitchAccountFragment_.builder().build(), SwitchAccountFragment.TAG);
        } else {
            showLoginFragment();
        }
    }

    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(RemovedLastVisiblePersistentUserEvent event)
    {
        // The child stack is cleared only while a child is showing. In both cases the host is then
        // asked to pop this container.
        if (getCurrentVisibleChildFragmentFromBackStack() != null) {
            clearBackStack();
        }
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(ShowSingleAccountLoginEvent event)
    {
        L.d("ShowSingleAccountLoginEvent received in for " + event.usageContext);
        addFragmentToStack(SingleAccountLoginFragment_.builder()
                .usageContext(event.usageContext).build(), SingleAccountLoginFragment.TAG);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(LoginUserInterface.AddNewAccountEvent event)
    {
        showLoginFragment();
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(LoginProcess.CancelProfileUpdateProcess event)
    {
        // The login is always cancelled first; the branches below only decide which screen
        // follows.
        this.loginManager.cancelLoginProcess(true);

        if (this.loginManager.isAutoLoginByUri()) {
            abortLoginProcessAndShowMain();
            return;
        }
        // Inside MainActivity the app restarts. In any other host, back navigation is unlocked,
        // the stack is cleared and createFragment builds the first screen again.
        if ((getActivity() instanceof MainActivity)) {
            EventBus.getDefault().post(new AppRestartEvent());
        } else {
            EventBus.getDefault().post(new BackButtonDisableEvent(false));
            if (getCurrentVisibleChildFragmentFromBackStack() != null) {
                clearBackStack();
            }
            createFragment();
        }
    }

    /**
     * Being static, it needs no container instance. It unlocks back navigation before asking the
     * host to pop.
     */
    public static void abortLoginProcessAndShowMain()
    {
        EventBus.getDefault().post(new BackButtonDisableEvent(false));
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    public final void showLoginFragment()
    {
        addFragmentToStack(SingleAccountLoginFragment_.builder().build(), SingleAccountLoginFragment.TAG);
    }

    public final void continueLoginProcess()
    {
        // The event is posted sticky before the pop, so a subscriber that registers after
        // returning to the screen still receives it.
        EventBus.getDefault().postSticky(new LoginProcess.ContinueLoginProcess());

        // The checks run in a fixed order: single-account login, then auto login. If neither is on
        // the stack, the method pops to the account switcher unconditionally.
        if (isFragmentInBackStack(SingleAccountLoginFragment.TAG)) {
            popStackToFragment(SingleAccountLoginFragment.TAG);
        } else if (isFragmentInBackStack(AutoLoginAccountFragment.TAG)) {
            popStackToFragment(AutoLoginAccountFragment.TAG);
        } else {
            popStackToFragment(SwitchAccountFragment.TAG);
        }
    }
}
