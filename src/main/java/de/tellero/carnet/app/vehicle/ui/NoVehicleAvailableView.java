/*
 * View for an account without a vehicle, holding the account manager, the account circle and the
 * welcome label for its subclass to fill.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

public class NoVehicleAvailableView extends LinearLayout {

    AccountManager accountManager;

    AccountCircleTextView accountCircleTextView;

    TextView welcomeLabel;

    public NoVehicleAvailableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the guest flow, no enrollment manager call comes first; this only posts the show
     * event for the enrollment fragment, built with start type 2.
     */
    static void startEnrollmentProcess() {
        EnrollmentMainFragment enrollmentMainFragment = EnrollmentMainFragment_.builder().startType(2).build();
        Main.ShowFragmentEvent showFragmentEvent = new Main.ShowFragmentEvent(enrollmentMainFragment, EnrollmentMainFragment.TAG);
        EventBus.getDefault().post(showFragmentEvent);
    }

}
