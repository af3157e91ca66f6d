/*
 * Holds the state of the car-compatibility check screen. Picking a model refills the version list
 * and decides whether the version picker appears; picking a version enables or disables the next
 * button. The subclass creates the view fields and both adapters and routes each dropdown's
 * selection into the two handler methods. The adapters' selected model and version are kept for
 * the next-button click, which decides whether the check passes.
 */
package de.tellero.carnet.app.tutorial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.tellero.carnet.app.account.login.StageSelector;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.tutorial.adapter.CheckingModelAdapter;
import de.tellero.carnet.app.tutorial.adapter.CheckingVersionAdapter;
import de.tellero.carnet.app.tutorial.ui.ModelItem;
import de.tellero.carnet.app.tutorial.ui.VersionItem;

import org.greenrobot.eventbus.EventBus;

public class TutorialCarCheckingFragment extends BaseFragment {

    public static final String TAG = TutorialCarCheckingFragment.class.getSimpleName();
    TextView tvTitle;
    TextView modelText;
    TextView versionText;
    ImageView vehicleImage;
    Button nextButton;
    Spinner modelDropdown, versionDropdown;
    StageSelector stageSelector;
    CheckingModelAdapter modelAdapter;
    CheckingVersionAdapter versionAdapter;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(
                new ToolbarEvent.ConfigureToolbarElementsEvent().resetUi()
        );
    }

    @Override
    public boolean handleBackPress() {
        // Always reports the back press as handled, so pressing back does not leave this screen.
        return true;
    }

    /**
     * Receives the model picked in the model dropdown and stores it on the adapter, where the
     * next-button click reads it later.
     */
    final void modelDropdown(ModelItem selected) {
        modelAdapter.selectedModel = selected;

        boolean isActivate = false;

        // Version list always starts with the empty placeholder entry
        versionAdapter.versions.clear();
        // The placeholder is added first, so it is always at position 0; the setSelection(0) below
        // depends on this to reset the picker to the empty choice.
        versionAdapter.versions.add(VersionItem.EMPTY);
        // The first group needs no version and enables next at once. The middle groups each add a
        // from/before pair the user must choose between. Any other value, the placeholder
        // included, keeps only the placeholder entry.
        switch (modelAdapter.selectedModel) {
            case CUPRA_FORMENTOR:
            case CUPRA_BORN:
            case SEAT_MII_ELECTRIC:
                isActivate = true;
                versionAdapter.notifyDataSetChanged();
                break;
            case SEAT_TARRACO:
            case CUPRA_ATECA:
            case SEAT_IBIZA:
            case SEAT_ATECA:
            case SEAT_ARONA:
                versionAdapter.versions.add(VersionItem.FROM_SEPTEMBER);
                versionAdapter.versions.add(VersionItem.BEFORE_SEPTEMBER);
                versionAdapter.notifyDataSetChanged();
                break;
            case SEAT_LEON:
                versionAdapter.versions.add(VersionItem.FROM_MAY);
                versionAdapter.versions.add(VersionItem.BEFORE_MAY);
                versionAdapter.notifyDataSetChanged();
                break;
            case CUPRA_LEON:
                versionAdapter.versions.add(VersionItem.FROM_DECEMBER);
                versionAdapter.versions.add(VersionItem.BEFORE_DECEMBER);
                versionAdapter.notifyDataSetChanged();
                break;
            default:
                versionAdapter.notifyDataSetChanged();
                break;
        }

        // Also overwrites an enabled state left from a previously chosen model, so switching from
        // a first-group model to a second-group one disables next again.
        nextButton.setEnabled(isActivate);

        // A real model that still needs a version shows the picker, reset to the placeholder. For
        // example, a model from the second group gives three entries with selection 0. The
        // placeholder model and the first group hide the picker and its label. Any other real
        // model shows the picker with only the placeholder.
        if (!isActivate && selected != ModelItem.EMPTY) {
            versionDropdown.setVisibility(View.VISIBLE);
            versionDropdown.setSelection(0);
            versionText.setVisibility(View.VISIBLE);
        } else {
            versionDropdown.setVisibility(View.GONE);
            versionText.setVisibility(View.GONE);
        }
    }

    final void versionDropdown(VersionItem selected) {
        versionAdapter.selectedVersion = selected;

        // Only a real version enables next; selecting the placeholder again disables it.
        boolean isActivate = selected != VersionItem.EMPTY;
        nextButton.setEnabled(isActivate);
    }
}
