/*
 * Holds the views and tutorial manager of the screen shown after a passed car check.
 */
package de.tellero.carnet.app.tutorial;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;

public class TutorialCarCheckingSuccessFragment extends BaseFragment {
    public static final String TAG = TutorialCarCheckingSuccessFragment.class.getSimpleName();

    /**
     * The drawable shown as the vehicle; the checking screen sets it before the commit, otherwise
     * this default is used.
     */
    public int image = R.drawable.car_se216_arona_fr_30;

    TextView tvTitle;
    TextView modelText;
    TextView versionText;
    TextView tvSecondText;
    ImageView vehicleImage, imgBrandLogo;
    Spinner modelDropdown, versionDropdown;

    TutorialManager tutorialManager;
}
