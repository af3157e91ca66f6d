package de.tellero.carnet.app.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backendstub.BackendStub;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.gms.location.LocationResult;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.authorization.provider.AuthorizationProvider;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationRedirectOutcome;
import de.tellero.carnet.app.account.authorization.provider.AuthorizationUrlData;
import de.tellero.carnet.app.account.login.LoginManager;
import de.tellero.carnet.app.account.login.LoginManager_;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.overview.menu.base.MenuItemBadgeView;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration_;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/**
 * Test helper: the backend stand-in (one for all tests: the app's map clients keep the address they
 * were built with), a user logged in through the app's web login (the two HTTP calls the web view
 * makes, then the login screens' LoginManager calls) with one of the cars active, and the main
 * screen (MainActivity_ with its three tabs).
 */
public final class MainScreen {

    public static final String COMBUSTION = "WVWZZZ5FZLW000001";
    public static final String ELECTRIC = "WVWZZZ5FZLW000002";

    private static BackendStub shared;

    public final BackendStub stub;
    public final Context context = RuntimeEnvironment.getApplication();
    public MainActivity_ activity;
    private ActivityController<MainActivity_> controller;

    /** Logs demo@example.com in with the car of the VIN; the phone may use its location. */
    public static MainScreen login(String vin) throws Exception {
        MainScreen screen = new MainScreen();
        screen.login("demo@example.com", "demo123", vin);
        return screen;
    }

    public MainScreen() throws Exception {
        synchronized (MainScreen.class) {
            if (shared == null) {
                shared = new BackendStub().start(0);
            }
        }
        stub = shared;
        stub.state().setJobDurationMillis(100);
        Configuration_.getInstance_(context).properties.setProperty("backend.url", stub.baseUrl());
        Configuration_.getInstance_(context).properties.setProperty("google.apis.url", stub.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // a phone without fingerprint sensor: the security PIN is typed
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    /** Logs the user in and activates the car with the VIN, as the login screens end. */
    public void login(String email, String password, String vin) throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        LoginManager loginManager = LoginManager_.getInstance_(context);
        Stage stage = new Stage(StageType.PRODUCTION_WE_ID);
        loginManager.loginStage = stage;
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
        loginManager.finishLoginProcess(authorized.getUser().getVehicleMetadataForVin(vin), false);
        await(() -> EventBus.getDefault().getStickyEvent(LoginProcess.VehicleSwitchedEvent.class) != null);
    }

    /** The user's stored personalization (favourites, home, work, route options). */
    public Personalization personalization() {
        return PersonalizationManager_.getInstance_(context).getPersonalization();
    }

    /** The stored favourite with the name, else null. */
    public BaseStorageModel favourite(String name) {
        for (BaseStorageModel favourite : personalization().getFavourites()) {
            if (name.equals(favourite.getCustomName())) {
                return favourite;
            }
        }
        return null;
    }

    /** Saves a favourite as the app does and waits until it is stored. */
    public void saveFavourite(String name, double latitude, double longitude) {
        await(() -> personalization() != null);
        if (favourite(name) == null) {
            PersonalizationManager_.getInstance_(context).saveNewFavorite(Poi.create(name, new LatLng(latitude, longitude)));
            await(() -> favourite(name) != null);
        }
    }

    /**
     * Opens the main screen (the Vehicle tab shows first); the shop's promotion it offers after a
     * login is closed, as a user does (fod.FodDialogsTest tests it).
     */
    public MainActivity_ open() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        settle();
        if (dialog() != null && dialog().findViewById(R.id.tvPromotionTitle) != null) {
            tapInDialog(R.id.btnDialogCancel);
        }
        return activity;
    }

    /** Ends the main screen (so it leaves the event bus), as Android does when it is closed. */
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        settle();
    }

    /** Runs the action while the main screen is paused (another activity over it), then resumes it. */
    public void whilePaused(Runnable action) {
        controller.pause();
        action.run();
        controller.resume();
        settle();
    }

    /** The phone's position as Play services' fused provider reports it to the app's location manager. */
    public void devicePosition(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager_.getInstance_(context).locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        settle();
    }

    /** Taps the bottom navigation entry (R.id.navigation_account, _vehicle, _map). */
    public void tab(int navigationId) {
        tap(activity.findViewById(navigationId));
    }

    public static void tap(View view) {
        view.performClick();
        settle();
    }

    /** The dialog shown last (null when none is shown). */
    public static android.app.Dialog dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the view with the id in the dialog shown last. */
    public static void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    /** The tab fragment of the given type (MainFragment's child). */
    public <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment main : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : main.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
            if (type.isInstance(main)) {
                return type.cast(main);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the shown text as a finger would: the nearest view around it that takes taps. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shown is " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The entry of the Vehicle tab's menu whose title is the text. */
    public MenuItemBadgeView menuEntry(int text) {
        View entry = withText(activity.findViewById(R.id.menuItemContainer), activity.getString(text));
        while (!(entry instanceof MenuItemBadgeView)) {
            entry = (View) entry.getParent();
        }
        return (MenuItemBadgeView) entry;
    }

    /** The shown view with the text (exact, ignoring case), else null. */
    public static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Visible texts of the view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper for a while, as a phone's main thread would: what background work posts
     * to it runs at once.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
    }

    /** Runs the main looper until the condition holds (120 s at most: a login syncs every service of the car, slow on a busy machine). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.onSpinWait();
        }
    }
}
