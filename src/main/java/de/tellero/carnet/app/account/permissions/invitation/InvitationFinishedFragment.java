/*
 * Final screen of an invitation flow. It swallows back presses and configures the toolbar with
 * cancel, title and done. It listens for done and cancel clicks only between onResume and onPause,
 * and both return the parent PermissionMainFragment's stack to PermissionTabFragment. Its view and
 * invitee fields are filled by the InvitationFinishedFragment_ subclass: the strings from
 * arguments in onCreate, the views in onViewChanged.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.widget.ImageButton;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationFinishedFragment extends BaseFragment {
    public static final String TAG = "InvitationFinishedFragment";

    AccountCircleTextView accountCircleTextView;
    ImageButton btnMail;
    ImageButton btnShare;
    TextView tvEmailAddress;

    /**
     * Stay null when the matching argument is absent. InvitationFinishedFragment_ then leaves the
     * address views untouched.
     */
    String inviteeEmailAddress;
    String invitationTitle;

    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    @Override
    public boolean handleBackPress() {
        // Disable back.
        return true;
    }

    @Override
    public void updateToolbar() {
        EventBus.getDefault()
                .post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showCancelButton()
                        .showTitle(getString(R.string.SU_Topbar_Title_SUInvitation))
                        .showDoneButton());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the pairs balanced. EventBus throws
        // when an already registered subscriber registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.DoneButtonClickEvent event) {
        // Assumes this fragment is a child of PermissionMainFragment. Any other parent makes the
        // cast fail, and no parent makes the next call throw.
        final PermissionMainFragment permissionMainFragment = (PermissionMainFragment) getParentFragment();
        permissionMainFragment.popStackToFragment(PermissionTabFragment.TAG);
    }

    /**
     * Cancel does exactly what done does: neither keeps this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event) {
        final PermissionMainFragment permissionMainFragment = (PermissionMainFragment) getParentFragment();
        permissionMainFragment.popStackToFragment(PermissionTabFragment.TAG);
    }
}
