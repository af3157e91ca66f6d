/*
 * Debug screen that shows the current user's email, profile id and getMBBUserId value, or an
 * empty-state view when no user is logged in or there is no profile. initViews reads from
 * accountManager and writes to the view fields. Both must be assigned before it runs, which the
 * generated subclass does before calling it. The email is kept in userEmail so a long press can
 * copy it to the clipboard.
 */
package de.tellero.carnet.app.debug;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.ui.SublineTextView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class AccountDebugInfoFragment extends EmptyStateViewFragment {

    public static final String TAG = AccountDebugInfoFragment.class.getSimpleName();
    ScrollView contentContainer;

    SublineTextView stvEmail;
    SublineTextView stvUserId;
    SublineTextView stvMbbUserId;
    SublineTextView stvCountry;
    SublineTextView stvDefaultLanguage;
    SublineTextView stvTermsOfService;
    SublineTextView stvMarketingPermissionConsent;
    LinearLayout llVehicleList;

    String userEmail;

    AccountManager accountManager;

    StringFormatter stringFormatter;

    /**
     * Sets the empty-state image and text first so they are ready whichever branch follows.
     */
    final void initViews() {

        setEmptyViewImageResource(R.drawable.icn_empty_state_timer_c02);
        setEmptyContentText(R.string.Account_Label_NoData);

        UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();
        // Either condition shows the empty state and hides the scrolling content. It returns
        // before any field or userEmail is set.
        if (!accountManager.isUserLoggedIn() || userProfile == null) {
            genericsEmptyStateView.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
            return;
        }

        stvEmail.setTextValueWithDashStringFallback(userProfile.getEmail());
        stvUserId.setTextValueWithDashStringFallback(userProfile.getProfileId());
        stvMbbUserId.setTextValueWithDashStringFallback(userProfile.getMBBUserId());

        // User specific info
        userEmail = userProfile.getEmail();
    }

    /**
     * The toolbar owner receives this event and shows a back arrow with a fixed, unlocalized
     * title.
     */
    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle("Account Info")
        );
    }
}
