/*
 * Plain LinearLayout for the not-logged-in panel. Its static btnLogin posts, on the default
 * EventBus, a ShowFragmentEvent carrying a new LoginContainerFragment under
 * LoginContainerFragment.TAG.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment_;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

public class UserNotLoggedInView extends LinearLayout {

    public UserNotLoggedInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    static void btnLogin() {
        EventBus.getDefault().post(new Main.ShowFragmentEvent(LoginContainerFragment_.builder().build(), LoginContainerFragment.TAG));
    }
}
