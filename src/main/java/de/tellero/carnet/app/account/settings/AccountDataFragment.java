package de.tellero.carnet.app.account.settings;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.settings.ui.UserProfileView;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * "Your data" screen of the account menu: the profile header with the nickname edit, and the rows
 * that edit the account data, manage the security PIN and delete the data.
 */
public class AccountDataFragment extends BaseFragment {
    public static final String TAG = "AccountDataFragment";

    UserProfileView userProfileView;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(R.string.Account_Header_Infos)));
    }

    /**
     * Runs once the views are bound: fills the header from the current user.
     */
    final void initViews() {
        userProfileView.updateUI();
    }
}
