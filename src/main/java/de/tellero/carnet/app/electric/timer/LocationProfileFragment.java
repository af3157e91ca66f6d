/*
 * Edits one location profile held by the departure timer manager. setupViews fills the name field,
 * the function selection, two sliders and the night rate view from the manager's selectedProfile,
 * and the listeners mark the screen dirty only when setupViews is false. Between onResume and
 * onPause the fragment is registered on the event bus and handles data changes and the toolbar's
 * cancel and synchronize events. Synchronizing writes the view values back into the profile, flags
 * a sync on the manager and saves, while cancelling reloads the timers. The dirty flag, the name
 * validity and the manager's sync flag decide which toolbar updateToolbar posts.
 */
package de.tellero.carnet.app.electric.timer;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.DescriptionTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.electric.timer.events.TimerProfileToolbar;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileFunctionView;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileNightRateView;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationProfileFragment extends BaseFragment {

    public static final String TAG = LocationProfileFragment.class.getSimpleName();

    Textfield profileNameInput;
    DescriptionTextView deleteNotPossibleHint;
    Button deleteButton;
    ScrollView scrollView;
    LocationProfileNightRateView nightRateView;
    LocationProfileFunctionView profileFunctionSelection;
    LinearLayout profileContainer;
    LinearLayout chargingSettingsContainer;
    SliderView maxBatteryLevelSlider;
    SliderView maxCurrentSlider;
    String percentUnit;
    String ampereUnit;

    /**
     * Shared with DeleteLocationProfileRunnable: selectedProfile, the sync flag and the dirty
     * timer set are read and written both here and there.
     */
    DepartureTimerManager departureTimerManager;

    /**
     * Starts true, so Sync stays enabled until the name validators report otherwise; changed only
     * in onValidationChanged.
     */
    boolean profileNameValid = true;
    /**
     * True only while setupViews runs, so listeners fired by the programmatic view updates leave
     * dirty untouched.
     */
    boolean setupViews;
    /**
     * Set by any user edit. It selects the two-button toolbar, triggers the unsaved-changes dialog
     * on back, and blocks rebuilding the views on data changes. It is cleared only in
     * initOrDismissFragment.
     */
    boolean dirty;

    public LocationProfileFragment() {
        super();
    }

    /**
     * Expects a selected profile on the manager. Runs on first setup, after a cancel or a save of
     * an existing profile, and on data changes while the screen is clean.
     */
    final void setupViews() {
        // avoid marking the screen dirty through change listeners while the views are set up
        setupViews = true;

        // The finally block resets setupViews even on the early return or an exception, so later
        // user edits count as dirty again.
        try {
            final TimerProfile selectedProfile = departureTimerManager.selectedProfile;

            // go back if this profile is invalid
            if (selectedProfile.isInvalid()) {
                ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
                return;
            }

            // setup profile name
            profileNameInput.setTextInput(selectedProfile.getProfileName());
            // Both validators run on every text change, and their combined result reaches
            // onValidationChanged below, which enables or disables Sync.
            profileNameInput.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new NonSpecialCharactersValidator(getString(R.string.Textfield_Verification_SpecialSigns)));
            profileNameInput.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new MinLengthValidator(getString(R.string.Textfield_Verification_Empty)));
            profileNameInput.requestFocus();

            profileNameInput.setTextfieldListener(new Textfield.TextfieldListener() {
                @Override
                public void textChanged(Textfield textfield, String input, boolean fromUser) {
                    // Text set by setTextInput during setup arrives here too; the guard keeps it
                    // from marking the screen dirty.
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }

                @Override
                public void onTextfieldAction(Textfield textfield, int actionId) {
                    // Only the Done action closes the keyboard and drops focus; other IME actions
                    // are ignored.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        AndroidUtils.closeKeyboard(getContext(), profileNameInput);
                        textfield.clearFocus();
                    }
                }

                @Override
                public void onValidationChanged(boolean isValid) {
                    // Only a change in validity refreshes the toolbar, so repeated results of the
                    // same kind post nothing.
                    if (profileNameValid != isValid) {
                        profileNameValid = isValid;
                        updateToolbar();
                    }
                }
            });

            // setup function selection
            profileFunctionSelection.setupChargingFunctionSection(selectedProfile);
            profileFunctionSelection.setStateChangedListener(new LocationProfileFunctionView.StateChangedListener() {
                @Override
                public void selectedFunctionChanged(LocationProfileFunctionView.LocationProfileFunction function) {
                    // Visibility follows the selection even during setup; only the dirty marking
                    // is suppressed there.
                    refreshChargingSettingsVisibility(function);

                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            // setup charging settings
            final LocationProfileFunctionView.LocationProfileFunction initialSelectedFunction = profileFunctionSelection.getSelectedFunction();
            // Visibility is applied explicitly here from the selection the view holds after
            // setupChargingFunctionSection.
            refreshChargingSettingsVisibility(initialSelectedFunction);

            final int targetChargeLevel = selectedProfile.getTargetChargeLevel();
            // Slider positions are tenths of the charge level: a target of 80 becomes position 8,
            // which getTextForValue displays as "80".
            maxBatteryLevelSlider.setValue(getMaxBatteryLevelSliderValue(targetChargeLevel));

            final int chargeMaxCurrent = selectedProfile.getChargeMaxCurrent();
            maxCurrentSlider.setValue(AmpereLevelUtils.getAmpereLevelSliderValue(chargeMaxCurrent));

            // Positions go up to 10, and each is displayed times ten, so position 10 reads 100
            // with the percent unit.
            maxBatteryLevelSlider.initialize(new SliderView.SliderConfiguration() {
                @Override
                public int getInitialValue() {
                    return getMaxBatteryLevelSliderValue(targetChargeLevel);
                }

                @Override
                public CharSequence getTextForValue(int value) {
                    return String.valueOf(value * 10);
                }

                @Override
                public CharSequence getUnitText(int value) {
                    return percentUnit;
                }

                @Override
                public int getMaxValue() {
                    return 10;
                }

                @Override
                public int getTextColorForValue(int value) {
                    return (ContextCompat.getColor(getContext(), R.color.seat_white));
                }
            });
            maxBatteryLevelSlider.setSliderListener(new SliderView.SliderListener() {
                @Override
                public void onValueChanged(int value) {
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            // Positions go up to 3. AmpereLevelUtils supplies the text for each position, and the
            // top position is shown without a unit.
            maxCurrentSlider.initialize(new SliderView.SliderConfiguration() {
                @Override
                public int getInitialValue() {
                    return AmpereLevelUtils.getAmpereLevelSliderValue(chargeMaxCurrent);
                }

                @Override
                public CharSequence getTextForValue(int value) {
                    return AmpereLevelUtils.getAmpereLevelSliderText(getContext(), value);
                }

                @Override
                public CharSequence getUnitText(int value) {
                    if (value == 3) {
                        // no unit text for the highest slider value
                        return "";
                    } else {
                        return ampereUnit;
                    }
                }

                @Override
                public int getMaxValue() {
                    return 3;
                }

                @Override
                public int getTextColorForValue(int value) {
                    return (ContextCompat.getColor(getContext(), R.color.seat_white));
                        
                }
                
            });
            // listen to slider value changes
            maxCurrentSlider.setSliderListener(new SliderView.SliderListener() {
                @Override
                public void onValueChanged(int value) {
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            nightRateView.updateUI(selectedProfile);
            nightRateView.setStateChangedListener(new LocationProfileNightRateView.StateChangedListener() {
                @Override
                public void nightRateActivationChanged(boolean nightRateEnabled) {
                    if (!setupViews && nightRateEnabled) {
                        // Scrolling to the bottom is posted to the view so it runs on a later pass
                        // of the main thread rather than inside this callback.
                        nightRateView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });
                    }

                    // Both enabling and disabling the night rate count as an edit; only enabling
                    // also scrolls.
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }

                }

                @Override
                public void nightRateChanged() {
                    if (!setupViews) {
                        dirty = true;
                        updateToolbar();
                    }
                }
            });

            setupDeleteButton(selectedProfile);

            // disable UI elements while a synchronization is in progress
            final boolean allowModification = !departureTimerManager.timersAndProfilesSyncInProgress;

            // While a sync runs, the delete button is hidden and every input is disabled, so
            // nothing can be edited until the next rebuild.
            if (allowModification) {
                setupDeleteButton(selectedProfile);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            profileFunctionSelection.setEnabled(allowModification);
            maxBatteryLevelSlider.setEnabled(allowModification);
            maxCurrentSlider.setEnabled(allowModification);
            profileNameInput.setEnabled(allowModification);
            nightRateView.setEnabled(allowModification);

            // automate the layout changes
            LayoutTransition transition = new LayoutTransition();
            // CHANGING is off by default in LayoutTransition; enabling it animates layout changes
            // inside profileContainer.
            transition.enableTransitionType(LayoutTransition.CHANGING);
            profileContainer.setLayoutTransition(transition);

        } finally {
            setupViews = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while the fragment is resumed, so the handlers below, all on the
        // main thread, run only for a visible screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {

        final TimerProfile selectedProfile = departureTimerManager.selectedProfile;
        // A new, not yet saved profile always gets the Cancel/Sync toolbar, even with no edits.
        final boolean newProfile = (selectedProfile != null && selectedProfile.isNewProfile());

        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent;

        if (dirty || newProfile) {
            toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new TimerProfileToolbar.CancelSynchronizeEvent(),
                            getString(R.string.Overall_BTN_Sync), new TimerProfileToolbar.PerformSynchronizeEvent());
            // An invalid name keeps Cancel usable but disables Sync.
            if (!profileNameValid) {
                toolbarEvent.disableRightButton();
            }
        } else {
            toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                    .showArrowBackButton()
                    .showTitle(getString(R.string.RDT_Profile_TopBar_Profile));

            // Progress appears only in the back-arrow layout; with pending edits the two buttons
            // are shown whether or not a sync is running.
            if (departureTimerManager.timersAndProfilesSyncInProgress) {
                toolbarEvent.showProgress();
            }
        }
        EventBus.getDefault().post(toolbarEvent);
    }

    @Override
    public boolean handleBackPress() {

        if (dirty) {
            // The dialog's confirm and dismiss actions post the same synchronize and cancel events
            // the toolbar buttons post, so the handlers below serve both.
            UnsavedChangesGuardianDialog dialog = new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new TimerProfileToolbar.PerformSynchronizeEvent())
                    .withDismissActionEvent(new TimerProfileToolbar.CancelSynchronizeEvent());
            dialog.show(getContext());
            return true;
        } else {
            // discard local changes by reloading the departure timers
            departureTimerManager.loadDepartureTimers();
        }
        // Returns false, so the back press is not reported as handled here.
        return false;
    }

    @SuppressWarnings("unused") // catches Eventbus events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {

        // Reacts only to changes for the remote departure timer service or to metadata. Branches
        // are checked in order: flight or garage mode goes to the main menu, a disabled but
        // available feature closes this screen, and only a clean screen is rebuilt.
        if (event.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || event.isMetaDataChanged()) {
            if (isVehicleInFlightOrGarageMode()) {
                EventBus.getDefault().post(new Main.ShowMainMenuEvent());
            } else if (departureTimerManager.getDepartureTimerFeature().isDisabledAndAvailable()) {
                ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
            } else if (!dirty) {
                // Rebuilds the views from the manager's current profile unless there are unsaved
                // edits.
                setupViews();
                updateToolbar();
            }
        }
    }

    @SuppressWarnings("unused") // catches Eventbus events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerProfileToolbar.CancelSynchronizeEvent event) {
        // reload timers
        final boolean isNewProfile = departureTimerManager.selectedProfile.isNewProfile();
        departureTimerManager.loadDepartureTimers();
        // A new profile closes the screen; an existing one is redrawn with dirty cleared.
        initOrDismissFragment(isNewProfile);
    }

    @SuppressWarnings("unused") // catches Eventbus events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimerProfileToolbar.PerformSynchronizeEvent event) {

        // Nothing is written or saved if the name fails validation.
        if (profileNameInput.validate().isNotOk()) {
            return;
        }

        final TimerProfile selectedProfile = departureTimerManager.selectedProfile;

        if (selectedProfile != null) {
            // store profile name
            if (!profileNameInput.getTextInput().isEmpty()) {
                String profileName = profileNameInput.getTextInput();
                if (profileName != null && profileName.length() > 20) {
                    profileName = profileName.substring(0, 20);
                }
                selectedProfile.setProfileName(profileName);
            }

            // store function selection
            profileFunctionSelection.updateModel(selectedProfile);

            // store charging settings
            if (selectedProfile.isOperationCharging()) {
                // Charging values are written only when the function stored just above involves
                // charging. The current slider position is mapped back to amperes with the current
                // vehicle's metadata, and the level position times ten gives the percent, so
                // position 7 stores 70.
                selectedProfile.setChargeMaxCurrent(
                        AmpereLevelUtils.getAmpereLevelFromSliderValue(dataSyncManager.getCurrentVehicle().getMetadata(),
                                maxCurrentSlider.getValue()));
                selectedProfile.setTargetChargeLevel(maxBatteryLevelSlider.getValue() * 10);
            }

            // store night rate configuration
            nightRateView.updateModel(selectedProfile);
        }

        // Read before setNewProfile(false) below; otherwise a profile created on this screen would
        // not close it after saving.
        final boolean isNewProfile = (selectedProfile != null && selectedProfile.isNewProfile());

        // update timers & profiles
        L.v("Save location profiles");
        if (departureTimerManager.selectedProfile != null) {
            departureTimerManager.selectedProfile.setNewProfile(false);
        }
        // Marks the sync as running and clears the manager's dirty state and pending timers before
        // saving; a rebuilt screen then disables its inputs.
        departureTimerManager.timersAndProfilesSyncInProgress = true;
        departureTimerManager.departureTimersDirty = false;
        departureTimerManager.dirtyTimers.clear();
        departureTimerManager.saveTimersAndProfiles(null, true, true);

        // Without a selected profile there is nothing left to show, so the screen closes.
        initOrDismissFragment(isNewProfile || selectedProfile == null);
    }

    /**
     * Either closes this child screen, or clears dirty before rebuilding, so updateToolbar and
     * later data changes see a clean screen.
     */
    private void initOrDismissFragment(boolean isNewProfile) {
        if (isNewProfile) {
            // dismiss fragment
            ((DepartureTimerMainFragment) getParentFragment()).popCurrentChildFragment();
        } else {
            // reset screen
            dirty = false;
            setupViews();
            updateToolbar();
        }
    }

    /**
     * Only the two charging functions show the charging settings; every other function hides them.
     */
    final void refreshChargingSettingsVisibility(LocationProfileFunctionView.LocationProfileFunction function) {
        switch (function) {
            case CHARGING:
            case CHARGING_AND_CLIMATISATION:
                chargingSettingsContainer.setVisibility(View.VISIBLE);
                break;

            default:
                chargingSettingsContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Divides by 10 and rounds to the nearest position with Math.round: 75 gives 7.5, which rounds
     * to 8, and 74 gives 7.
     */
    static int getMaxBatteryLevelSliderValue(float maxBatteryLevelValue) {
        return Math.round(maxBatteryLevelValue / 10);
    }

    /**
     * Shows the delete button when deletion is allowed; otherwise hides it and, for an already
     * saved profile, shows the reason as a hint.
     */
    private void setupDeleteButton(final TimerProfile profile) {
        if (canDeleteLocationProfile(profile)) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteNotPossibleHint.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            if (!profile.isNewProfile()) {
                deleteNotPossibleHint.setVisibility(View.VISIBLE);
                deleteNotPossibleHint.setText(getDeleteNotPossibleHint(profile));
            }
        }
    }

    private boolean canDeleteLocationProfile(TimerProfile profile) {
        // Profile ID 1 can never be deleted, and neither can a profile the manager reports as in
        // use or one not yet saved.
        return profile.getProfileID() != 1
                && !departureTimerManager.isSelectedLocationProfileInUse()
                && !profile.isNewProfile(); // non-persisted profile selected
    }

    private String getDeleteNotPossibleHint(TimerProfile selectedProfile) {

        // The in-use reason takes precedence over ID 1; a profile with neither reason gets an
        // empty hint.
        if (departureTimerManager.isSelectedLocationProfileInUse()) {
            return getString(R.string.RDT_Profile_Label_Connected);
        }

        if (selectedProfile.getProfileID() == 1) {
            return getString(R.string.RDT_Profile_Label_NoDelete);
        }

        return "";
    }
}
