package de.tellero.carnet.app.deeplink;

import android.app.Activity;

import org.androidannotations.annotations.Bean;

/**
 * Base Activity for Activities who want to make use of the handling of external deeplinks.
 */

public class ExternalDeepLinkActivity extends Activity {

    @Bean
    DeepLinkManager deepLinkManager;

    /**
     * Start deeplink handling for the intent of this activity and finish it afterwards
     */
    final void handleDeepLinking() {
        // finish() follows straight after startDeepLinking returns, so any work still running
        // outlives this activity.
        deepLinkManager.startDeepLinking(new DeepLinkContextExternalApp(getIntent()), this);
        finish();
    }
}
