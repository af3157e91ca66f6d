/*
 * Shows the enrollment code and lets the user request a status refresh, swapping the content for a
 * progress indicator while waiting. A refresh asks VehicleEnrollmentManager for either the
 * operation list or the enrollment status, depending on startType. The result arrives as an
 * EnrollmentStatusUpdate or EnrollmentComplete event on the EventBus, which restores the content.
 * Events are received only between onResume and onPause.
 */
package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollmentCodeVerificationFragment extends BaseFragment {

    public static final String TAG = "EnrollmentCodeVerificationFragment";

    /**
     * Set from the startType argument and 0 unless the builder stored 5 there.
     */
    int startType = 0;

    ScrollView codeVerificationLayout;

    TextView etEnrollmentCode;

    ClickableTextView tvHotSpotHint;

    Button updateStatusButton;

    View progressIndicator;

    CustomerWebPortalURLAssembler urlAssembler;

    VehicleEnrollmentManager enrollmentManager;

    /**
     * With true, disables the button so repeat taps are blocked, starts the fetch and shows the
     * progress view; with false, reverses these three UI changes.
     */
    final void startUpdate(boolean start) {
        if (start) {
            updateStatusButton.setEnabled(false);

            // start type 5 refreshes the operation list instead of the enrollment status
            if (startType == 5) {
                enrollmentManager.fetchOperationList();
            } else {
                enrollmentManager.fetchEnrollmentStatus(false);
            }

            progressIndicator.setVisibility(View.VISIBLE);
            codeVerificationLayout.setVisibility(View.GONE);
        } else {
            updateStatusButton.setEnabled(true);
            codeVerificationLayout.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.GONE);
        }
    }

    static void onCancel() {
        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.EM_Nav_CodeVerfication))
                .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Sticky delivery hands over an event posted before registration as soon as onResume
     * registers, so the content reappears even if the result arrived while the fragment was
     * paused.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.EnrollmentStatusUpdate event) {
        startUpdate(false);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.EnrollmentComplete event) {
        startUpdate(false);
    }
}
