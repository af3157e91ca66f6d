package de.tellero.carnet.app.tutorial;

import android.widget.TextView;

/**
 * Subscreen with text for TutorialWelcome Page
 */
public class TutorialWelcomeSubscreenFragment extends TutorialBaseSubscreenFragment {

    /**
     * Support link and its hint text. They are bound and cleared by the injecting subclass.
     */
    TextView linkToPortal;
    TextView linkToPortalHint;
}
