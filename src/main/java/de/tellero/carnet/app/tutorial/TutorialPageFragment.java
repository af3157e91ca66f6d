/*
 * Holds the page type, the four views and the managers of one onboarding page;
 * TutorialPageFragment_ fills them and binds text and image by type.
 */
package de.tellero.carnet.app.tutorial;

import android.widget.ImageView;
import android.widget.TextView;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.security.SpinCryptoManager;

/**
 * A page inside onBoarding WorkFlow
 */
public class TutorialPageFragment extends BaseFragment {

    /**
     * Comes from the tutorialPageType argument; stays null when that argument is missing.
     */
    TutorialPageType tutorialPageType;

    TextView tvTitle;
    TextView tvDescription;
    TextView tvMoreInformation;
    ImageView ivImage;

    AnalyticsManager analyticsManager;
    SpinCryptoManager cryptoManager;
    TutorialManager tutorialManager;
}
