/*
 * Shows the details of one service; updateToolbar posts an event on the default EventBus that
 * shows a back arrow and uses the service id as the title.
 */
package de.tellero.carnet.app.debug;

import android.widget.TextView;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.state.vehicle.operationlist.ServiceInfo;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class ServiceDebugInfoFragment extends BaseFragment
{
    public static final String TAG = "ServiceDebugInfoFragment";

    ServiceInfo serviceInfo;

    TextView tvXml;


    @Override public void updateToolbar()
    {
        // Dereferences serviceInfo, so it must be set before this is called.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(serviceInfo.getServiceId())
        );
    }

}
