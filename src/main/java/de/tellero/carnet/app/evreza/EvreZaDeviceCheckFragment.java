/*
 * Runs the device-check step of the key setup. On resume it asks the manager whether a key can be
 * created or a secure element exists, and starts an eligibility check when one is needed. The
 * outcome is handled by the OnlineHardwareTestResult handler, which picks the next screen in the
 * parent PermissionMainFragment: installation, device ready, PIN verification, a dialog, or the
 * main screen. A main-looper handler shows the "continue later" container after a delay and
 * debounces re-evaluation. reset() cancels both runnables and clears inProgress, and results that
 * arrive while the app is in the background are replayed on the next resume.
 */
package de.tellero.carnet.app.evreza;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.base.AppLifecycleManager;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.model.eligibility.EvreZaMobileDevice;
import de.tellero.carnet.app.evreza.model.voucher.KeyVoucherList;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.model.EligibilityCheckSource;
import de.tellero.carnet.app.evreza.ui.model.SetupType;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.state.vehicle.operationlist.SecurityLevel;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to show the Device check in DKY flow.
 */
public class EvreZaDeviceCheckFragment extends EvreZaSetupBaseFragment
{

	LinearLayout llContinueLaterContainer;

	TextView tvBtnContinueInBackground;

	CircularLoadingAnimationView loadingAnimationView;

	TextView tvInvitationInfo;

	TextView tvDurationDescription;

	protected AppLifecycleManager lifecycleManager;

	AppPreferences_ preferences;

	/**
	 * Prevents a second eligibility check from starting. It is set just before checkEligibility
	 * and cleared only by reset().
	 */
	private volatile boolean inProgress;
	public static final String TAG = EvreZaDeviceCheckFragment.class
			.getName();

	/**
	 * When null, onStart schedules the "continue later" container and the setup type can be
	 * INVITE_AND_CREATE. When set, invitation info is shown and a creatable key goes straight to
	 * installation.
	 */
	String permissionVinId;

	/**
	 * 10000 ms, so the container appears 10 seconds after onStart.
	 */
	private int delayTimeMillis = 10000;

	private Handler handler;

	// Set when the hardware test result arrives while the app is in background.
	private boolean resumeAfterOnlineHardwareTestResult = false;

	@Override
	protected final void init()
	{
		// The base init registers for events, checks the permission and calls updateUI, which does
		// nothing here. The views must already be bound.
		super.init();
		llContinueLaterContainer.setVisibility(View.GONE);
		tvInvitationInfo.setVisibility(View.GONE);
		loadingAnimationView.setIcon(R.drawable.icn_empty_state_smartphone_check_c01);

		// Created only in init, so onStart relies on init having run first.
		handler = new Handler(getContext().getMainLooper());
		evreZaUiManager.setActualPermissionId(permissionVinId);
	}

	/**
	 * Created with the fragment instance and bound to the looper of the thread that constructs it.
	 * onResume uses it to defer the device check until onResume has returned.
	 */
	private Handler workaround = new Handler();

	@Override
	public void onStart()
	{
		super.onStart();
		if (permissionVinId == null)
		{
			handler.postDelayed(delayVisibility, delayTimeMillis);
		}
		else
		{
			tvInvitationInfo.setVisibility(View.VISIBLE);
		}
	}

	private Runnable delayVisibility = new Runnable()
	{
		@Override
		public void run()
		{
			// Skips showing the container if the fragment is no longer visible when the delay
			// expires.
			if (isVisible())
			{
				llContinueLaterContainer.setVisibility(View.VISIBLE);
			}
		}
	};

	final void continueInBackground()
	{
		// An owned permission id leads to the invitations tab plus a sticky ShowProgress event.
		// Otherwise the main screen is shown. Both paths cancel the pending container.
		if (evreZaUiManager.isPermissionIdOwned(permissionVinId))
		{
			if (handler != null)
			{
				handler.removeCallbacks(delayVisibility);
			}
			showInvitationFragment();
			EventBus.getDefault().postSticky(new EvreZaEvents.ShowProgress());
		}
		else
		{
			if (handler != null)
			{
				handler.removeCallbacks(delayVisibility);
			}
			showDKYMainFragment();
		}
	}

