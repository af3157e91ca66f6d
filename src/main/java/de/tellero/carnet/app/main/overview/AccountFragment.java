/*
 * Shows the account tab (nickname, account details and menu buttons) and refreshes it whenever the
 * fragment becomes visible or the vehicle changes. The AccountFragment_ subclass fills the view
 * and manager fields before updateUI runs. While resumed and visible, the fragment listens on the
 * default EventBus. One flag blocks further menu clicks after a click is taken, until an enable
 * event arrives or the UI is refreshed.
 */
package de.tellero.carnet.app.main.overview;

import android.view.View;
import android.widget.TextView;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.MainTabContentFragment;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.feature.MenuItemAccountDetails;
import de.tellero.carnet.app.main.overview.menu.ui.AccountUserButtons;
import de.tellero.carnet.app.main.rating.AppStoreRatingManager;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountFragment extends BaseFragment implements MainTabContentFragment {

    public static final String TAG = "AccountFragment";

    TextView tvUserNickname;

    Demonstrator demonstrator;

    AccountManager accountManager;

    AppStoreRatingManager appStoreRatingManager;

    MenuItemAccountDetails accountDetails;

    SimpleListItem btnSettings, btnHelp, btnStoreRating, btnDebugSettings;

    AccountUserButtons accountUserButtons;

    /**
     * Set by a menu click or a disable event, and cleared by updateUI and the enable event; the
     * click handlers ignore taps while it is true.
     */
    boolean isMenuItemClickDisabled;

    @Override
    public void updateToolbar() {
        // Reset the toolbar through the EventBus
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi());
    }

    @Override
    public boolean handleBackPress() {
        return super.handleBackPress();
    }

    @Override
    public final void initUiAfterVehicleChanged() {
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        resume();
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    @Override
    public void resume() {
        // Runs only when the fragment is visible, not obscured and currently paused, so repeated
        // onResume and onHiddenChanged calls neither register twice nor redraw twice.
        if (!isHidden() && isPaused() && !isObscured()) {
            super.resume();
            // The check is needed because EventBus throws when the same subscriber is registered
            // twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            updateUI();
        }
    }

    @Override
    public void pause() {
        if (!isPaused()) {
            super.pause();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Pausing before the base class handles hiding, and resuming after it handles showing,
        // keeps the subscription off for the whole time the tab is hidden.
        if (hidden) {
            pause();
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resume();
        }
    }

    final void updateUI() {
        // enable touch events
        isMenuItemClickDisabled = false;

        // With no logged-in user or no loaded profile, the views keep their previous content, but
        // clicks are still re-enabled above.
        final User user = accountManager.getCurrentUser();

        // have user info for account dashboard
        if (user != null && accountManager.isUserLoggedIn() && accountManager.getCurrentUser().getUserProfile() != null) {

            final UserProfile userProfile = user.getUserProfile();

            accountDetails.bind(userProfile);

            final String publicName = userProfile.getNicknameOrEMailAsFallback();

            tvUserNickname.setText(publicName);

            accountUserButtons.updateUI();

            if (demonstrator.isInDemoMode()) {
                // App rating Button
                btnStoreRating.setVisibility(View.GONE);
                btnHelp.setIndentDivider(false);
            } else {
                // App rating Button
                btnStoreRating.setVisibility(View.VISIBLE);
                btnHelp.setIndentDivider(true);
            }

            // The debug entry is always hidden here, even though a click handler is attached to
            // it.
            btnDebugSettings.setVisibility(View.GONE);
            btnStoreRating.setIndentDivider(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.DisableMenuItemClickEvent event) {
        accountDetails.disableClickEvent();
        isMenuItemClickDisabled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.EnableMenuItemClickEvent event) {
        isMenuItemClickDisabled = false;
    }

    /**
     * The flag is set directly as well, because this fragment's own disable handler runs only
     * while it is registered. When registered, the posted event also reaches onEvent above, which
     * blocks clicks on accountDetails.
     */
    final void disableMenuItemClick() {
        isMenuItemClickDisabled = true;
        EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());
    }
}
