/*
 * startBackend must run before login, since it points the configuration's URLs at the server login
 * talks to. Login walks the authorization steps in order, and each step that finishes on another
 * thread is awaited through a sticky EventBus event.
 */
package de.tellero.carnet.app.evreza;

import android.content.Context;

import backendstub.BackendStub;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration_;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the backend stand-in, points the app at it and logs a user in the way the
 * login screen does (authorization URL of the login manager, the web form's answer handed to the
 * provider, then the login and the vehicle choice).
 */
public final class KeySession {

    private KeySession() {
    }

    public static BackendStub startBackend(Context context) throws Exception {
        BackendStub stub = new BackendStub().start(0);
        // The backend and the Google APIs URL both name the same server, so both kinds of call
        // reach it.
        Configuration_.getInstance_(context).properties.setProperty("backend.url", stub.baseUrl());
        Configuration_.getInstance_(context).properties.setProperty("google.apis.url", stub.baseUrl());
        return stub;
    }

    public static void login(Context context, String email, String password, String vin) throws Exception {
        EventBus bus = EventBus.getDefault();
        // A sticky event left over from an earlier login, as after switchUser, would satisfy the
        // waits below at once; removing it makes them wait for this login.
        bus.removeStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class);
        bus.removeStickyEvent(LoginProcess.VehicleSwitchedEvent.class);
        LoginManager loginManager = LoginManager_.getInstance_(context);
        Stage stage = new Stage(StageType.PRODUCTION_WE_ID);
        AuthorizationUrlData data = loginManager.getAuthorizationUrlData(stage, null);
        // One GET stands in for submitting the web form, for example an authorize URL with query q
        // becomes the login URL with q&email=demo%40example.com&password=demo123, since URLEncoder
        // turns @ into %40.
        String url = data.authorizationUrl.replace("/oidc/v1/authorize", "/oidc/v1/login")
                + "&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the Location header of the server's redirect can be read
        // and handed to the provider.
        connection.setInstanceFollowRedirects(false);
        // Reading a header sends the request; the result is null if the answer has no Location.
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        AuthorizationRedirectOutcome outcome = loginManager.getAuthorizationProviderForStage(stage)
                .handleAuthorizationRedirectUrl(redirect, data);
        loginManager.loginNewUser(outcome.authorizationCredentials, stage);
        await(() -> bus.getStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class) != null);
        // Read again because the waiting lambda cannot hand the event out.
        LoginProcess.AuthorizationSuccessfulEvent success = bus.getStickyEvent(LoginProcess.AuthorizationSuccessfulEvent.class);
        loginManager.finishLoginProcess(success.getUser().getVehicleMetadataForVin(vin), false);
        await(() -> bus.getStickyEvent(LoginProcess.VehicleSwitchedEvent.class) != null);
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A two-minute deadline turns a hang into an AssertionError.
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The condition is checked before each idle, so one that already holds returns without
            // running the looper; otherwise queued callbacks run every 20 ms.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