	@Override
	public boolean handleBackPress()
	{
		if (handler != null)
		{
			handler.removeCallbacks(delayVisibility);
			// Cancels both pending runnables so neither fires behind the abort dialog. Returning
			// true consumes the back press.
			handler.removeCallbacks(debounce);
		}
		showAbortSetupDialog();
		return true;
	}

	// Re-evaluates the hardware test result after a delay.
	private Runnable debounce = new Runnable()
	{
		@Override
		public void run()
		{
			// Ignores the debounce after the fragment is detached. It clears the deferred flag
			// before evaluating so the result is not also replayed on resume.
			if (isAdded())
			{
				resumeAfterOnlineHardwareTestResult = false;
				onEvent(new EvreZaEvents.OnlineHardwareTestResult());
			}
		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		// Replays a result that arrived while the app was in the background.
		if (resumeAfterOnlineHardwareTestResult)
		{
			resumeAfterOnlineHardwareTestResult = false;
			onEvent(new EvreZaEvents.OnlineHardwareTestResult());
		}
		else
		{
			workaround.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Removing the callback before posting keeps one pending evaluation. For
					// example, two resumes one second apart give a single evaluation 3 seconds
					// after the second resume.
					if (evreZaUiManager.canCreateKey())
					{
						preferences.checkFromSetup().put(true);
						if (handler != null)
						{
							handler.removeCallbacks(debounce);
							handler.postDelayed(debounce, 3000);
						}
					}
					else if (evreZaUiManager.isSecureElementAvailable())
					{
						// The early return skips the fallback below while the check runs; its
						// result arrives later as an event.
						if (!inProgress && !evreZaManager.isEligibilityCheckRunning())
						{
							inProgress = true;
							EvreZaMobileDevice mobileDevice = new EvreZaMobileDevice();
							SetupType setupType;
							// With no permission id and no vTAN mode, the type is
							// INVITE_AND_CREATE; any other combination gives CREATE.
							if (permissionVinId == null &&
									!evreZaUiManager.isVtanMode())
							{
								setupType = SetupType.INVITE_AND_CREATE;
							}
							else
							{
								setupType = SetupType.CREATE;
							}
							evreZaManager.checkEligibility(mobileDevice, null,
									EligibilityCheckSource.SETUP, false, setupType);
							return;
						}
					}
					else
					{
						// Without a secure element, the result is evaluated at once.
						preferences.checkFromSetup().put(true);
						onEvent(new EvreZaEvents.OnlineHardwareTestResult());
						return;
					}

					// Reached after the debounce is scheduled, or when a check was skipped because
					// inProgress was set. It fires at once only if a key still cannot be created
					// and no check is running.
					if (!evreZaUiManager.canCreateKey() && !evreZaManager.isEligibilityCheckRunning())
					{
						preferences.checkFromSetup().put(true);
						onEvent(new EvreZaEvents.OnlineHardwareTestResult());
					}
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EvreZaEvents.OnlineHardwareTestResult event)
	{
		// A result that arrives in the background is only flagged; onResume handles it later.
		if (lifecycleManager.isAppInBackground())
		{
			resumeAfterOnlineHardwareTestResult = true;
		}
		else
		{
			// Stops the animation and pending runnables before any navigation.
			reset();
			if (evreZaUiManager.canCreateKey())
			{
				if (permissionVinId != null)
				{
					((PermissionMainFragment) getParentFragment())
							.startInstallation(false);
				}
				else
				{
					SecurityLevel securityLevel = dataSyncManager.getCurrentVehicle()
							.getMetadata().getOperationList().getSecurityLevel();
					// For security levels other than HG_3, nothing further happens here.
					if (securityLevel == SecurityLevel.HG_3)
					{
						if (evreZaUiManager.isVtanMode())
						{
							((PermissionMainFragment) getParentFragment()).showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_DEVICE_READY_ID);
						}
						else
						{
							KeyVoucherList dkvl = dataSyncManager.getCurrentVehicle()
									.getEvreZaVoucherList();
							// The checks run in order: invalid voucher data, then zero free
							// vouchers, then invalid key status, then ID verification. Only when
							// none of them applies does PIN verification start.
							if (dkvl.isVoucherDataInvalid())
							{
								KeyDialogs.showKeyInvalidDialog(getContext(), new KeyInvalidOkayRunnable(this));
							}
							else if (dkvl.getVoucherFreeCount() == 0)
							{
								KeyDialogs.showNoFreeVoucherDialog(getContext(), new NoFreeVoucherOkayRunnable(this));
							}
							else if (evreZaManager.getKeyStatus().isInvalid)
							{
								showDKYMainFragment();
								KeyDialogs.postHeadlineNotification(R.string.Task_DKY_InstallKey, R.string.MSG_Short_DKY_NotCreated, R.string.MSG_Long_DKY_NotCreated);
							}
							else if (evreZaManager.isIdVerificationRequired())
							{
								((PermissionMainFragment) getParentFragment()).showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_INSTALL_SE_ID);
							}
							else if (evreZaManager.isIdVerificationRequired() && !evreZaUiManager.needsKeyCreation(evreZaManager.getKeyStatus()))
							{
								// no action
							}
							else
							{
								((PermissionMainFragment) getParentFragment()).startSecurityPinVerification(ServiceOperation.DKY_CREATION);
							}
						}
					}
				}
			}
			else
			{
				// When no key can be created, an owned permission id shows the invitations tab and
				// the failure popup; otherwise the main screen is shown.
				if (evreZaUiManager.isPermissionIdOwned(permissionVinId))
				{
					showInvitationFragment();
					EventBus.getDefault().post(new EvreZaEvents.ShowDeviceCheckFailedPopup());
				}
				else
				{
					showDKYMainFragment();
					L.e("EvreZaDeviceCheckFragment: something went wrong");
				}
			}
		}
	}

