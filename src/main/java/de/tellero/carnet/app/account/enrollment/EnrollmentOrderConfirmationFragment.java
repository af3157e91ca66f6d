/*
 * Final step of a contract purchase in vehicle enrollment. It titles the toolbar with the contract
 * name, picks one of two description texts from the two confirmation flags or hides the text, and
 * posts a sticky confirm event when the button is pressed. EnrollmentOrderConfirmationFragment_
 * fills in the flags, the text view and the manager before the view is shown.
 */
package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentOrderConfirmationFragment extends BaseFragment {

  public static final String TAG = EnrollmentOrderConfirmationFragment.class.getSimpleName();

  TextView tvContractConfirmation;

  boolean isCodeConfirmation;

  boolean isNKeyConfirmation;

  VehicleEnrollmentManager vehicleEnrollmentManager;

  @Override
  public void updateToolbar() {
    ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
    toolbarElementsEvent.showTitle(StringFormatter.format(getString(R.string.EM_Nav_Contract), vehicleEnrollmentManager.getContractName(getContext())))
      .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess());

    EventBus.getDefault().post(toolbarElementsEvent);
  }

  void showDescriptionText() {

    // Code confirmation wins when both flags are true. With both false the text view is set to
    // GONE, so it takes no layout space instead of showing an empty line.
    if (isCodeConfirmation) {
      tvContractConfirmation.setText(R.string.EM_Purchase_Desc_ConfScreenCodebased);
    }
    else if (isNKeyConfirmation) {
      tvContractConfirmation.setText(R.string.EM_Purchase_Desc_ConfScreenTwokey);
    }
    else {
      tvContractConfirmation.setVisibility(View.GONE);
    }
  }

  public static void onConfirmContractClicked() {
    // Posted sticky, so EventBus keeps this last ConfirmContractButtonClicked and also delivers it
    // to subscribers that register after the click.
    EventBus.getDefault().postSticky(new EnrollmentProcess.ConfirmContractButtonClicked());
  }
}
