/*
 * Declares the voucher screen's view and manager fields, which the AndroidAnnotations subclass
 * fills, and sets the toolbar to a back arrow with the available-keys title.
 */
package de.tellero.carnet.app.evreza;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class EvreZaVoucherFragment extends BaseFragment
{
    public static final String TAG = "EvreZaVoucherFragment";

    GenericsEmptyStateView emptyOrInvalidStateView;

    TextView freeVoucherCount;

    LinearLayout listContainer;

    StringFormatter stringFormatter;

    ViewGroup svContentContainer;

    EvreZaManager5 uiManager;

    @Override
    public void updateToolbar() {
        // Posts the configuration on the default EventBus instead of touching a toolbar directly;
        // getContext returns null when the fragment is detached, so this only works while it is
        // attached.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getContext().getString(R.string.DKY_Nav_AvailableKeys)));
    }
}