	private void reset()
	{
		inProgress = false;
		if (loadingAnimationView != null)
		{
			loadingAnimationView.stopAnimation();
		}
		if (handler != null)
		{
			handler.removeCallbacks(delayVisibility);
			handler.removeCallbacks(debounce);
		}
	}

	final void showDKYMainFragment()
	{
		// Resets first so no runnable fires after the fragment is replaced.
		reset();
		((PermissionMainFragment) getParentFragment())
				.showMainFragmentForDky();
	}

	private void showInvitationFragment()
	{
		showDKYMainFragment();
		// Posted as a sticky event, so a tab fragment that subscribes later still receives the
		// selection.
		EventBus.getDefault().postSticky(new PermissionTabFragment.SelectTabEvent(PermissionTabFragment.PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EvreZaEvents.RequestVTanResult event)
	{
		// An expired or missing vTAN returns to the main screen; otherwise the vTAN entry step
		// opens.
		if (evreZaUiManager.isVTanExpiredOrMissing())
		{
			showDKYMainFragment();
		}
		else
		{
			((PermissionMainFragment) getParentFragment())
					.showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_VTAN_ENTRY_ID);
		}
	}

	@Override
	public void updateToolbar()
	{
		final ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent())
				.showTitle(getString(R.string.DKY_Topbar_DeviceCheck_Title));

		EventBus.getDefault().post(toolbarEvent);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event)
	{
		showAbortSetupDialog();
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EvreZaEvents.ShowWebPortalEvent event)
	{
		AndroidUtils.openExternalLink(getContext(), customerWebPortalURLAssembler.assembleTotalCodeAndCountryCode(event.linkResourceId));
	}

	/**
	 * Empty on purpose; the base class calls it from init and onResume.
	 */
	@Override
	protected final void updateUI()
	{
	}
}
