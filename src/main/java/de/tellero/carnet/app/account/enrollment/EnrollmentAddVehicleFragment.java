/*
 * Base fragment for the add-vehicle enrollment step that only configures the toolbar, while its
 * generated subclass supplies the layout, the click handling and the analytics manager.
 */
package de.tellero.carnet.app.account.enrollment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentAddVehicleFragment extends BaseFragment {

    public static final String TAG = "EnrollmentAddVehicleFragment";

    AnalyticsManager analyticsManager;

    @Override
    public void updateToolbar() {
        // Posts the toolbar setup on the default EventBus with the add-vehicle title and a cancel
        // button carrying a CancelEnrollmentProcess event.
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.EM_Nav_AddVehicle))
                .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess());
        EventBus.getDefault().post(event);
    }
}
