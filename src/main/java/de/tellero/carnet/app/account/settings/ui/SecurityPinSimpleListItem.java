/*
 * A settings list row that records an analytics event when tapped and then asks the main screen
 * through the event bus to show the security PIN fragment. The subclass supplies analyticsManager
 * and registers the click listener.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.security.spin.SecurityPinFragment;
import de.tellero.carnet.app.security.spin.ScreenNavigator;

import org.greenrobot.eventbus.EventBus;

import de.tellero.carnet.app.security.screen.SecurityScreen;

public class SecurityPinSimpleListItem extends SimpleListItem implements View.OnClickListener {

    AnalyticsManager analyticsManager;

    public SecurityPinSimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        analyticsManager.fireSpinChangedEvent();

        // The fragment is built by the navigator's SECURITY_PIN screen entry rather than here.
        SecurityPinFragment fragment = ScreenNavigator.getInstance().getScreen(SecurityScreen.SECURITY_PIN).createFragment();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, SecurityPinFragment.DEFAULT_MODE));
    }

}
