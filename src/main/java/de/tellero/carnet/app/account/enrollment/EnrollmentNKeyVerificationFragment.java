/*
 * Base of the second-key verification step of enrollment: it holds the enrollment manager, the web
 * portal URL helper and the start type, sets the toolbar title and cancel action, and switches
 * between the form and the progress view. The subclass assigns these fields and attaches the
 * button handlers.
 */
package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentNKeyVerificationFragment extends BaseFragment {

    public final static String TAG = EnrollmentNKeyVerificationFragment.class.getSimpleName();

    VehicleEnrollmentManager enrollmentManager;

    ScrollView verificationContainer;

    View progressIndicator;

    CustomerWebPortalURLAssembler urlAssembler;

    /**
     * Stays 0 unless the fragment arguments carry a start type; the value 5 changes which request
     * the finish button sends.
     */
    int startType = 0;

    @Override
    public void updateToolbar() {
        EventBus.getDefault()
                .post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showTitle(getString(R.string.EM_Nav_TwoKey))
                        .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess()));
    }

    /**
     * Static so a click handler can post the same cancel event that the toolbar's cancel button
     * carries.
     */
    static void onCancel() {
        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
    }

    /**
     * Exactly one of the form and the progress view is visible after each call.
     */
    void showProgressIndicator(boolean loading) {
        if (loading) {
            verificationContainer.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.VISIBLE);
        } else {
            progressIndicator.setVisibility(View.GONE);
            verificationContainer.setVisibility(View.VISIBLE);
        }
    }
}
