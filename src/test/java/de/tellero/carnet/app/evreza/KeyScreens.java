package de.tellero.carnet.app.evreza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import backendstub.BackendStub;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.account.permissions.PermissionMainFragment_;
import de.tellero.carnet.app.account.permissions.PermissionTabFragment;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.main.MainScreen;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.push.PushSharedPreferences;
import de.tellero.carnet.app.utils.Configuration_;

import host.Finger;
import host.Phone;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tshstub.TshServer;

/**
 * Test helper: a phone with NFC, an embedded secure element holding the key cardlet and a TEE (the
 * device stand-ins), the backend and TEE provisioning stand-ins, a logged-in user and the
 * keys-and-permissions screen (PermissionMainFragment in the main activity, as the overview menu
 * opens it).
 */
public final class KeyScreens {

    public static final String EMAIL = "demo@example.com";
    public static final String VIN = "WVWZZZ5FZLW000002";

    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendStub stub;
    public final TshServer tsh;
    public MainActivity_ activity;
    private ActivityController<MainActivity_> controller;
    public PermissionMainFragment host;

    public KeyScreens() throws Exception {
        Phone.nfcAndSecureElement(app);
        // the phone's user grants what the app declares (the smart card access among it)
        Phone.grantRequestedPermissions(app);
        // no fingerprint sensor: the security PIN is typed
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        // the phone's push registration (Play services) has given the app its token
        new PushSharedPreferences(app).gcmToken().put("push-token-of-this-phone");
        tsh = new TshServer().start(0);
        Configuration_.getInstance_(app).properties.setProperty("tee.proxy.url", tsh.baseUrl());
        stub = KeySession.startBackend(app);
        stub.state().setJobDurationMillis(200);
        // the owner has paid for two keys (the stand-in sells no vouchers)
        stub.state().findVehicle(VIN).keyVouchers = 2;
    }

    /** Logs the user in and opens the keys-and-permissions screen. */
    public KeyScreens open(String email, String password, String vin) throws Exception {
        KeySession.login(app, email, password, vin);
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        settle();
        // the shop's promotion offered after a login is closed, as a user does
        if (MainScreen.dialog() != null && MainScreen.dialog().findViewById(R.id.tvPromotionTitle) != null) {
            MainScreen.tapInDialog(R.id.btnDialogCancel);
        }
        host = PermissionMainFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(host, PermissionMainFragment.TAG));
        settle();
        return this;
    }

    public KeyScreens open() throws Exception {
        return open(EMAIL, "demo123", VIN);
    }

    /** Logs the current user out and the other user in, on this phone; opens the screen anew. */
    public KeyScreens switchUser(String email, String password, String vin) throws Exception {
        AccountManagerFactory.getAccountManager(app).logout();
        await(() -> !AccountManagerFactory.getAccountManager(app).isUserLoggedIn());
        // the logged-out user's main screen is gone
        controller.pause().stop().destroy();
        return open(email, password, vin);
    }

    /** Device setup from the key tab: setup, device check, secure environment; ends on the ready screen. */
    public KeyScreens setUpDevice() throws Exception {
        await(() -> visible("btnStartDeviceSetup"));
        tap("btnStartDeviceSetup");
        awaitScreen(EvreZaDeviceSetupFragment.class);
        tap("btnStartInstallation");
        awaitScreen(EvreZaSetupDeviceReadyFragment.class);
        return this;
    }

    /** From the ready screen: the user's own key, confirmed with the security PIN in the TUI. */
    public KeyScreens createOwnKey() throws Exception {
        tap("btnInviteToCreateMobileKey");
        await(() -> visible("securityPinInput"));
        type("securityPinInput", "1234");
        await(() -> !EvreZaManager.getInstance(app).getKeys().isEmpty());
        awaitScreen(PermissionTabFragment.class);
        return this;
    }

    public void stop() {
        stub.stop();
        tsh.stop();
    }

    /** Runs the main looper for a while, letting background work post back to it. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
    }

    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        KeySession.await(condition);
        settle();
    }

    /** The shown screen of the host's stack (its last child fragment). */
    public Fragment top() {
        FragmentManager fm = host.getChildFragmentManager();
        return fm.getFragments().isEmpty() ? null : fm.getFragments().get(fm.getFragments().size() - 1);
    }

    public <T> T awaitScreen(Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(top()));
        return type.cast(top());
    }

    public boolean visible(String idName) {
        return find(activity.getWindow().getDecorView(), id(idName)) != null;
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    public View view(String idName) {
        View found = find(activity.getWindow().getDecorView(), id(idName));
        if (found == null) {
            throw new AssertionError("nothing shown is " + idName);
        }
        return found;
    }

    public void type(String idName, String text) throws InterruptedException {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /** The keyboard's Done key on the text field. */
    public void done(String idName) throws InterruptedException {
        ((TextView) view(idName)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** From the ready screen: a key for another user, whose address is mapped, ordered and confirmed in the TUI. */
    public KeyScreens invite(String email) throws Exception {
        tap("btnInviteToMobileKey");
        awaitScreen(de.tellero.carnet.app.account.permissions.invitation.MobileKeySendInvitationFragment.class);
        type("textInput", email);
        done("textInput");
        return this;
    }

    /** Opens the overflow menu of the key row shown first and chooses the entry with the label. */
    public void rowAction(int label) throws InterruptedException {
        await(() -> visible("overflowIcon"));
        tap("overflowIcon");
        MainScreen.tapText(activity.getWindow().getDecorView(), app.getString(label));
        settle();
    }

    /** A tap lands on the view, or on the part of it that takes clicks (e.g. a round button's inner container). */
    public void tap(String idName) throws InterruptedException {
        Finger.clickableInside(view(idName)).performClick();
        settle();
    }

    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the keys-and-permissions screen, one a line. */
    public String texts() {
        StringBuilder out = new StringBuilder();
        collect(host.getView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    /** The last vTAN the car showed for the kind (permission, trustedDevice), from the stand-in. */
    public String lastVtan(String kind) throws Exception {
        String json;
        try (InputStream in = new URL(stub.baseUrl() + "/stub/v1/vtans").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\"kind\":\"" + kind + "\"[^}]*\"vTan\":\"(\\d+)\"").matcher(json);
        String vTan = null;
        while (m.find()) {
            vTan = m.group(1);
        }
        return vTan;
    }
}
