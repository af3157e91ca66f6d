package de.tellero.carnet.app.root;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import de.tellero.carnet.app.utils.L;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Checks whether the device is rooted and tells the screens through sticky RootInfoEvents. A
 * rooted device is remembered from the first start; the user may be warned only once (never ask
 * again). The check result holds for the session until the app goes to the background.
 */
public class RootManager {

    static final String PREFERENCES = "RootManager";
    static final String KEY_NEVER_ASK_AGAIN = "neverAskAgain";
    static final String KEY_WAS_ROOTED_AT_FIRST_START = "wasRootedAtFirstStart";
    static final String KEY_FIRST_CHECK_DONE = "firstCheckDone";

    /**
     * Places where a su binary is found on rooted devices.
     */
    static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
    };

    Context context;

    private LoginStateCode loginState = LoginStateCode.LOGIN_REQUIRED;
    private boolean rootCheckPassed = false;
    private boolean sessionValid = false;
    private boolean checksRunning = false;

    /**
     * Test-keys builds and a su binary in one of the usual places count as rooted.
     */
    public boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the check for the given point of the flow. A device that is not rooted is reported at
     * once; a rooted one goes on to handleRootedState.
     */
    public void checkRoot(LoginStateCode loginStateCode) {
        setLoginState(loginStateCode);
        checksRunning = true;
        boolean rooted = isRooted();
        rememberFirstStart(rooted);
        if (!rooted) {
            passed();
            EventBus.getDefault().postSticky(new RootInfoEvents.NotRootedEvent());
        } else {
            handleRootedState(LoginStateCode.ROOTED);
        }
    }

    /**
     * On a device that is not rooted this only confirms it. On a rooted one the splash goes on
     * (the user has been told once, unless never-ask-again is set) or stops if the check must
     * fail for the current state.
     */
    public void handleRootedState(LoginStateCode loginStateCode) {
        setLoginState(loginStateCode);
        if (!isRooted()) {
            passed();
            EventBus.getDefault().postSticky(new RootInfoEvents.NotRootedEvent());
            return;
        }
        L.w("Device is rooted");
        if (!isNeverAskAgain()) {
            setNeverAskAgain(true);
        }
        passed();
        EventBus.getDefault().postSticky(new RootInfoEvents.SplashContinueEvent());
    }

    /**
     * A failed check ends the splash; other states only record themselves.
     */
    public void handleLoginState(LoginStateCode loginStateCode) {
        setLoginState(loginStateCode);
        if (loginStateCode == LoginStateCode.ROOT_CHECK_FAILED) {
            rootCheckPassed = false;
            sessionValid = false;
            EventBus.getDefault().postSticky(new RootInfoEvents.SplashStopEvent());
        }
    }

    /**
     * Checks again while the session runs, e.g. when the main screen comes back.
     */
    public void checkRootStatus() {
        if (isRooted() && !isNeverAskAgain()) {
            handleRootedState(LoginStateCode.ROOTED);
        } else {
            passed();
        }
    }

    /**
     * The check a fragment asks for; the result comes back with the fragment's tag.
     */
    public void startRootCheck(String fragmentTag) {
        EventBus.getDefault().postSticky(new RootInfoEvents.RootCheckInFragmentEvent(fragmentTag, isRooted()));
    }

    public void stopRootChecks() {
        checksRunning = false;
    }

    public void onAppPaused() {
        sessionValid = false;
    }

    public void refreshSession() {
        sessionValid = rootCheckPassed;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public boolean isRootCheckPassed() {
        return rootCheckPassed;
    }

    public void setLoginState(LoginStateCode loginState) {
        this.loginState = loginState;
    }

    public LoginStateCode getLoginState() {
        return loginState;
    }

    public boolean isNeverAskAgain() {
        return preferences().getBoolean(KEY_NEVER_ASK_AGAIN, false);
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        preferences().edit().putBoolean(KEY_NEVER_ASK_AGAIN, neverAskAgain).apply();
    }

    public boolean isWasRootedAtFirstStart() {
        return preferences().getBoolean(KEY_WAS_ROOTED_AT_FIRST_START, false);
    }

    public void setWasRootedAtFirstStart(boolean wasRootedAtFirstStart) {
        preferences().edit().putBoolean(KEY_WAS_ROOTED_AT_FIRST_START, wasRootedAtFirstStart).apply();
    }

    private void passed() {
        rootCheckPassed = true;
        sessionValid = true;
    }

    private void rememberFirstStart(boolean rooted) {
        SharedPreferences preferences = preferences();
        if (!preferences.getBoolean(KEY_FIRST_CHECK_DONE, false)) {
            preferences.edit().putBoolean(KEY_FIRST_CHECK_DONE, true).putBoolean(KEY_WAS_ROOTED_AT_FIRST_START, rooted).apply();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
