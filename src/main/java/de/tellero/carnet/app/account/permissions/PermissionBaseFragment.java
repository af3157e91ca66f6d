/*
 * Base for permission screens: subclasses report whether an operation is running, and the toolbar
 * gets a back arrow with the digital-key title.
 */
package de.tellero.carnet.app.account.permissions;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class PermissionBaseFragment extends BaseFragment {

    /**
     * Class.toString yields the class name prefixed with "class ".
     */
    protected String TAG = PermissionBaseFragment.class.toString();

    protected abstract boolean isInProgressState();


    @Override
    public void updateToolbar() {
        // Without a context the title string cannot be loaded, so no toolbar event is posted.
        if(getContext() == null) return;
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getContext().getString(R.string.DKY_Topbar_Title));
        EventBus.getDefault().post(event);
    }

}
