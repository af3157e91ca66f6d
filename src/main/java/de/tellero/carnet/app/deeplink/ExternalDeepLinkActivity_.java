package de.tellero.carnet.app.deeplink;

import android.os.Bundle;

public final class ExternalDeepLinkActivity_
    extends ExternalDeepLinkActivity
{

    /**
     * Hands the shared text or link on to the deep link handling and finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        handleDeepLinking();
    }

    private void init_(Bundle savedInstanceState) {
        this.deepLinkManager = DeepLinkManager_.getInstance_(this);
    }
}
