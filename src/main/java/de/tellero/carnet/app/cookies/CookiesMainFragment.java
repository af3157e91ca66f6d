/*
 * Base of the cookie-consent screen. It holds the cookies manager and the text and button fields
 * that the `CookiesMainFragment_` subclass injects and binds. On toolbar update it posts an
 * EventBus event that sets the title. Back presses are always reported as handled.
 */
package de.tellero.carnet.app.cookies;

import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class CookiesMainFragment extends BaseFragment {
    public static final String TAG = CookiesMainFragment.class.getSimpleName();

    /**
     * Set in `CookiesMainFragment_.onCreate` before `super.onCreate` runs.
     */
    CookiesManager cookiesManager;

    /**
     * This view field and both button fields are bound in `CookiesMainFragment_.onViewChanged` and
     * set back to null in `onDestroyView`.
     */
    ClickableTextView tvContent;

    Button btnAcceptAll;
    Button btnManageReject;

    @Override
    public void updateToolbar() {

        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent().showTitle(getString(R.string.SEATconnect_Tracking_Title));
        EventBus.getDefault().post(configureToolbarElementsEvent);
    }

    @Override
    public boolean handleBackPress() {
        // Returns true in every case, so the back press counts as handled.
        return true;
    }
}
