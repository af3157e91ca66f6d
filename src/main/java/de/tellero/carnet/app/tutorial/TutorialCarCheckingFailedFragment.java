/*
 * Holds the fields for the compatibility-error screen, which the generated subclass binds and
 * fills, and configures a light toolbar with a back arrow over the EventBus.
 */
package de.tellero.carnet.app.tutorial;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ColorTheme;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class TutorialCarCheckingFailedFragment extends BaseFragment {

    public static final String TAG = TutorialCarCheckingFailedFragment.class.getSimpleName();
    TextView tvTitle, modelText, versionText, tvSecondText;
    ImageView vehicleImage, imgBrandLogo;
    Spinner modelDropdown;
    Spinner versionDropdown;
    Button nextButton;
    StringFormatter stringFormatter;
    TutorialManager tutorialManager;
    /**
     * Selects the Born-specific title, text, button label and store target; it is read when the
     * views are bound, so it must be set before then.
     */
    public boolean isBorn = false;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton().setColorTheme(ColorTheme.LIGHT_TOOLBAR));
    }

}
