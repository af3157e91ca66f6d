/*
 * Hosts the add-vehicle enrollment flow as a container that stacks one child screen at a time and
 * switches between them in response to EnrollmentProcess and related bus events. The start type
 * argument picks the first screen, then allocation, status, failure, completion and cancellation
 * events decide which screen comes next or whether the whole container is popped. Most handlers
 * are sticky subscribers that remove their event first, and the subscription only exists between
 * onResume and onPause. Screens that change the flow are guarded by a confirm dialog, and contract
 * display is gated by validatePreconditionsBeforeShowingContract.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.events.ShowEnrollmentDataPrivacyEvent;
import de.tellero.carnet.app.account.enrollment.events.ShowEnrollmentTermsOfUsageEvent;
import de.tellero.carnet.app.account.enrollment.events.ShowPackageDetailsEvent;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.model.VehicleEnrollmentStatus;
import de.tellero.carnet.app.account.enrollment.support.BundleMappingManager;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment;
import de.tellero.carnet.app.account.garage.VehicleSelectionFragment_;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringLocalizer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment
public class EnrollmentMainFragment extends ChildContainerFragment implements FragmentManager.OnBackStackChangedListener
{
  public static final String TAG = "EnrollmentMainFragment";

  /**
   * Flow state holder: handlers read its currentEnrollmentStatus and currentVehicleAllocation and
   * route every cancel through cancelEnrollmentProcess.
   */
  @Bean
  VehicleEnrollmentManager vehicleEnrollmentManager;
  @Bean
  PreferredServicePartnerManager preferredServicePartnerManager;
  @Bean
  SessionContext sessionContext;
  @Bean
  StringLocalizer stringLocalizer;
  /**
   * Feature maps are cleared and rebuilt per article before the contract screen is allowed.
   */
  @Bean
  BundleMappingManager bundleMappingManager;
  @Bean
  AccountManager accountManager;

  /**
   * Full-screen progress view that is swapped with fragmentContainer by showLoadingIndicator.
   */
  @ViewById(R.id.progressbar)
  View progressBar;

  /**
   * Selects the entry screen and later routing: 2 adds a vehicle, 4 and 6 start SPIN-reset
   * verification, and 3, 4 and 6 share the SPIN branch of the status update handler.
   */
  @FragmentArg
  int startType = 2;
  /**
   * Guards against stacking a second cancellation dialog while one is open or a cancel is under
   * way.
   */
  private boolean dialogShow = false;

  /**
   * Registering here means sticky events posted while the fragment was paused are delivered as
   * soon as it resumes.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override
  public AnalyticsManager.AnalyticsEventName getAnalyticState()
  {
    return AnalyticsManager.AnalyticsEventName.VehicleAddVehicle;
  }

  /**
   * Unregistering before super keeps handlers from touching the child stack once the fragment
   * stops being resumed.
   */
  @Override
  public void onPause()
  {
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void createFragment()
  {
    // Drops every sticky event still held by the default bus so leftovers from an earlier flow are
    // not replayed into this one on register.
    EventBus.getDefault().removeAllStickyEvents();
    // start types: 2 = add vehicle, 4 = nKey verification after SPIN reset, 6 = mileage verification after SPIN reset
    if (startType == 2)
      showFragment(0);
    else if (startType == 4)
      showNKeyVerificationFragmentForSPINReset();
    else if (startType == 6)
      showMileageVerificationFragmentForSPINReset();
  }

  /**
   * With start type 1 on the contract screen, going back cancels the whole enrollment instead of
   * just popping that screen.
   */
  @Override
  public void popCurrentChildFragment()
  {
    if (startType == 1 && EnrollmentContractFragment.TAG.equals(getCurrentVisibleFragmentTag()))
      vehicleEnrollmentManager.cancelEnrollmentProcess(true, true);
    else
      super.popCurrentChildFragment();
  }

  /**
   * Returns true when the press is consumed: first the visible child may handle it, then a
   * cancellation dialog may be shown for guarded screens; otherwise the container's default
   * handling runs.
   */
  @Override
  public boolean handleBackPress()
  {
    final BaseFragment fragment = (BaseFragment) getCurrentVisibleChildFragmentFromBackStack();
    if (fragment != null && !EnrollmentWelcomeFragment.TAG.equals(fragment))
    {
      if(fragment.handleBackPress())
        return true;
      if (shouldShowConfirmCancellationDialog())
        return true;
    }
    else
    {
      // With no child fragment on the back stack, the press cancels enrollment and is reported as
      // consumed.
      vehicleEnrollmentManager.cancelEnrollmentProcess(true, false);
      return true;
    }
    return super.handleBackPress();
  }

  /**
   * The contract was confirmed, so the current status decides whether to finish the flow or
   * re-route through the status update handler; both outcomes are posted as sticky events.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.ConfirmContractButtonClicked event)
  {
    // Removing the sticky event first makes each event handled once; otherwise the bus would
    // redeliver it on the next register in onResume.
    EventBus.getDefault().removeStickyEvent(event);
    VehicleEnrollmentStatus status = vehicleEnrollmentManager.currentEnrollmentStatus;
    if (status.isEnrolled())
      EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentComplete());
    else
      EventBus.getDefault().postSticky(new EnrollmentProcess.EnrollmentStatusUpdate(status));
  }

  /**
   * Routes by status: enrolled goes to the welcome screen; no contract needed goes to order
   * confirmation, except non-code mileage allocations, which go through the contract checks;
   * contract needed goes to transfer of ownership or the contract checks.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.VehicleAllocationSuccessful event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    VehicleEnrollmentStatus status = event.enrollmentStatus;
    if (status.isEnrolled())
      showFragment(6);
    else if (!status.isContractSigningRequired())
    {
      if (!event.isCodeConfirmation() && event.vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.MILEAGE)
      {
        validatePreconditionsBeforeShowingContract();
      }
      else
      {
        EnrollmentOrderConfirmationFragment confirmationFragment = EnrollmentOrderConfirmationFragment_.builder()
              .isCodeConfirmation(event.isCodeConfirmation())
              .isNKeyConfirmation(event.vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.NKEY)
              .build();
        showLoadingIndicator(false);
        addFragmentToStack(confirmationFragment, EnrollmentOrderConfirmationFragment.TAG);
      }
    }
    else if (event.vehicleAllocation.isTransferOfOwnership())
    {
      showFragment(5);
    }
    else
      validatePreconditionsBeforeShowingContract();
  }

  /**
   * Expired tokens abort the flow and hand over to token handling; timeouts without network show a
   * notification; all other errors open the error screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.VehicleAllocationFailed event)
  {
    EventBus.getDefault().removeStickyEvent(event);

    final EnrollmentError enrollmentError = event.enrollmentError;
    if(enrollmentError.isTokenExpired())
    {
      vehicleEnrollmentManager.cancelEnrollmentProcess(true,false);
      accountManager.handleExpiredToken();
    }
    else
    {
      showLoadingIndicator(false);
      // A timeout only counts as connection loss when the device also reports no network; a
      // timeout with network falls through to the error screen.
      if(enrollmentError.isTimeout() && !AndroidUtils.isNetworkAvailable(getContext()))
      {
        InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection).addHeadlineParameterResourceId(R.string.Task_AddVehicle).post();
      }
      else
      {
        final EnrollmentErrorFragment fragment = EnrollmentErrorFragment_.builder()
              .enrollmentError(enrollmentError)
              .build();
        addFragmentToStack(fragment, EnrollmentErrorFragment.TAG);
      }
    }
  }

  /**
   * Same error split as allocation failure, but all non-token errors become notifications and a
   * null error is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.ConfirmationFailed event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    if(event.enrollmentError != null)
    {
      // The notification headline names owner verification for mileage confirmation after a SPIN
      // reset and adding a vehicle otherwise.
      int taskString = event.isMileageConfirmationAfterSpinReset ? R.string.Task_ENR_OwnerVerification : R.string.Task_AddVehicle;
      final EnrollmentError enrollmentError = event.enrollmentError;
      if (enrollmentError.isTokenExpired())
      {
        vehicleEnrollmentManager.cancelEnrollmentProcess(true, false);
        accountManager.handleExpiredToken();
      }
      else
      {
        showLoadingIndicator(false);
        if (enrollmentError.isTimeout() && !AndroidUtils.isNetworkAvailable(getContext()))
          InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection).addHeadlineParameterResourceId(taskString).post();
        else
          InAppNotification.create(enrollmentError.getErrorTitleTextId(), enrollmentError.getErrorMessageTextId()).post();
      }
    }
  }

  /**
   * Shows the welcome screen in its already-enrolled variant rather than the normal completion
   * variant.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.VehicleAllocationAlreadyEnrolled event)
  {
    EventBus.getDefault().removeStickyEvent(event);

    showLoadingIndicator(false);
    final EnrollmentWelcomeFragment fragment = EnrollmentWelcomeFragment_.builder().alreadyEnrolled().build();
    addFragmentToStack(fragment, EnrollmentWelcomeFragment.TAG);
  }

  /**
   * Not sticky, so this is only acted on while the fragment is registered.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EnrollmentProcess.ReplaceVehicleOwner event)
  {
    validatePreconditionsBeforeShowingContract();
  }

  /**
   * Shows the welcome screen, then sets the service partner popup periodicity for the current
   * vehicle's VIN.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.EnrollmentComplete event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    showFragment(6);

    VehicleMetadata metadata = sessionContext.getCurrentVehicle().getMetadata();
    preferredServicePartnerManager.setPSPPopUpPeriodicityTo24Hours(metadata.getVin());
  }

  /**
   * Pops this container first, then optionally shows the vehicle selection screen in the menu
   * usage context.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.EnrollmentCanceled event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    EventBus.getDefault().post(new Main.PopFragmentEvent());
    if(event.shouldShowGarage)
    {
      final VehicleSelectionFragment vehicleSelectionFragment = VehicleSelectionFragment_.builder().usageContext(VehicleSelectionFragment.UsageContext.WOBMENU).build();
      EventBus.getDefault().post(new Main.ShowFragmentEvent(vehicleSelectionFragment, VehicleSelectionFragment.TAG));
    }
  }

  /**
   * A general enrollment error notification is shown and the container is popped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.EnrollmentFailed event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    InAppNotification.create(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_General).post();
    EventBus.getDefault().post(new Main.PopFragmentEvent());
  }

  /**
   * Re-routes the flow after a status change, taking the visible screen into account so an already
   * shown screen is refreshed instead of stacked twice.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(EnrollmentProcess.EnrollmentStatusUpdate event)
  {
    EventBus.getDefault().removeStickyEvent(event);
    String currentVisibleFragementTag = getCurrentVisibleFragmentTag();
    // SPIN-reset and related start types take their own path, driven by vehicle metadata rather
    // than contract requirements.
    if (startType == 3 || startType == 4 || startType == 6)
    {
      boolean isSPINDisabledForVehicle = false;
      VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
      // HMI disabled and SPIN disabled are treated the same; missing metadata counts as not
      // disabled.
      if(metadata != null && (metadata.isHmiDisabled() || metadata.isSpinDisabled()))
      {
        isSPINDisabledForVehicle = true;
      }
      if(isSPINDisabledForVehicle)
      {
        if (vehicleEnrollmentManager.getVerificationModeFromOperationlist() == OwnerFeature.EnrollmentMode.NKEY)
        {
          showNKeyVerificationFragment(currentVisibleFragementTag, true);
        }
        else if (vehicleEnrollmentManager.getVerificationModeFromOperationlist() == OwnerFeature.EnrollmentMode.MILEAGE)
        {
          // If the mileage screen is already visible it is refreshed in place: progress hidden,
          // button state and mileage views updated, then the odometer error applied.
          if (EnrollmentMileageVerificationFragment.TAG.equals(currentVisibleFragementTag))
          {
            EnrollmentMileageVerificationFragment mileageVerificationFragment = (EnrollmentMileageVerificationFragment) getCurrentVisibleChildFragmentFromBackStack();
            mileageVerificationFragment.showProgressIndicator(false);
            mileageVerificationFragment.updateConfirmButtonState();
            mileageVerificationFragment.updateMileageViews();
            mileageVerificationFragment.updateMileageViewsIfNecessary(mileageVerificationFragment.enrollmentManager.getMod3OdometerError());
          }
          else
          {
            showMileageVerificationFragmentForSPINReset();
          }
        }
        else if (!EnrollmentCodeVerificationFragment.TAG.equals(currentVisibleFragementTag))
        {
          showLoadingIndicator(false);
          final EnrollmentCodeVerificationFragment codeVerificationFragment = EnrollmentCodeVerificationFragment_.builder().startType().build();
          addFragmentToStack(codeVerificationFragment, EnrollmentCodeVerificationFragment.TAG);
        }
      }
      else if (startType == 3 || startType == 4)
      {
        showFragment(6);
      }
      else
      {
        EventBus.getDefault().post(new Main.PopFragmentEvent());
      }
    }
    else if (event.enrollmentStatus.isContractSigningRequired())
    {
      // Contract checks run only when the contract screen is not already visible, which avoids
      // pushing it twice.
      if (!EnrollmentContractFragment.TAG.equals(currentVisibleFragementTag))
      {
        validatePreconditionsBeforeShowingContract();
      }
    }
    else
    {
      // Without a contract, NKEY allocations go to nKey verification and all others to code
      // verification unless that screen is visible.
      if (vehicleEnrollmentManager.currentVehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.NKEY)
      {
        showNKeyVerificationFragment(currentVisibleFragementTag, false);
      }
      else if (!EnrollmentCodeVerificationFragment.TAG.equals(currentVisibleFragementTag))
      {
        showFragment(4);
      }
    }
  }

  /**
   * When the dialog is shown the cancel waits for the user's choice; a failed terms preload
   * bypasses the dialog and cancels at once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(EnrollmentProcess.CancelEnrollmentProcess event)
  {
    if (!event.preloadTermsOfServiceFailed && shouldShowConfirmCancellationDialog())
      return;
    vehicleEnrollmentManager.cancelEnrollmentProcess(true, false);
  }

  /**
   * The two terms handlers differ only in the consent type passed to the web screen with the
   * received HTML.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ShowEnrollmentTermsOfUsageEvent event)
  {
    showTermsOfServiceFragment(ConsentType.TERMS_OF_USE, event.htmlContent);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ShowEnrollmentDataPrivacyEvent event)
  {
    showTermsOfServiceFragment(ConsentType.DATA_PRIVACY, event.htmlContent);
  }

  /**
   * Maps ids 0 to 7 to the enrollment screens, adding a new instance to the stack; any other id
   * only logs a warning. Each call first requests the loading indicator to be hidden.
   */
  public final void showFragment(final int fragmentId)
  {
    showLoadingIndicator(false);
    switch (fragmentId)
    {
      case 0:
        final EnrollmentAddVehicleFragment findVinFragment = EnrollmentAddVehicleFragment_.builder().build();
        addFragmentToStack(findVinFragment, EnrollmentAddVehicleFragment.TAG);
      break;
      case 1:
        final EnrollmentFindVinFragment enrollmentFindVinFragment = EnrollmentFindVinFragment_.builder().build();
        addFragmentToStack(enrollmentFindVinFragment, EnrollmentFindVinFragment.TAG);
        break;

      case 2:
        final EnrollmentEnterVinFragment enrollmentEnterVinFragment = EnrollmentEnterVinFragment_.builder().build();
        addFragmentToStack(enrollmentEnterVinFragment, EnrollmentEnterVinFragment.TAG);
        break;

      case 3:
        final EnrollmentContractFragment enrollmentContractFragment = EnrollmentContractFragment_.builder().build();
        addFragmentToStack(enrollmentContractFragment, EnrollmentContractFragment.TAG);
        break;

      case 4:
        final EnrollmentCodeVerificationFragment enrollmentCodeVerificationFragment = EnrollmentCodeVerificationFragment_.builder().build();
        addFragmentToStack(enrollmentCodeVerificationFragment, EnrollmentCodeVerificationFragment.TAG);
        break;

      case 5:
        final EnrollmentTransferOfOwnershipFragment transferOfOwnershipFragment = EnrollmentTransferOfOwnershipFragment_.builder().build();
        addFragmentToStack(transferOfOwnershipFragment, EnrollmentTransferOfOwnershipFragment.TAG);
        break;

      case 6:
        final EnrollmentWelcomeFragment enrollmentWelcomeFragment = EnrollmentWelcomeFragment_.builder().build();
        addFragmentToStack(enrollmentWelcomeFragment, EnrollmentWelcomeFragment.TAG);
        break;
      case 7:
        final EnrollmentNKeyVerificationFragment enrollmentNKeyVerificationFragment = EnrollmentNKeyVerificationFragment_.builder().build();
        addFragmentToStack(enrollmentNKeyVerificationFragment, EnrollmentNKeyVerificationFragment.TAG);
        break;
      default:
        L.w("Unknown fragmentId found in " + TAG);
    }
  }

  /**
   * SPIN-reset variant of the nKey screen, built with startTypeFive instead of the plain builder
   * used by id 7.
   */
  private void showNKeyVerificationFragmentForSPINReset()
  {
    showLoadingIndicator(false);
    final EnrollmentNKeyVerificationFragment nKeyVerificationFragment = EnrollmentNKeyVerificationFragment_.builder().startTypeFive().build();
    addFragmentToStack(nKeyVerificationFragment, EnrollmentNKeyVerificationFragment.TAG);
  }

  private void showMileageVerificationFragmentForSPINReset()
  {
    showLoadingIndicator(false);
    final EnrollmentMileageVerificationFragment mileageVerificationFragment = EnrollmentMileageVerificationFragment_.builder().build();
    addFragmentToStack(mileageVerificationFragment, EnrollmentMileageVerificationFragment.TAG);
  }

  /**
   * Both terms types share one web screen, told apart by consentType.
   */
  private void showTermsOfServiceFragment(final ConsentType consentType, final String htmlData)
  {
    final EnrollmentToSWebFragment termsOfUseFragment = EnrollmentToSWebFragment_.builder()
       .consentType(consentType)
       .htmlData(htmlData)
       .build();
    addFragmentToStack(termsOfUseFragment, EnrollmentToSWebFragment.TAG);
  }

  /**
   * Returns true when the visible screen is guarded and a dialog was requested; each enrollment
   * step has its own headline, and only the contract and order confirmation step marks the dialog
   * as a contract screen.
   */
  private boolean shouldShowConfirmCancellationDialog()
  {
    final String currentVisibleFragmentTag = getCurrentVisibleFragmentTag();
    if(EnrollmentEnterVinFragment.TAG.equals(currentVisibleFragmentTag)) //Enrollmentstep 1
    {
      showConfirmEnrollmentCancellationDialog(R.string.Webview_Exit_Popup_Label_Enrollment1, false);
      return true;
    }
    else if (EnrollmentContractFragment.TAG.equals(currentVisibleFragmentTag) || EnrollmentOrderConfirmationFragment.TAG.equals(currentVisibleFragmentTag)) //Enrollmentstep 2
    {
      showConfirmEnrollmentCancellationDialog(R.string.Webview_Exit_Popup_Label_Enrollment2, true);
      return true;
    }
    else if (EnrollmentCodeVerificationFragment.TAG.equals(currentVisibleFragmentTag) ||
             EnrollmentNKeyVerificationFragment.TAG.equals(currentVisibleFragmentTag) ||
             EnrollmentMileageVerificationFragment.TAG.equals(currentVisibleFragmentTag)) //Enrollmentstep 3
    {
      showConfirmEnrollmentCancellationDialog(R.string.Webview_Exit_Popup_Label_Enrollment3, false);
      return true;
    }
    else if (EnrollmentTransferOfOwnershipFragment.TAG.equals(currentVisibleFragmentTag))
    {
      showConfirmEnrollmentCancellationDialog(R.string.Webview_Exit_Popup_Label_Default, false);
      return true;
    }
    return false;
  }

  /**
   * The contract-screen flag selects text from stringLocalizer instead of plain resources and is
   * also passed to the cancel call.
   */
  private void showConfirmEnrollmentCancellationDialog(int headline, final boolean isContractScreen)
  {
    String titleText;
    String messageText;
    String cancelButton;
    String continueButton;

    // Returning early while a dialog is pending prevents repeated back presses from opening
    // several dialogs.
    if(dialogShow) return ;

    if(isContractScreen)
    {
      titleText = stringLocalizer.getLocalizedString(headline);
      messageText = stringLocalizer.getLocalizedString(R.string.Webview_Exit_Popup_Text_v1);
      cancelButton = stringLocalizer.getLocalizedString(R.string.Webview_Exit_Popup_BTN_Cancel_v1);
      continueButton = stringLocalizer.getLocalizedString(R.string.Webview_Exit_Popup_BTN_Continue);
    }
    else
    {
      titleText = getString(headline);
      messageText = getString(R.string.Webview_Exit_Popup_Text_v1);
      cancelButton = getString(R.string.Webview_Exit_Popup_BTN_Cancel_v1);
      continueButton = getString(R.string.Webview_Exit_Popup_BTN_Continue);
    }


    dialogShow = true;
    new ConfirmDialog.Builder(getContext())
        .setTitle(titleText)
        .setCancelAction(new Runnable()
        {
          @Override
          public void run()
          {
            // Dismissing without a button choice re-enables the dialog for the next back press.
            dialogShow = false;
          }
        })
        .setMessage(messageText)
        .addButton(cancelButton, true, new Runnable()
        {
          @Override
          public void run()
          {
            // Kept true so no new dialog can open while the cancellation runs.
            dialogShow = true;
            vehicleEnrollmentManager.cancelEnrollmentProcess(true, isContractScreen);
          }
        })
        .addButton(continueButton, false, new Runnable()
        {
          @Override
          public void run()
          {
            // Continuing clears the guard and tells listeners that the flow goes on.
            dialogShow = false;
            EventBus.getDefault().post(new EnrollmentProcess.ConfirmationContinue());
          }
        })
        .show();
  }

  /**
   * If the nKey screen is already visible only its progress is hidden; otherwise the SPIN or
   * normal variant is pushed.
   */
  private void showNKeyVerificationFragment(String currentVisibleFragementTag, boolean isTransitionFromSPIN)
  {
    if (EnrollmentNKeyVerificationFragment.TAG.equals(currentVisibleFragementTag))
    {
      EnrollmentNKeyVerificationFragment nKeyVerificationFragment = (EnrollmentNKeyVerificationFragment) getCurrentVisibleChildFragmentFromBackStack();
      nKeyVerificationFragment.showProgressIndicator(false);
    }
    else
    {
      if (isTransitionFromSPIN)
        showNKeyVerificationFragmentForSPINReset();
      else
        showFragment(7);
    }
  }

  /**
   * Does nothing until both views exist; showing hides the child container and sets the toolbar,
   * hiding swaps back after a 1000 ms delay.
   */
  final void showLoadingIndicator(boolean show)
  {
    if (fragmentContainer != null && progressBar != null)
    {
      if (show)
      {
        fragmentContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
           .showArrowBackButton()
           .showTitle(getString(R.string.EM_Nav_AddVehicle)));
      }
      else
      {
        new Handler().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            // The delayed swap runs later, so it is skipped if the fragment is no longer attached
            // to its host.
            if (isAdded())
            {
              progressBar.setVisibility(View.GONE);
              fragmentContainer.setVisibility(View.VISIBLE);
            }
          }
        }, 1000);
      }
    }
  }

  /**
   * Opens the package details screen for the article's bundle id and name.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ShowPackageDetailsEvent event)
  {
    final EnrollmentArticle article = event.article;
    final EnrollmentPackageDetailsFragment PackageDetailsFragment =
            EnrollmentPackageDetailsFragment_.builder()
            .bundleId(article.getBundleId())
            .bundleName(article.getName())
            .build();
    addFragmentToStack(PackageDetailsFragment, EnrollmentPackageDetailsFragment.TAG);
  }

  /**
   * The contract screen is shown only when service info is present, the vehicle lacks a lifetime
   * licence, and every valid article maps to features; a lifetime licence is handed to the manager
   * instead of showing the contract.
   */
  private void validatePreconditionsBeforeShowingContract()
  {
    // Cleared first so features computed in an earlier attempt do not count for this check.
    bundleMappingManager.clearFeatureMaps();

    // check if all required serviceinfo is available
    if (vehicleEnrollmentManager.isEnrollingVehicleServiceInfoNotAvailable())
    {
      resetToVinVerification();
    }
    else if (vehicleEnrollmentManager.currentVehicleHasLifetimeLicense())
    {
      vehicleEnrollmentManager.handleVehicleWithLifetimeLicence();
    }
    else
    {
      boolean allFeaturesAvailable = true;
      // Stops at the first article whose features cannot be computed; with three articles where
      // the second fails, the third is never checked and the flow resets.
      for (EnrollmentArticle article : vehicleEnrollmentManager.filterValidEnrollmentArticle())
      {
        if (!bundleMappingManager.computeArticleFeatures(article))
        {
          allFeaturesAvailable = false;
          break;
        }
      }

      if (allFeaturesAvailable)
      {
        showFragment(3);
      }
      else
      {
        resetToVinVerification();
      }
    }
  }

  /**
   * Cancels without the first cancel flag, unlike the user-driven cancels, then asks for VIN
   * verification to restart and shows a general error.
   */
  private void resetToVinVerification()
  {
    vehicleEnrollmentManager.cancelEnrollmentProcess(false, false);
    EventBus.getDefault().post(new EnrollmentProcess.RestartVinVerification());
    InAppNotification.create(R.string.MSG_Short_ENR_Error, R.string.MSG_Long_ENR_General).post();
  }
}
