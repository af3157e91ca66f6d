/*
 * A loading screen for the data deletion flow that swallows the back press while it is shown and
 * posts a plain toolbar configuration; its views are bound by the DeleteDataLoadingFragment_
 * subclass.
 */
package de.tellero.carnet.app.account.deletedata;

import android.widget.TextView;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

public class DeleteDataLoadingFragment extends BaseFragment {
    public static final String TAG = "DeleteDataLoadingFragment";

    ProgressIndicatorView progressBar;

    TextView loadingText;


    @Override
    public boolean handleBackPress() {
        L.i("Handle BackPress disabled in " + TAG);
        // block backpress when loading
        return true;
    }

    @Override
    public void updateToolbar() {
        // Posts a toolbar configuration with none of the builder options called, unlike the
        // success screen, which adds a back arrow and a title.
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent());
    }
}
