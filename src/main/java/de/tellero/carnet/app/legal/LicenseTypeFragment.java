/*
 * Displays the full text of one license type, chosen through licenseTypeEnum. init reads that text
 * with LicenseType.loadLicenseTypeText and hands it to updateUi, which puts it in licenseTextView.
 * updateToolbar shows a back arrow and the licenses title.
 */
package de.tellero.carnet.app.legal;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.legal.model.LicenseType;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class LicenseTypeFragment extends BaseFragment {
    public static final String TAG = LicenseTypeFragment.class.getSimpleName();

    /**
     * Must be bound before updateUi runs.
     */
    ClickableTextView licenseTextView;

    /**
     * Filled from the fragment arguments by the generated subclass before the view exists.
     */
    LicenseType.LicenseTypeEnum licenseTypeEnum;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.Licenses_Menuitem));

        EventBus.getDefault().post(event);
    }

    void init() {
        loadLicenseTypeText();
    }

    void loadLicenseTypeText() {
        String loadedLicenseText = LicenseType.loadLicenseTypeText(licenseTypeEnum, getContext());
        updateUi(loadedLicenseText);
    }

    void updateUi(String loadedText) {
        licenseTextView.setText(loadedText, 1);
    }

}
