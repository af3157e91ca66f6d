/*
 * A confirmation screen shown once the account data has been deleted. Its toolbar shows a back
 * arrow and a title, the arrow's click event is sent to the account manager's goBack, and the
 * hardware back press is consumed.
 */
package de.tellero.carnet.app.account.deletedata;

import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeleteDataSuccessFragment extends BaseFragment {
    public static final String TAG = "DeleteDataSuccessFragment";

    TextView tvHeadline;

    TextView tvContent;

    Button btnSeatId;

    AccountManager accountManager;


    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(R.string.Account_Header_Infos)));
    }

    /**
     * Delivered on the main thread once DeleteDataSuccessFragment_ registers this fragment with
     * EventBus during view binding; before that no events arrive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarEvent.BackArrowClickEvent event) {
        accountManager.goBack();
    }


    /**
     * This always reports the press as handled, so only the toolbar arrow leads away from this
     * screen.
     */
    @Override
    public boolean handleBackPress() {
        return true;
    }
}
