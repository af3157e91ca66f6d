package de.tellero.carnet.app.vehicle;

import android.content.Context;

import backendstub.BackendStub;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;
import de.tellero.carnet.app.utils.Configuration_;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts the backend stand-in, points the app at it and logs a user in through the
 * app's login (the identity provider's authorization URL, the stand-in's login answer handed to
 * the provider as the web view would, LoginManager), then activates the given car and syncs its data.
 */
public final class StubSession {

    public final Context context = RuntimeEnvironment.getApplication();
    public final BackendStub stub;

    private StubSession(BackendStub stub) {
        this.stub = stub;
    }

    public static StubSession login(String vin) throws Exception {
        return login("demo@example.com", "demo123", vin);
    }

    /** The stand-in, with the app pointed at it; nobody logged in. */
    public static StubSession start() throws Exception {
        StubSession session = new StubSession(new BackendStub().start(0));
        session.stub.state().setJobDurationMillis(100);
        Configuration_ configuration = Configuration_.getInstance_(session.context);
        configuration.properties.setProperty("backend.url", session.stub.baseUrl());
        configuration.properties.setProperty("google.apis.url", session.stub.baseUrl());
        EventBus.getDefault().removeAllStickyEvents();
        return session;
    }

    public static StubSession login(String email, String password, String vin) throws Exception {
        StubSession session = start();

        LoginManager_ loginManager = LoginManager_.getInstance_(session.context);
        Stage stage = new Stage(StageType.PRODUCTION_WE_ID);
        AuthorizationProvider provider = loginManager.getAuthorizationProviderForStage(stage);
        AuthorizationUrlData urlData = provider.getAuthorizationUrlForStage(stage, null);
        HttpURLConnection connection = (HttpURLConnection) new URL(urlData.authorizationUrl.replace("/oidc/v1/authorize", "/oidc/v1/login")
                + "&email=" + email + "&password=" + password).openConnection();
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        AuthorizationRedirectOutcome outcome = provider.handleAuthorizationRedirectUrl(redirect, urlData);
        loginManager.loginNewUser(outcome.authorizationCredentials, stage);
        await(() -> EventBus.getDefault().getStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class) != null);
        LoginProcess.AuthorizationSuccessfulEvent authorized = EventBus.getDefault().getStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class);
        loginManager.finishLoginProcess(vin == null ? null : authorized.getUser().getVehicleMetadataForVin(vin), false);
        await(() -> EventBus.getDefault().getStickyEvent(LoginProcess.VehicleSwitchedEvent.class) != null);
        // the data the main screen shows after a login
        DataSyncManager_.getInstance_(session.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.values()));
        return session;
    }

    /** Runs the main looper until the condition holds (120 s at most: a login syncs every service of the car, slow on a busy machine). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public void stop() {
        stub.stop();
    }
}
