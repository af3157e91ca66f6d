/*
 * A EvreZaSecureElementManager whose collaborators (the secure element DAO, the key command
 * connector, the E2E manager and the demonstrator) are built from a stored context and an optional
 * root fragment. Both constructors and rebind call initServices, so rebind replaces every
 * collaborator with ones built from the new context while keeping the root fragment it already
 * had. newInstance leaves the root fragment null, and that null is what the DAO and connector
 * receive.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.helper.ContextualSecureElementConnector;
import de.tellero.carnet.app.evreza.persistence.SecureElementDAO_;
import de.tellero.carnet.app.e2e.E2eManager_;

import androidx.annotation.Keep;

/**
 * Digital Key Secure element manager class
 */
@Keep
public class ServiceManager extends EvreZaSecureElementManager {

    private Context context;
    private Object rootFragment;

    private void initServices() {
        // The DAO and the connector get the root fragment; the E2E manager and the demonstrator
        // are looked up from the context alone.
        secureElementDao = new SecureElementDAO_(context, rootFragment);
        keyCommandHelper = ContextualSecureElementConnector.createWithFragment(context,
                rootFragment);
        e2eManager = E2eManager_.getInstance_(context);
        demonstrator = Demonstrator_.getInstance_(context);
        // The inherited context always follows the most recently bound context.
        super.context = context;
    }

    private ServiceManager(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initServices();
    }

    /**
     * Only the context changes; rootFragment keeps the value set at construction.
     */
    public void rebind(Context context) {
        this.context = context;
        initServices();
    }

    public static ServiceManager newInstance(Context context) {
        return new ServiceManager(context);
    }

    private ServiceManager(Context context) {
        this.context = context;
        initServices();
    }

    public static ServiceManager newInstanceWithRoot(Context context, Object rootFragment) {
        return new ServiceManager(context, rootFragment);
    }
}
