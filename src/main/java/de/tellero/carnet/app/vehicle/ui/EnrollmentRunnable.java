/*
 * Runnable that starts enrollment for the current user and vehicle through the
 * SpinHmiDisabledView's enrollment manager. It then posts an event on the default EventBus asking
 * to show the enrollment fragment, built with start type 1.
 */
package de.tellero.carnet.app.vehicle.ui;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

final class EnrollmentRunnable implements Runnable {

    final SpinHmiDisabledView spinHmiDisabledView;

    EnrollmentRunnable(SpinHmiDisabledView spinhmidisabledview)  {
        super();
        this.spinHmiDisabledView = spinhmidisabledview;
    }

    @Override
    public final void run() {
        // The view's enrollment manager must be set before run, or this call fails.
        this.spinHmiDisabledView.vehicleEnrollmentManager.startEnrollmentProcessForActualUserAndVehicle();
        EnrollmentMainFragment enrollmentmainfragment = EnrollmentMainFragment_.builder().startType(1).build();
        Main.ShowFragmentEvent showfragmentevent = new Main.ShowFragmentEvent(enrollmentmainfragment, EnrollmentMainFragment.TAG);
        EventBus.getDefault().post(showfragmentevent);
    }
}
