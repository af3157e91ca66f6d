/*
 * Builds an EvreZaTeeManager with its collaborators filled in. From the context it takes the E2E
 * manager and demonstrator singletons, a new TEE DAO and the context itself, then calls
 * setupAgent. The two static factories differ only in whether a root fragment reaches the DAO.
 * setContext repeats the same wiring for a new context.
 */
package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.persistence.TeeDAO_;
import de.tellero.carnet.app.e2e.E2eManager_;

import androidx.annotation.Keep;

/**
 * Builds a EvreZaTeeManager subclass with its collaborators assigned. create leaves the root
 * fragment null.
 */
@Keep
public class EvreZaManagerFactory extends EvreZaTeeManager {

    private EvreZaManagerFactory(Context context) {
        beanContext = context;
        initComponents();
    }

    private Context beanContext;
    private Object rootFragment;

    private void initComponents() {
        // components in super class
        e2eManager = E2eManager_.getInstance_(beanContext);
        teeDao = new TeeDAO_(beanContext, rootFragment);
        demonstrator = Demonstrator_.getInstance_(beanContext);
        context = beanContext;
        // setupAgent runs last, after every collaborator and the context have been assigned.
        setupAgent();
    }

    public void setContext(Context context) {
        // Repeats the whole wiring, so a new TeeDAO_ is built and setupAgent runs again.
        beanContext = context;
        initComponents();
    }

    public static EvreZaManagerFactory create(Context context) {
        return new EvreZaManagerFactory(context);
    }

    public static EvreZaManagerFactory createWithRootFragment(Context context, Object rootFragment) {
        return new EvreZaManagerFactory(context, rootFragment);
    }

    private EvreZaManagerFactory(Context context, Object rootFragment) {
        this.beanContext = context;
        // Assigned before initComponents so the TEE DAO is built with this root fragment.
        this.rootFragment = rootFragment;
        initComponents();
    }
}
