/*
 * Ties one cookie type to a toggle and a description text. Every container registers with EventBus
 * while attached, and each one receives every arrow event. It compares the event's type with its
 * own and toggles its text only when they match. Both view fields are filled by
 * CookiesManagementContainer_ after inflation, so the setters fail on null before that.
 */
package de.tellero.carnet.app.cookies.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.cookies.CookiesManager;
import de.tellero.carnet.app.cookies.events.CookiesButtonArrowClickedEvent;
import de.tellero.carnet.app.main.overview.menu.actions.CookiesToggleButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One cookie type on the cookie settings screen: its toggle with the title, and its description,
 * which the toggle's arrow shows and hides.
 */
public class CookiesManagementContainer extends LinearLayout {

    /**
     * Bound from the inflated layout by the subclass.
     */
    public CookiesToggleButton cookiesToggleButton;
    TextView tvCookiesText;

    /**
     * This is null until setCookieType is called; until then, only an event carrying null matches.
     */
    private CookiesManager.CookieType cookieType;

    public CookiesManagementContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CookiesManagementContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view can be attached again after being detached. The check avoids the error EventBus
        // raises on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // After detaching, the view no longer reacts to arrow taps, and the bus no longer holds
        // it.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Only the entry whose arrow was tapped opens or closes its description.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CookiesButtonArrowClickedEvent event) {
        if (event.cookieType == cookieType) {
            // VISIBLE becomes GONE, and any other state, INVISIBLE included, becomes VISIBLE.
            tvCookiesText.setVisibility(tvCookiesText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        cookiesToggleButton.setTitle(title);
    }

    public void setText(String text) {
        tvCookiesText.setText(text);
    }

    public void setRemoteDividerVisibility(boolean visible) {
        View remoteDivider = cookiesToggleButton.findViewById(R.id.remoteDivider);
        // The divider is looked up inside the toggle's own layout; if the layout has none, nothing
        // changes.
        if (remoteDivider != null) {
            remoteDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public CookiesManager.CookieType getCookieType() {
        return cookieType;
    }

    public void setCookieType(CookiesManager.CookieType cookieType) {
        this.cookieType = cookieType;
        // This keeps the toggle's cookie type in step with the container's.
        cookiesToggleButton.setCookieType(cookieType);
    }
}
