/*
 * Edits one speed alert definition held as the alerts manager's current selection. init binds the
 * slider, name field and schedule picker to it, and slider moves or name edits mark the model
 * dirty. Leaving through back or the Next toolbar action copies the view values into that
 * definition and hands it to the manager as an add or an update, then clears the selection. Event
 * bus subscriptions, live only between onResume and onPause, handle Next, Cancel and saved-list
 * events. The saved event re-selects the fresh copy by id and runs init again.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.model.PeriodicSchedule;
import de.tellero.carnet.app.alerts.base.model.SimpleSchedule;
import de.tellero.carnet.app.alerts.base.ui.SelectTimeIntervalView;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertCancelEvent;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertToolbar;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedAlertEditFragment extends BaseFragment implements Textfield.TextfieldListener {

    public static final String TAG = "SpeedAlertEditFragment";

    /**
     * Holds the selected definition, the definition list and the read-mode, disabled and sync
     * flags this screen reads; the subclass assigns it in onCreate.
     */
    AlertsManager alertsManager;

    StringFormatter stringFormatter;

    /**
     * Decides km/h or mph for the slider range, the unit label and the conversion applied on save.
     */
    UnitSpec unitSpec;

    /**
     * The view fields are bound in the subclass's onViewChanged and set to null in onDestroyView,
     * so they are only usable between those two calls.
     */
    Textfield tfRemoteSpeedAlertName;

    SelectTimeIntervalView selectTimeInterval;

    Button btnDeleteRemoteSpeedAlert;

    SliderView speedThresholdSlider;

    LinearLayout speedAlertContainer;

    /**
     * Last validity reported by the name field; it starts true so a fresh field does not disable
     * Next, and the toolbar is rebuilt only when it flips.
     */
    private boolean speedalertNameValid = true;
    /**
     * True while the name differs from createSpeedAlertName for the current slider value; while
     * false, slider moves overwrite the name.
     */
    boolean isTextAltered = false;
    /**
     * True only while init runs, so text set by code there is not counted as a user edit.
     */
    private boolean initViews;

    /**
     * Read from the fragment arguments; chooses add or update on save, Cancel/Next or a back arrow
     * in the toolbar, and hides the delete button.
     */
    boolean newDefinition;

    /**
     * Set by any slider move and by any name change outside init; together with the schedule
     * view's own flag it decides whether leaving saves.
     */
    boolean dirtyModel;

    /**
     * Binds the views to alertsManager.selectedSpeedAlertDefinition, which must be non-null here.
     * It runs again after every save event that finds a selection. While initViews is true, text
     * set by code does not mark the model dirty.
     */
    final void init() {
        initViews = true;
        final SpeedAlertDefinition def = alertsManager.selectedSpeedAlertDefinition;
        // The stored limit is converted to the display unit so the slider and the generated-name
        // check use the unit shown on screen.
        final int speedLimitValue = unitSpec.distanceValue(def.getSpeedLimit());

        speedThresholdSlider.initialize(new SliderView.SliderConfiguration() {
            public int getInitialValue() {
                return speedLimitValue;
            }

            public int getMaxValue() {
                // Slider ceiling is 160 in km/h mode and 99 otherwise.
                return unitSpec.isKilometerMetrics() ? 160 : 99;
            }

            public int getTextColorForValue(int value) {
                return ContextCompat.getColor(getContext(), R.color.blue600);
            }

            public CharSequence getUnitText(int value) {
                return unitSpec.speedMetricsUnitString();
            }

            public CharSequence getTextForValue(int value) {
                return String.valueOf(value);
            }
        });
        speedThresholdSlider.setSliderListener(new SliderView.SliderListener() {
            @Override
            public void onValueChanged(int newValue) {
                // mark model as changed
                dirtyModel = true;
                // Example: the user typed a name and then moves the slider; if the text happens to
                // equal the generated name for the new value, the flag clears and later moves
                // rename again.
                if (isTextAltered) {
                    // name counts as altered only while it differs from the generated name
                    isTextAltered = !tfRemoteSpeedAlertName.getTextInput().equals(alertsManager.createSpeedAlertName(newValue));
                }
                if (!isTextAltered) {
                    // automatic rsa text change
                    tfRemoteSpeedAlertName.setTextInput(alertsManager.createSpeedAlertName(newValue));
                }
            }
        });

        // Read mode disables slider, name and schedule and hides delete; in edit mode delete shows
        // only for an existing definition.
        boolean enabled = !alertsManager.isSpeedAlertReadMode();
        speedThresholdSlider.setEnabled(enabled);
        tfRemoteSpeedAlertName.setEnabled(enabled);

        if (enabled) {
            if (newDefinition) {
                btnDeleteRemoteSpeedAlert.setVisibility(View.GONE);
            } else {
                btnDeleteRemoteSpeedAlert.setVisibility(View.VISIBLE);
            }
            selectTimeInterval.enableUI();
        } else {
            btnDeleteRemoteSpeedAlert.setVisibility(View.GONE);
            selectTimeInterval.disableUI();
        }

        // A stored name equal to the generated name for the stored limit stays auto-updated by
        // slider moves; any other name is kept.
        isTextAltered = !def.getName().equals(alertsManager.createSpeedAlertName(speedLimitValue));
        tfRemoteSpeedAlertName.setTextInput(def.getName());

        // On runs after a save the listener is already attached, so the initViews guard is what
        // stops the setTextInput above from dirtying the model.
        tfRemoteSpeedAlertName.setTextfieldListener(this);
        tfRemoteSpeedAlertName.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE,
                new NonSpecialCharactersValidator(getString(R.string.Textfield_Verification_SpecialSigns)));
        tfRemoteSpeedAlertName.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE,
                new MinLengthValidator(getString(R.string.Textfield_Verification_Empty)));

        tfRemoteSpeedAlertName.requestFocus();

        //show existing schedules
        if (def.isSimpleSchedule()) {
            selectTimeInterval.bind(def.getSimpleSchedule());
        } else if (def.isPeriodicSchedule()) {
            selectTimeInterval.bind(def.getPeriodicSchedule());
        } else {
            selectTimeInterval.bind();
        }

        if (newDefinition) {
            btnDeleteRemoteSpeedAlert.setVisibility(View.GONE);
        }

        LayoutTransition transition = new LayoutTransition();
        // also animate general layout changes of the container
        transition.enableTransitionType(LayoutTransition.CHANGING);
        speedAlertContainer.setLayoutTransition(transition);
        // Cleared last so every text change after init counts as an edit.
        initViews = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so toolbar and save events reach this
        // fragment only while it is resumed.
        EventBus.getDefault().register(this);

        // Checked in order: flight or garage mode sends the user to the main menu; a disabled
        // speed alert feature drops the selection and pops the screen; otherwise a new definition
        // starts dirty so leaving saves it even without edits.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else if (alertsManager.isSpeedAlertDisabled()) {
            alertsManager.selectedSpeedAlertDefinition = null;
            EventBus.getDefault().post(new Main.PopFragmentEvent());
        } else if (newDefinition) {
            dirtyModel = true;
            if (newDefinition) {
                btnDeleteRemoteSpeedAlert.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();

        // New definitions get Cancel and Next, with Next disabled while the name fails validation;
        // existing ones get a back arrow and title, since leaving via back saves.
        if (newDefinition) {
            toolbarEvent
                    .showTwoButtonLayout(
                            getContext().getString(R.string.Overall_BTN_Cancel),
                            new SpeedAlertCancelEvent(),
                            getContext().getString(R.string.Splitview_BTN_Next),
                            new SpeedAlertToolbar.NextClickedEvent()
                    );

            if (!speedalertNameValid) {
                toolbarEvent.disableRightButton();
            }
        } else {
            toolbarEvent
                    .showArrowBackButton()
                    .showTitle(getString(R.string.RSA_TopBar_Title));
        }
        // A progress indicator is added while the manager reports a sync in progress.
        if (alertsManager.isSpeedAlertSynching()) {
            toolbarEvent.showProgress();
        }
        EventBus.getDefault().post(toolbarEvent);
    }

    @Override
    public boolean handleBackPress() {
        // Saves any pending edits, then returns false rather than claiming the back press.
        addOrUpdateNewSpeedAlertDefinition();
        return false;
    }

    @Override
    public void onTextfieldAction(Textfield textfield, int id) {
        // Only the Done IME action is handled; it hides the keyboard and drops focus.
        switch (id) {
            case EditorInfo.IME_ACTION_DONE:
                AndroidUtils.closeKeyboard(getActivity(), textfield);
                textfield.clearFocus();
                break;
        }
    }

    @Override
    public void textChanged(Textfield textfield, String value, boolean isUserInput) {
        if (!initViews) {
            // mark model as changed
            dirtyModel = true;
        }
        //lets check only input from user
        if (isUserInput) {
            // name counts as altered if it differs from the name generated for the slider value
            isTextAltered = !value.equals(alertsManager.createSpeedAlertName(speedThresholdSlider.getValue()));
        }
    }

    @Override
    public void onValidationChanged(boolean isValid) {
        // Rebuilding only on a real change avoids reposting the toolbar for every keystroke.
        if (speedalertNameValid != isValid) {
            speedalertNameValid = isValid;
            updateToolbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertToolbar.NextClickedEvent event) {
        AndroidUtils.closeKeyboard(getContext(), tfRemoteSpeedAlertName);
        // A failed validation stops here and leaves the screen open with the field's errors.
        if (tfRemoteSpeedAlertName.validate().isNotOk()) {
            return;
        }
        // Save, refresh the toolbar, then pop; when a save happens the selection is cleared, so a
        // later saved event does not run init again.
        addOrUpdateNewSpeedAlertDefinition();
        updateToolbar();
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertDefinitionsSavedEvent event) {
        // The toolbar is reset to back arrow and title on every saved event, also for a new
        // definition.
        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.RSA_TopBar_Title));
        EventBus.getDefault().post(toolbarEvent);

        // after saving, replace the selected Speed Alert definition
        // with the matching one from the updated speed alert list
        if (alertsManager.selectedSpeedAlertDefinition != null) {
            if (alertsManager.speedAlertDefinitionList != null) {
                for (SpeedAlertDefinition def : alertsManager.speedAlertDefinitionList.getDefinitionList()) {
                    if (def.getId().equals(alertsManager.selectedSpeedAlertDefinition.getId())) {
                        alertsManager.selectedSpeedAlertDefinition = def; // use updated def
                        break;
                    }
                }
            }
            init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertCancelEvent event) {
        // Dropping the selection without calling addOrUpdateNewSpeedAlertDefinition discards all
        // edits.
        alertsManager.selectedSpeedAlertDefinition = null;
        AndroidUtils.closeKeyboard(getActivity(), tfRemoteSpeedAlertName);
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    /**
     * Writes name, limit and schedule from the views into the given definition in place.
     */
    private void updateModelFromUI(SpeedAlertDefinition definition) {
        String name = tfRemoteSpeedAlertName.getTextInput();
        // An empty name falls back to a formatted header with slider value and unit; other names
        // lose 4-byte-encoded characters and are cut to 255 chars, e.g. a 300-char name keeps its
        // first 255.
        if (name.isEmpty()) {
            name = stringFormatter.getString(R.string.RSA_Header_LimitWithSpeed, speedThresholdSlider.getValue(), unitSpec.speedMetricsUnitString());
        } else {
            name = EncodingUtils.filter4ByteEncodedCharacters(name);
            if (name != null && name.length() > 255) {
                name = name.substring(0, 255);
            }
        }
        definition.setName(name);

        // Example in mph mode: slider 50 gives about 80.47 km via milesToKilometers, rounded and
        // stored as 80.
        if (unitSpec.isKilometerMetrics()) {
            definition.setSpeedLimit(speedThresholdSlider.getValue());
        } else {
            // speed limit is stored in km/h, so convert mph to km/h
            int speedInKmh = Math.round(UnitUtils.milesToKilometers(speedThresholdSlider.getValue()));
            definition.setSpeedLimit(speedInKmh);
        }

        // PeriodicSchedule is a SimpleSchedule subtype, so it is tested before the plain case;
        // only the null case clears both fields, the other cases set just one.
        SimpleSchedule schedule = selectTimeInterval.getSelectedTimeInterval();
        if (schedule == null) {
            L.i("RSA save -> no schedule (always)");
            definition.setSimpleSchedule(null);
            definition.setPeriodicSchedule(null);
        } else if (schedule instanceof PeriodicSchedule) {
            L.i("RSA save -> periodic schedule");
            definition.setPeriodicSchedule((PeriodicSchedule) schedule);
        } else {
            L.i("RSA save -> simple schedule");
            definition.setSimpleSchedule(schedule);
        }
    }

    private void addOrUpdateNewSpeedAlertDefinition() {
        // Either flag triggers a save, so changing only the schedule still saves.
        if (!(dirtyModel || selectTimeInterval.dirtyModel)) {
            // nothing to save
            return;
        }

        SpeedAlertDefinition definition = alertsManager.selectedSpeedAlertDefinition;
        // Null after cancel, delete or an earlier save, so a repeat call such as back after Next
        // does nothing.
        if (definition == null) {
            return;
        }

        updateModelFromUI(definition);

        // A new definition is set active only while the list is under its active limit; otherwise
        // it is added without calling setActive.
        if (newDefinition) {
            // activate new definition if limit not reached
            if (!alertsManager.getSpeedAlertDefinitionList().isMaximumNumberOfActiveDefinitionsReached()) {
                definition.setActive(true);
            }
            alertsManager.addSelectedSpeedAlertDefinition();
        } else {
            alertsManager.updateSelectedSpeedAlertDefinition();
        }
        // Clearing the selection ends the edit; the saved-event handler then skips rebinding.
        alertsManager.selectedSpeedAlertDefinition = null;
    }

    final void btnDeleteRemoteSpeedAlert() {
        // Runs on the delete button click wired by the subclass; the title embeds the current name
        // text.
        String title = getString(R.string.RSA_Popup_Title_Delete, tfRemoteSpeedAlertName.getTextInput());
        String message = getString(R.string.RSA_Popup_Desc_Delete);

        new ConfirmDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                    public void run() {
                        // Okay removes the selected object from the manager's list via
                        // remove(Object), clears the selection, marks definitions dirty and pops
                        // the screen; Cancel does nothing.
                        alertsManager.speedAlertDefinitionList.getDefinitionList().remove(alertsManager.selectedSpeedAlertDefinition);
                        alertsManager.selectedSpeedAlertDefinition = null;
                        alertsManager.markSpeedAlertDefinitionsDirty();
                        AndroidUtils.closeKeyboard(getActivity(), tfRemoteSpeedAlertName);
                        EventBus.getDefault().post(new Main.PopFragmentEvent());
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel)
                .show();
    }
}
