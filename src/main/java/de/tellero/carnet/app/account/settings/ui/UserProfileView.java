/*
 * Shows the current user's nickname, or the email as a fallback, in a text view and a circular
 * badge, with an edit icon whose state follows the profile update process. The view listens on the
 * event bus only while attached: a persistent user change rebinds and refreshes the icon, an
 * update start refreshes only the icon, and a finished update, successful or failed, refreshes the
 * icon and then rebinds from the account manager. bind stores the shown profile in userProfile,
 * which the subclass's nickname dialog reads and changes. All handlers run on the main thread.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.garage.events.PersistentUserChangedEvent;
import de.tellero.carnet.app.account.profile.UserProfileUpdateManager;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.event.UserProfileUpdate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileView  extends LinearLayout {

    AccountManager accountManager;

    AccountCircleTextView accountCircleTextView;

    TextView tvUserNickname;

    ImageView ivEditUserNicknameIcon;

    Demonstrator demonstrator;

    UserProfileUpdateManager userProfileUpdateManager;

    /**
     * The last profile passed to bind; null until the first bind.
     */
    UserProfile userProfile;

    AnalyticsManager analyticsManager;

    public UserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids a second registration on repeated attaches, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from delivering to, and holding on to, a view that
        // is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Reads the profile from the account manager each time, so it shows the user as currently held
     * there.
     */
    public final void updateUI() {
        UserProfile user = accountManager.getCurrentUser().getUserProfile();
        bind(user);
        initUserNicknameEditFunction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersistentUserChangedEvent event) {
        updateUI();
    }

    /**
     * Only the icon is refreshed here; the shown name stays as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileStartUpdateEvent event) {
        initUserNicknameEditFunction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateSuccessfulEvent event) {
        handleUserProfileUpdateFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserProfileUpdate.UserProfileUpdateFailedEvent event) {
        handleUserProfileUpdateFinished();
    }

    /**
     * Both outcomes rebind from the account manager, so the view shows whatever profile it now
     * holds.
     */
    private void handleUserProfileUpdateFinished() {
        initUserNicknameEditFunction();
        UserProfile user = accountManager.getCurrentUser().getUserProfile();
        bind(user);
    }

    final void bind(UserProfile user) {
        this.userProfile = user;
        String nicknameToDisplay = user.getNicknameOrEMailAsFallback();
        tvUserNickname.setText(nicknameToDisplay);
        accountCircleTextView.setText(nicknameToDisplay);
    }

    // Editing is greyed out while an update runs or in demo mode, and hidden when the account does not support it.
    private void initUserNicknameEditFunction() {
        if(userProfileUpdateManager.updateUserProfileInProgress || demonstrator.isInDemoMode()) {
            disableEditUserNicknameFunction();
        }  else {
            if (isEditUserNicknameNotSupported()) {
                hideEditUserNicknameFunction();
            } else {
                enableEditUserNicknameFunction();
            }
        }
    }

    /**
     * Visible but not clickable, with the c02 icon.
     */
    private void disableEditUserNicknameFunction() {
        ivEditUserNicknameIcon.setEnabled(false);
        ivEditUserNicknameIcon.setImageResource(R.drawable.icn_edit_c02);
        ivEditUserNicknameIcon.setVisibility(View.VISIBLE);
    }

    private void hideEditUserNicknameFunction() {
        ivEditUserNicknameIcon.setEnabled(false);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift.
        ivEditUserNicknameIcon.setVisibility(INVISIBLE);
    }

    private void enableEditUserNicknameFunction() {
        ivEditUserNicknameIcon.setEnabled(true);
        ivEditUserNicknameIcon.setImageResource(R.drawable.icn_edit_c03);
        ivEditUserNicknameIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates to the account manager, which decides whether the account supports nickname edits.
     */
    private boolean isEditUserNicknameNotSupported() {
        return !accountManager.isNicknameEditSupported();
    }

}
