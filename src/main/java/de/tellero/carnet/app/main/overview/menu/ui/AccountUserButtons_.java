/*
 * Supplies AccountUserButtons with its managers and views and attaches the click behaviour. The
 * constructor runs init_, which fetches the managers and registers this view on a private
 * OnViewChangedNotifier. When onFinishInflate runs, the layout is inflated into this view and the
 * notifier calls onViewChanged. That method looks up the three buttons and sets their listeners.
 * The listeners pass their work to AccountManager, AnalyticsManager, the app preferences and the
 * default EventBus, which is asked to show the login screen.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class AccountUserButtons_
        extends AccountUserButtons
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Guards the inflation so that a repeated onFinishInflate call does not add the layout's
     * children a second time.
     */
    private boolean alreadyInflated_ = false;

    public AccountUserButtons_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this view as the root attaches the layout's views directly as
            // children of this LinearLayout.
            inflate(getContext(), R.layout.view_account_user_buttons, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier so that the registration below lands on it rather than
        // on whichever notifier was current. The previous notifier is restored at the end of
        // init_, so other views under construction keep theirs.
        OnViewChangedNotifier onViewChangedNotifier_previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appPreferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the layout yields null, and the null checks below then skip
        // wiring that button.
        btnAddSwitchAccount = (Button) hasViews.internalFindViewById(R.id.btnAddSwitchAccount);
        btnLogout = (Button) hasViews.internalFindViewById(R.id.btnLogout);
        btnExitDemoMode = (Button) hasViews.internalFindViewById(R.id.btnExitDemoMode);
        {
            View view = btnAddSwitchAccount;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The multi-account change is only reported when other users already
                        // exist, which is the case where updateUI labels this button "Switch
                        // account".
                        if (accountManager.hasVisiblePersistentUsers(false)) {
                            analyticsManager.fireMultiAccountChangeEvent();
                        }
                        // Marks the speech consent notification as not yet shown before the login
                        // screen opens.
                        appPreferences
                                .speechConsentNotificationAlreadyShown()
                                .put(false);
                        // Navigation is left to whatever subscribes to ShowFragmentEvent on the
                        // default EventBus; each click builds a new LoginContainerFragment.
                        EventBus.getDefault().post(
                                new Main.ShowFragmentEvent(
                                        LoginContainerFragment_
                                                .builder()
                                                .build(), LoginContainerFragment.TAG));
                    }
                });
            }
        }
        {
            View view = btnLogout;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The message uses userProfile from the last updateUI call, so updateUI
                        // must have run before a logout click can build this dialog.
                        new ConfirmDialog.Builder(getContext())
                                .setTitle(R.string.Login_Popup_Title_Logout)
                                .setMessage(stringFormatter.getString(R.string.Login_Popup_Text, userProfile.getNicknameOrEMailAsFallback()))
                                .addButton(R.string.Overall_BTN_Okay, true, () -> {
                                    // Runs only when Okay is chosen; the logout analytics event is
                                    // fired before the logout itself.
                                    analyticsManager.fireMultiAccountLogoutEvent();
                                    accountManager.logout();
                                })
                                .addButton(R.string.Overall_BTN_Cancel, false)
                                .show();
                    }
                });
            }
        }
        {
            View view = btnExitDemoMode;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This button is visible only in demo mode, according to updateUI.
                        accountManager.exitDemoMode();
                    }
                });
            }
        }
    }
}
