/*
 * Lets the current user pick a vehicle, either in the LOGIN usage context or in WOBMENU. updateUI
 * rebuilds garageContainer from accountManager.getCurrentUser(). In demo mode each demo vehicle
 * logs in the demo user. Otherwise vehicles are listed active-first, and clicking one shows the
 * splash screen and finishes the login with a flag that depends on usageContext; a user without
 * vehicles gets an empty-state text instead. The list is rebuilt on vehicle-user or metadata
 * changes and on cancelled enrollment while the fragment is registered between onResume and
 * onPause. In the LOGIN context, back press asks for confirmation before logging out.
 */
package de.tellero.carnet.app.account.garage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.login.BaseLoginFragment;
import de.tellero.carnet.app.account.login.LoginContainerFragment;
import de.tellero.carnet.app.account.login.event.BackButtonDisableEvent;
import de.tellero.carnet.app.account.login.ui.AccountCarView;
import de.tellero.carnet.app.account.login.ui.AccountCarView_;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.ColorTheme;
import de.tellero.carnet.app.base.ui.DescriptionTextView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <h1>
 * Fragment to allow for the User to select a vehicle.
 * This fragment is used in the regular login process as well as in the MultiAccount Scenario.
 * <p>
 * This fragment MUST NOT be nested in a ChildFragment!
 * </h1>
 */
public class VehicleSelectionFragment extends BaseLoginFragment
{
	public static final String TAG = "VehicleSelectionFragment";

	Demonstrator demonstrator;
	StringFormatter stringFormatter;

	TextView introHeadlineText;
	TextView introSublineText;
	LinearLayout garageContainer;
	RoundAddButtonView btnAddNewVehicle;
	DescriptionTextView descriptionText;
	LoginSplashScreen loginSplashScreen;
	/**
	 * Compared only with LOGIN; when it is null, vehicle clicks take the non-login path and
	 * handleBackPress does not consume the press.
	 */
	UsageContext usageContext;

	@Override public final LoginSplashScreen getLoginSplashScreen()
	{
		return loginSplashScreen;
	}

	@Override public final LoginContainerFragment getLoginGarageContainerFragment()
	{
		// Always returns null, so callers of this fragment cannot rely on a container.
		L.w("Should not be called, VehicleSelectionFragment is not nested in ChildFragmentContainer!");
		return null;
	}

	@Override public void updateToolbar()
	{
		final ToolbarEvent.ConfigureToolbarElementsEvent toolBarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
		toolBarEvent.showArrowBackButton();
		toolBarEvent.setColorTheme(ColorTheme.BLUE_GRADIENT);
		if ( demonstrator.isInDemoMode() ) toolBarEvent.showTitle(getString(R.string.Login_Label_DemoVehicleSelection));
		else toolBarEvent.showTitle(getString(R.string.Login_Title_CarSelection));
		EventBus.getDefault().post(toolBarEvent);
		// The back button is re-enabled every time the toolbar is configured.
		EventBus.getDefault().post(new BackButtonDisableEvent(false));
	}

	@Override public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override public AnalyticsManager.AnalyticsEventName getAnalyticState()
	{
		return AnalyticsManager.AnalyticsEventName.VehicleSelectionScreen;
	}

