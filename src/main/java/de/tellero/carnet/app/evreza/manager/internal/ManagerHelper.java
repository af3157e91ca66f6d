package de.tellero.carnet.app.evreza.manager.internal;

import android.content.Context;

import de.tellero.carnet.app.pref.DebugPreferences_;

import androidx.annotation.Keep;

/**
 * General TEE and background service manager class
 */
@Keep
public class ManagerHelper extends ManagerBase {

    private Context context;
    private Object rootFragment;

    public static ManagerHelper newInstance(Context context) {
        return new ManagerHelper(context);
    }

    public static ManagerHelper newInstanceWithRoot(Context context, Object rootFragment) {
        return new ManagerHelper(context, rootFragment);
    }

    /**
     * Init manager components
     */
    private void initComponents() {
        // Both components are built from the current context and rootFragment; rebind rebuilds
        // them with a new context but keeps the root.
        teeListener = EvreZaManagerFactory.createWithRootFragment(context, rootFragment);
        backgroundService = ServiceManager.newInstanceWithRoot(context, rootFragment);
    }

    /**
     * With this constructor rootFragment stays null and is passed on as null.
     */
    private ManagerHelper(Context context) {
        this.context = context;
        initComponents();
    }

    private ManagerHelper(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        initComponents();
    }

    /**
     * Creates new component instances; references to the old ones obtained earlier are not
     * updated.
     */
    public void rebind(Context context) {
        this.context = context;
        initComponents();
    }

    /**
     * A change in the debug settings builds the mock components, or the real ones again when the
     * digital key hardware is to be used.
     */
    @Override
    public boolean handleMockHardwareChange(boolean mockHardwareChanged) {
        if (!mockHardwareChanged) {
            return false;
        }
        if (new DebugPreferences_(context).overrideMockDky().getOr(false)) {
            initComponents();
        } else {
            teeListener = BackgroundPreferenceRunner.createWithRootFragment(context, rootFragment);
            backgroundService = BackgroundManager.newInstanceWithRoot(context, rootFragment);
        }
        return true;
    }

    /**
     * Hands the answer of the mock TUI to the mock TEE.
     */
    @Override
    public void onCanceled(boolean canceled) {
        if (teeListener instanceof MockTeeStatus) {
            ((MockTeeStatus) teeListener).completeTui(canceled);
        }
    }
}
