/*
 * Enrollment screen whose toolbar shows the VIN verification title and a cancel button given a
 * CancelEnrollmentProcess event. Its replace-account action posts ReplaceVehicleOwner on the
 * default EventBus.
 */
package de.tellero.carnet.app.account.enrollment;

import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentTransferOfOwnershipFragment extends BaseFragment {

  public static final String TAG = EnrollmentTransferOfOwnershipFragment.class.getSimpleName();

  AccountCircleTextView tvAccountImage;

  TextView tvAccountName;

  AccountManager accountManager;

  VehicleEnrollmentManager enrollmentManager;

  @Override
  public void updateToolbar() {
    ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
      .showTitle(getString(R.string.EM_Nav_VINVerification))
      .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess());
    EventBus.getDefault().post(toolbarElementsEvent);
  }

  /**
   * Posted as a plain event, not sticky, so only subscribers registered at click time receive it.
   */
  static void onReplaceAccountClick() {
    EventBus.getDefault().post(new EnrollmentProcess.ReplaceVehicleOwner());
  }
}
