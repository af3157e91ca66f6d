package de.tellero.carnet.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.base.ScreenOffIntentReceiver_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.legacy.log.DefaultFileLogger;
import de.tellero.carnet.app.legacy.log.ScreenshotContentObserver;
import de.tellero.carnet.app.legacy.log.UncaughtAppExceptionHandler;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.utils.Configuration_;
import de.tellero.carnet.app.utils.L;

import java.io.File;

/**
 * The application: starts what the rest of the app expects to be running before the first
 * activity, namely crash and file logging, the database, the stored users, and the foreground and
 * background tracking.
 */
public class ModApp extends Application {

    private static Context appContext;
    private static String appVersion = "";

    private boolean fontsSet = false;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The version name from the package, empty if it could not be read.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e, "Could not read the app version");
        }

        // The handler captures the previous default handler, so it is built before it is installed.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtAppExceptionHandler());
        File logDir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "logs");
        L.attachFileLogger(new DefaultFileLogger(logDir));
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ScreenshotContentObserver(new Handler(Looper.getMainLooper())));

        FlowManager.init(new FlowConfig.Builder(this).build());
        // The DAO's readers expect the list loaded; the splash asks for the stored users first.
        Injector.INSTANCE.getAppComponent().getUserDAO().loadPersistentUsers(Configuration_.getInstance_(this));

        registerActivityLifecycleCallbacks(AppLifecycleManager_.getInstance_(this));
        // Screen-off is only delivered to receivers registered at runtime.
        registerReceiver(new ScreenOffIntentReceiver_(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * True while end-to-end diagnosis is switched on in the debug settings (on unless set).
     */
    public boolean isE2eEnabled() {
        return new DebugPreferences_(this).useE2e().getOr(true);
    }

    /**
     * Loads the app's fonts once into the font cache, so the screens that set them later get them
     * without reading the font files again.
     */
    public void setFonts() {
        if (fontsSet) {
            return;
        }
        fontsSet = true;
        ResourcesCompat.getFont(this, R.font.seatbcn_regular);
        ResourcesCompat.getFont(this, R.font.seatbcn_medium);
        ResourcesCompat.getFont(this, R.font.seatbcn_bold);
    }
}
