/*
 * Menu row for the user's account. It shows an icon, a header label and, once bound, the profile
 * e-mail. On click it posts events that hand the main screen an account data fragment to show.
 * Clicks do nothing until bind has run.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.util.AttributeSet;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.account.settings.AccountDataFragment;
import de.tellero.carnet.app.account.settings.AccountDataFragment_;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.sync.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuItemAccountDetails extends MenuItemBadgeView {
    AnalyticsManager analyticsManager;

    public MenuItemAccountDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the child views exist; the badge count is set to zero before the icon and label
     * are filled in.
     */
    final void setupViews() {
        setBadgeCounter(0);
        initIconAndMainLabel(R.drawable.icn_user_c01, getContext().getString(R.string.Account_Header_Infos));
    }

    /**
     * The profile must be non-null. The e-mail is shown first, and clicks are enabled only
     * afterwards.
     */
    public final void bind(UserProfile userProfile) {
        setTextLine2(userProfile.getEmail());
        enableClickEvent();
    }

    public final void onMenuClicked() {
        // The disable-click event is posted first and the fragment event last, with the analytics
        // state tracked in between.
        if (isClickEventEnabled) {

            // post disable menu item click event
            EventBus.getDefault().post(new Main.DisableMenuItemClickEvent());

            analyticsManager.trackState(AnalyticsManager.AnalyticsEventName.MyAccountShow);

            // post show toolbar event
            EventBus.getDefault().post(new Main.ShowToolbarEvent());

            // create fragment to show
            AccountDataFragment fragment = AccountDataFragment_.builder().build();

            // post the event
            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, AccountDataFragment.TAG));

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent onDataChangedEvent) {
    }

}
