/*
 * A switch row in a cookie consent list, bound to one cookie type. Its checked state mirrors
 * whether the cookies manager reports that type as accepted. The switch is locked for the strictly
 * necessary type. User toggles and arrow taps are announced on the default EventBus rather than
 * handled here. An accept-all event turns the switch on.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.cookies.events.CookiesAcceptAllEvent;
import de.tellero.carnet.app.cookies.events.CookiesAcceptedEvent;
import de.tellero.carnet.app.cookies.events.CookiesButtonArrowClickedEvent;
import de.tellero.carnet.app.cookies.events.CookiesRejectedEvent;
import de.tellero.carnet.app.cookies.events.CookiesToggleChangedEvent;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookiesToggleButton extends ToggleBaseRemoteButton
{

    /**
     * Assigned by the subclass before any view callback runs; updateButton dereferences it.
     */
    CookiesManager cookiesManager;
    /**
     * Defaults to the locked type until setCookieType is called, so a fresh row shows a disabled
     * switch.
     */
    private CookiesManager.CookieType cookieType = CookiesManager.CookieType.STRICTLY;
    /**
     * True means the row shows the down arrow; onArrowClicked flips it.
     */
    boolean isDownArrow = true;

    public CookiesToggleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    final void setupViews()
    {
        showDivider(false);
        statusContainer.setVisibility(GONE);
        switchToggle.setVisibility(VISIBLE);
        // Sets an initial checked state without firing the listener; updateButton then replaces it
        // with the manager's answer.
        setCheckedStateWithoutListenerCall(true);
        updateButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CookiesAcceptAllEvent event)
    {
        // Delivered on the main thread, so touching the switch here is allowed.
        switchToggle.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CookiesAcceptedEvent event){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CookiesRejectedEvent event){

    }

    @Override
    public final void updateButton()
    {
        imgRemoteIcon.setImageResource(isDownArrow ? R.drawable.icn_arrow_down_01_c01 : R.drawable.icn_arrow_up_01_c01);
        // Only STRICTLY cookies are fixed: for them the switch can be neither tapped nor enabled,
        // while every other type stays editable.
        switchToggle.setClickable(cookieType != CookiesManager.CookieType.STRICTLY);
        switchToggle.setEnabled(cookieType != CookiesManager.CookieType.STRICTLY);
        switchToggle.setChecked(cookiesManager.isCookieTypeAccepted(cookieType));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The event carries no data; listeners must read the new state from elsewhere.
        EventBus.getDefault().post(new CookiesToggleChangedEvent());
    }

    public void setTitle(String title)
    {
        tvRemoteButtonName.setText(title);
    }

    final void onArrowClicked()
    {
        isDownArrow = !isDownArrow;
        imgRemoteIcon.setImageResource(isDownArrow ? R.drawable.icn_arrow_down_01_c01 : R.drawable.icn_arrow_up_01_c01);
        // The event carries the cookie type so listeners know which row was expanded or collapsed.
        EventBus.getDefault().post(new CookiesButtonArrowClickedEvent(cookieType));
    }

    public void setCookieType(CookiesManager.CookieType cookieType)
    {
        this.cookieType = cookieType;
        // Refreshes the icon, lock state and checked state for the new type at once.
        updateButton();
    }

}