	@Override public void onPause()
	{
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	public final void updateUI()
	{
		// Clearing first keeps repeated rebuilds from stacking duplicate car views.
		garageContainer.removeAllViews();

		// user is dereferenced without a null check in both branches, so updateUI requires a
		// current user.
		final User user = accountManager.getCurrentUser();
		AccountCarView lastCarView = null;

		if ( demonstrator.isInDemoMode() )
		{
			introHeadlineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle1,user.getNicknameOrEMailAsFallback()));
			introSublineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle2, getString(R.string.Login_Title_SelectVehicle3)));

			for(final VehicleMetadata vehicleMetadata : user.getUserVehicles().getVehicles())
			{
				lastCarView = getCarView(vehicleMetadata, new Runnable()
				{
					@Override public void run()
					{
						analyticsManager.fireDemoEvent();
						// Fires the demo analytics event before logging in the demo user with the
						// clicked vehicle.
						loginManager.loginDemoUser(vehicleMetadata);
					}
				});

				lastCarView.setBoldText(vehicleMetadata);

				// Active vehicles are inserted at index 0 and the others appended. Example: A
				// inactive, B active, C inactive gives [A], then [B, A], then [B, A, C]. Because
				// of this, the last view created is not always the last one on screen, which is
				// why the divider fix below reads the container's last child.
				if (lastCarView.isActiveVehicle)
				{
					garageContainer.addView(lastCarView, 0);
				}
				else
				{
					garageContainer.addView(lastCarView);
				}
			}

			// remove indent from divider of last element
			if (lastCarView != null)
			{
				((AccountCarView) garageContainer.getChildAt(garageContainer.getChildCount() - 1)).indentDivider(false);
			}

			// set description text for is in demo mode
			descriptionText.setVisibility(View.VISIBLE);
			descriptionText.setText(getString(R.string.Login_Label_Demo));

			// Binds the add button in its demo variant, next to the demo description.
			btnAddNewVehicle.bindDemoMode();
		}
		else
		{
			if( user.hasVehicles() )
			{
				introHeadlineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle1,user.getNicknameOrEMailAsFallback()));
				introSublineText.setText(stringFormatter.getString(R.string.Login_Title_SelectVehicle2, getString(R.string.Login_Title_SelectVehicle3)));

				// Collections.sort is stable, so active vehicles and inactive vehicles each keep
				// their relative order. Example: [A inactive, B active, C inactive] becomes [B, A,
				// C].
				final List<VehicleMetadata> vehicles = new ArrayList<VehicleMetadata>(user.getUserVehicles().getVehicles());
				// Sorts a copy of the list returned by getVehicles so the active vehicle comes
				// first. Two active or two inactive vehicles compare equal.
				Collections.sort(vehicles, new Comparator()
				{
					@Override public int compare(Object vm1, Object vm2)
					{
						final VehicleMetadata vehicleMetadata1 = (VehicleMetadata) vm1;
						final VehicleMetadata vehicleMetadata2 = (VehicleMetadata) vm2;

						if (vehicleMetadata1.isActiveVehicle() == vehicleMetadata2.isActiveVehicle()) return 0;

						// active vehicle comes first
						if (vehicleMetadata1.isActiveVehicle()) return -1;
						return 1;
					}
				});

				for(final VehicleMetadata vehicleMetadata : vehicles)
				{
					lastCarView = getCarView(vehicleMetadata, new Runnable()
					{
						@Override public void run()
						{
							// On click the splash screen shows the loading state and the toolbar
							// shows a progress title before the login is finished.
							loginSplashScreen.setDataLoadingState(vehicleMetadata);
							loginSplashScreen.setVisibility(View.VISIBLE);

							final ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();
							toolbarEvent.showTitle(getString(R.string.Overall_Title_Car_Net_Short));
							toolbarEvent.showProgress();
							EventBus.getDefault().post(toolbarEvent);

							// LOGIN finishes with false; any other value, including null, fires
							// the multi-account analytics event and passes true.
							if( usageContext == UsageContext.LOGIN )
							{
								loginManager.finishLoginProcess(vehicleMetadata, false);
							}
							else
							{
								analyticsManager.fireMultiAccountVehicleSelectEvent();
								loginManager.finishLoginProcess(vehicleMetadata, true);
							}
						}
					});
					// Vehicles are appended in sorted order, so lastCarView is also the last child
					// and its divider can be changed directly below.
					garageContainer.addView(lastCarView);
				}

				// remove indent from divider of last element
				if (lastCarView != null)
				{
					lastCarView.indentDivider(false);
				}

				descriptionText.setVisibility(View.GONE);
				btnAddNewVehicle.bind();
			}
			else
			{   // no vehicles connected
				// Empty state: no car views are added and the add button is not bound in this
				// branch.
				introHeadlineText.setText(getString(R.string.Login_Title_SelectVehicle4));
				introSublineText.setText(getString(R.string.Login_Title_SelectVehicle5));
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setText(getString(R.string.Login_Desc_EmptySelection));
			}
		}
	}

	@Override public boolean handleBackPress()
	{
		// Only the LOGIN context consumes the back press; otherwise false lets the default
		// handling run.
		if(usageContext == UsageContext.LOGIN)
		{
			final User user = accountManager.getCurrentUser();
			if( user == null )
			{
				// With no current user there is nothing to confirm, so logout happens immediately.
				accountManager.logout();
				return true;
			}

			// Logout runs only from the Okay button; Cancel just closes the dialog. The press is
			// consumed as soon as the dialog is shown.
			new ConfirmDialog.Builder(getContext())
					.setTitle(R.string.Login_Popup_Title_Logout)
					.setMessage(stringFormatter.getString(R.string.Login_Popup_Text,user.getNicknameOrEMailAsFallback()))
					.addButton(R.string.Overall_BTN_Okay, true,
							new Runnable()
							{
								@Override public void run()
								{
									accountManager.logout();
								}
							})
					.addButton(R.string.Overall_BTN_Cancel, false)
					.show();
			return true;
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(final DataChangedEvent event)
	{
		// Other data changes are ignored, so the list is rebuilt only when vehicle users or
		// metadata change.
		if( event.isDataChangedForService(Service.VEHICLE_USERS) || event.isMetaDataChanged() ) // is vehicle user data changed?
		{
			L.d("Update Vehicle Selection Fragment from Data change event, is Meta = "+event.isMetaDataChanged());
			updateUI();
		}
	}

	@Override public void onEvent(final EnrollmentProcess.EnrollmentCanceled event)
	{
		// Lets the base class handle the cancellation before the vehicle list is rebuilt.
		super.onEvent(event);
		updateUI();
	}

	private AccountCarView getCarView(final VehicleMetadata vehicleMetadata, final Runnable onClickRunnable)
	{
		// Each car view gets its click action, takes the deactivated look if either HMI or spin is
		// disabled, and starts with an indented divider; updateUI removes the indent from the last
		// one.
		final AccountCarView accountCarView = AccountCarView_.build(getContext());
		accountCarView.bindUserVehicle(vehicleMetadata,onClickRunnable);
		if( vehicleMetadata.isHmiDisabled() || vehicleMetadata.isSpinDisabled() )
		{
			accountCarView.showVehicleAsDeactivated(vehicleMetadata);
		}
		accountCarView.indentDivider(true);
		return accountCarView;
	}

	/**
	 * LOGIN makes vehicle clicks finish the login with false and turns on the logout confirmation
	 * for back press; WOBMENU fires the multi-account analytics event and passes true.
	 */
	public enum UsageContext
	{
		LOGIN,
		WOBMENU
	}
}
