package de.tellero.carnet.app.demo;

import android.content.Context;

import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: logs in as the demo user with the demo vehicle of the given model code, the way the
 * demo login does (demo mode, vehicle data from the canned responses, then the account manager's
 * finishLogin), and waits for the vehicle switch.
 */
public final class DemoSession {

    private DemoSession() {
    }

    public static VehicleMetadata start(Context context, String modelCode) throws Exception {
        EventBus.getDefault().removeStickyEvent(LoginProcess.VehicleSwitchedEvent.class);
        Demonstrator demonstrator = Demonstrator_.getInstance_(context);
        demonstrator.enterDemoMode();
        VehicleMetadata serverMetadata = new VehicleMetadata();
        serverMetadata.getCarportData().setModelCode(modelCode);
        serverMetadata.setBrand("VW");
        demonstrator.loadVehicleMetaDataAndActivateFrom(serverMetadata);
        VehicleMetadata active = demonstrator.getDemoUser().getActiveVehicleMetadata();
        AccountManagerFactory.getAccountManager(context).finishLogin(active, false);
        long end = System.currentTimeMillis() + 120000;
        while (EventBus.getDefault().getStickyEvent(LoginProcess.VehicleSwitchedEvent.class) == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("demo login did not finish");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return active;
    }
}
