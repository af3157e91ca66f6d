/*
 * Drives the app's shared dialog classes inside a bare Robolectric activity that carries the app
 * theme, tapping their buttons through MainScreen helpers and checking what each tap produced.
 * Between setUp and tearDown the test object is subscribed to the default EventBus, so String
 * events posted by a dialog land in events in posting order, while lambdas handed to the builders
 * append to actions. Each test ends by checking that MainScreen.dialog() returns null, meaning the
 * button also closed its dialog.
 */
package de.tellero.carnet.app.main.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.utils.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The shared dialogs: each button runs its own action and closes the dialog; the input dialog sends
 * only an edited, valid text; the checkbox dialog can be confirmed only once its box is ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;
    /**
     * Kept in delivery order, which the guard test's list comparison depends on.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();

    /**
     * Receives every String posted to the default bus while this object is registered; EventBus
     * finds it by the annotation, so it has to stay public.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        // The theme is set before controller.setup() creates the activity so that it applies when
        // the dialogs' layouts are inflated.
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        // The default bus outlives each test, so tearDown must unregister this instance or it
        // would keep collecting events afterwards.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theUnsavedChangesGuardPostsTheEventOfTheButtonTapped() {
        // Dismiss should post only "discard" and the long sync button only "save"; neither event
        // may be posted twice.
        UnsavedChangesGuardianDialog guard = new UnsavedChangesGuardianDialog().withConfirmActionEvent("save").withDismissActionEvent("discard");
        guard.show(activity);
        MainScreen.tapText(decor(), activity.getString(R.string.Overall_BTN_Dismiss));
        assertNull(MainScreen.dialog());
        // The same guard object is shown again, so it has to work after it has been closed once.
        guard.show(activity);
        MainScreen.tapText(decor(), activity.getString(R.string.Overall_BTN_Sync_long));
        assertNull(MainScreen.dialog());
        assertEquals(List.of("discard", "save"), events);
    }

    @Test
    public void theInputDialogSendsOnlyAnEditedValidText() {
        List<String> submitted = new ArrayList<>();
        new InputDialog.Builder(activity).setTitle(R.string.Overall_Popup_Confirmation_Title).setInputText("Office")
                .addInputValidator(input -> input.trim().isEmpty() ? ValidationResult.validationFailure("empty") : ValidationResult.validationSuccess())
                .setInputDialogCallback(submitted::add).setDismissedAction(() -> actions.add("dismissed")).dialog.show();
        View ok = MainScreen.dialog().findViewById(R.id.btnDialogOk);
        // OK starts disabled although "Office" passes the validator, because the text has not been
        // edited yet.
        assertFalse(ok.isEnabled());
        // The EditText sits inside the etInput view, hence the two lookups.
        EditText input = MainScreen.dialog().findViewById(R.id.etInput).findViewById(R.id.textInput);
        input.setText(" ");
        // settle lets the text watcher and validation run before the button state is read; " "
        // trims to empty, so the validator fails.
        MainScreen.settle();
        assertFalse(ok.isEnabled());
        input.setText("Office North");
        MainScreen.settle();
        // One tap hands the text to the callback and also runs the dismissed action.
        MainScreen.tap(ok);
        assertEquals(List.of("Office North"), submitted);
        assertEquals(List.of("dismissed"), actions);
        assertNull(MainScreen.dialog());
    }

    @Test
    public void theCheckboxDialogIsConfirmedOnlyWithItsBoxTicked() {
        new CheckboxDialog.Builder(activity).setTitle(R.string.Overall_Popup_Confirmation_Title).useReadOnlyMode(true)
                .showCheckboxContainer(true, R.string.Overall_BTN_Okay)
                .setPositiveButton(R.string.Overall_BTN_Okay, () -> actions.add("activate"), () -> actions.add("ticked"))
                .setCancelButton(R.string.Overall_BTN_Cancel).show();
        View activate = MainScreen.dialog().findViewById(R.id.btnDialogActivate);
        // Activate stays disabled until the checkbox row has been ticked.
        assertFalse(activate.isEnabled());
        MainScreen.tap(MainScreen.dialog().findViewById(R.id.viewCheckboxItem));
        assertTrue(activate.isEnabled());
        MainScreen.tap(activate);
        // Both runnables of the positive button run, the plain action first and then the ticked
        // one.
        assertEquals(List.of("activate", "ticked"), actions);
        assertNull(MainScreen.dialog());
    }

    /**
     * Root view of the showing dialog's window, where tapText looks for a button label; it needs a
     * dialog to be showing, or the call on a null dialog throws.
     */
    private View decor() {
        Dialog dialog = MainScreen.dialog();
        return dialog.getWindow().getDecorView();
    }
}
