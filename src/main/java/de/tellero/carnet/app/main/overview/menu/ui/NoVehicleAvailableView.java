/*
 * Declares an AccountManager and a welcome label for the state in which no vehicle is available,
 * plus a helper that opens the enrollment screen.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

public class NoVehicleAvailableView extends LinearLayout {

    AccountManager accountManager;

    TextView welcomeLabel;

    public NoVehicleAvailableView(Context context) {
        super(context);
    }

    /**
     * Static and package-private, so code in this package can open enrollment without an instance.
     * It posts the request on the default EventBus with startType 2, where GuestUserView_ uses 1.
     */
    static void startEnrollmentProcess() {
        EnrollmentMainFragment fragment = EnrollmentMainFragment_
                .builder()
                .startType(2).build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG));
    }
}
