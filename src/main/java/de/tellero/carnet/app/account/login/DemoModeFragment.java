/*
 * Demo-mode login screen that reuses the vehicle-selection layout, with its view fields bound by
 * DemoModeFragment_. While resumed it is registered on EventBus and keeps the image manager in
 * demo overview mode. It overrides the base authorization handler so that, in demo mode, a
 * successful authorization goes straight to finishing login with the event's vehicle.
 */
package de.tellero.carnet.app.account.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.base.ui.ColorTheme;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DemoModeFragment
        extends BaseLoginFragment
{
    public static final String TAG = "DemoModeFragment";
    Demonstrator demonstrator;
    View descriptionText;
    LinearLayout garageContainer;
    View btnAddNewVehicle;
    TextView introHeadlineText;
    TextView introSublineText;
    ImageManager imageManager;
    StringFormatter stringFormatter;
    LoginSplashScreen loginSplashScreen;

    public void updateToolbar()
    {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .setColorTheme(ColorTheme.BLUE_GRADIENT)
                .showTitle(getString(R.string.Login_Label_DemoVehicleSelection)));
    }

    public void onResume() {
        super.onResume();
        this.imageManager.setDemoOverview(true);
        // Registering in onResume and unregistering in onPause limits event delivery, sticky
        // replays included, to the time the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    public void onPause()
    {
        this.imageManager.setDemoOverview(false);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(sticky=true, threadMode=ThreadMode.MAIN)
    public void onEvent(LoginProcess.AuthorizationSuccessfulEvent event)
    {
        // This override replaces the base handler, so outside demo mode the event stays sticky and
        // nothing else happens.
        if (this.demonstrator.isInDemoMode())
        {
            EventBus.getDefault().removeStickyEvent(event);
            switchVehicleDuringLogin(event.getVehicleMetadata());
        }
    }

    protected final LoginSplashScreen getLoginSplashScreen()
    {
        return this.loginSplashScreen;
    }

    protected final LoginContainerFragment getLoginGarageContainerFragment()
    {
        // The cast requires the parent to be a LoginContainerFragment; any other parent makes it
        // throw ClassCastException.
        return (LoginContainerFragment)getParentFragment();
    }
}
