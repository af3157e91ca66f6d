/*
 * Shows help text on where to find the VIN, with a back arrow and a title in the toolbar, and
 * reports SearchForVin as its analytics state.
 */
package de.tellero.carnet.app.account.enrollment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.SimpleTextBaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentFindVinFragment extends SimpleTextBaseFragment {
    public static final String TAG = EnrollmentFindVinFragment.class.getSimpleName();

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.EM_Nav_FindVIN));
        EventBus.getDefault().post(event);
    }

    @Override
    public final void initSimpleTextFragment() {
        // Puts the help text into the base class's clickableTextView; the method is final, so
        // subclasses cannot replace it.
        clickableTextView.setText(getString(R.string.EM_Add_Text_FindVIN));
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        return AnalyticsManager.AnalyticsEventName.SearchForVin;
    }
}
