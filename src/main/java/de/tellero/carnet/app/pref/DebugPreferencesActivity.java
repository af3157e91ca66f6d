/*
 * Debug settings screen built on the legacy PreferenceActivity, with every lifecycle call
 * forwarded to an AppCompat delegate so a support Toolbar can act as the action bar. onCreate
 * inflates the preference XML into the "DebugPreferences" store and fills summaries from version,
 * crypto, fingerprint, root, secure element, TEE and push-token state. Enable flags for the mock
 * and E2E options come from stored preferences through the set...State helpers. While resumed, the
 * activity is registered on the default EventBus, and subscription, trustlet and E2E events
 * re-enable the matching controls.
 */
package de.tellero.carnet.app.pref;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager3;
import de.tellero.carnet.app.e2e.debug.E2eDebugManager;
import de.tellero.carnet.app.pref.ui.IntEditTextPreference;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.push.PushSharedPreferences;
import de.tellero.carnet.app.root.RootManager;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppresses deprecation warnings because PreferenceActivity and addPreferencesFromResource are
 * deprecated framework APIs.
 */
@SuppressWarnings("deprecation")
public class DebugPreferencesActivity extends PreferenceActivity {

    DebugPreferences_ debugPreferences;
    PushSettingsManager pushSettingsManager;
    PushSharedPreferences pushSharedPrefs;
    RootManager rootManager;
    DataSyncManager dataSyncManager;
    EvreZaManager3 evreZaManager;
    E2eDebugManager e2eDebugManager;
    DebugManager debugManager;
    AnalyticsManager analyticsManager;
    SpinCryptoManager cryptoManager;
    FingerprintManager fingerprintManager;
    Preference logMail;
    Preference androidVersion;
    Preference hardwareEncryptionSupport;
    Preference lockScreenConfigured;
    Preference fingerprintSupported;
    Preference deleteSubscriptions;
    Preference timeManagerSupported;
    Preference rooted;
    CheckBoxPreference wasRootedAtFirstStart;
    CheckBoxPreference neverAskAgain;
    Preference seSystemStatus;
    Preference teeSystemStatus;
    CheckBoxPreference mockSe;
    CheckBoxPreference trustletInstalled;
    CheckBoxPreference mockTee;
    CheckBoxPreference cardletInstalled;
    Preference updateTa;
    Preference checkUpdateTa;
    Preference taTermination;
    CheckBoxPreference teeInstallError;
    CheckBoxPreference teeCheckUpdateError;
    CheckBoxPreference teeUpdateError;
    CheckBoxPreference teeDeletelError;
    CheckBoxPreference tuiError;
    IntEditTextPreference mockserverDiscoveryPort;
    Preference e2eSendData;
    /**
     * Pixel height used as top padding for nested screens' lists, so the toolbar laid over them
     * does not cover the first row.
     */
    float toolbarHeight;
    Preference versionCode;
    Preference gcmTokenInvalidate;
    /**
     * Created lazily by getDelegate; null until the first lifecycle call reaches it.
     */
    private AppCompatDelegate mDelegate;
    /**
     * Read and reset in onPause; while true, a single CheckHardwareChanged event is posted when
     * the screen pauses.
     */
    boolean dkyMockHardwareChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompat requires the view factory to be installed before super.onCreate, or its
        // widgets are not used during inflation.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Goes through the overridden setContentView, so the layout is set by the delegate.
        setContentView(R.layout.activity_debug);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DebugPreferencesActivity.this.finish();
                }
            });
        }
        // The name has to be set before inflation so the preferences read from and save to the
        // "DebugPreferences" file instead of the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("DebugPreferences");
        addPreferencesFromResource(R.xml.debug_preferences);
        PackageInfo pInfo;
        try {
            // Flags 0 request no extra package data; only versionName is used, and on
            // NameNotFoundException the error is logged and the summary stays as it was.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode.setSummary(getString(R.string.pref_debug_version_code) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            L.e(e.getMessage());
        }


        logMail.setSummary(debugPreferences.logMail().get());
        logMail.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the new value is stored, so the summary is taken from
                // newValue; returning true lets the change be saved.
                logMail.setSummary(newValue.toString());
                return true;
            }
        });

        androidVersion.setSummary(String.valueOf(Build.VERSION.SDK_INT));

        boolean canUseSpinEncryption = cryptoManager.canUseSpinEncryption();
        lockScreenConfigured.setSummary(String.valueOf(canUseSpinEncryption));
        boolean hardwareEncryptionSupported = cryptoManager.isHardwareEncryptionSupported();
        hardwareEncryptionSupport.setSummary(String.valueOf(hardwareEncryptionSupported));
        boolean fingerprintSupported = fingerprintManager.isFingerprintSupported();
        this.fingerprintSupported.setSummary(String.valueOf(fingerprintSupported));

        updateRootValues();

        // Without ready hardware both entries read "unknown". Otherwise line one is "true" or
        // "false", and line two is "Mock" when mocking is on, or else the serial or TEE id, shown
        // only when present. Example: SE present, no TEE, mock off gives "true\n<serial>" and
        // "false".
        if (!evreZaManager.isHardwareReady()) {
            seSystemStatus.setSummary("unknown");
            teeSystemStatus.setSummary("unknown");

        } else {
            boolean secElentPresent = evreZaManager.isSecureElementReady();
            boolean secExePresent = evreZaManager.hasTeeSupport();

            StringBuilder seSummary = new StringBuilder(Boolean.toString(secElentPresent));
            StringBuilder teeSummary = new StringBuilder(Boolean.toString(secExePresent));
            if (evreZaManager.isMockEnabled()) {
                seSummary.append("\nMock");
                teeSummary.append("\nMock");
            } else {
                if (secElentPresent) {
                    seSummary.append("\n");
                    seSummary.append(evreZaManager.getSecureElementSerial());
                }
                if (secExePresent) {
                    teeSummary.append("\n");
                    teeSummary.append(evreZaManager.getTeeId());
                }
            }
            seSystemStatus.setSummary(seSummary.toString());
            teeSystemStatus.setSummary(teeSummary.toString());
        }

        timeManagerSupported.setSummary(Variant.isTimeManagerEnabled() ? "Enabled" : "Disabled");

        addGCMInfo();
        // Unset preferences fall back to E2E on and mock-override off.
        setE2eOptionState(debugPreferences.useE2e().getOr(true));
        setOverrideMockDkyState(debugPreferences.overrideMockDky().getOr(false));
        updateTa.setEnabled(false); //will be enabled if UpdateAvailable event will be received
        // The summary shows the stored port, which can differ from this default.
        mockserverDiscoveryPort.defaultValue = 5005;
        mockserverDiscoveryPort.setSummary(String.valueOf(debugPreferences.mockserverDiscoveryPort().get()));
    }


    /**
     * With the override on, both mock checkboxes are disabled and their dependent options are
     * forced off. With it off, the dependents follow the stored SE and TEE flags, which default to
     * true. Only enabled states change here, never checked values.
     */
    final void setOverrideMockDkyState(boolean enabled) {
        mockSe.setEnabled(!enabled);
        mockTee.setEnabled(!enabled);
        if (enabled) {
            setMockSeOptionState(false);
            setMockTeeOptionState(false);
        } else {
            setMockSeOptionState(debugPreferences.hasSecureElement().getOr(true));
            setMockTeeOptionState(debugPreferences.hasTrustedExecutionEnvironment().getOr(true));
        }
    }

    /**
     * Of the SE mock options, only cardletInstalled depends on the flag.
     */
    final void setMockSeOptionState(boolean enabled) {
        cardletInstalled.setEnabled(enabled);
    }

    final void setE2eOptionState(boolean enabled) {
        // Stays disabled while a send is in progress even with E2E on; it is re-evaluated when
        // E2eDebugSendEvent arrives.
        e2eSendData.setEnabled(enabled && !e2eDebugManager.isInProgress);
    }

    /**
     * All six TEE mock options share one enable flag.
     */
    final void setMockTeeOptionState(boolean enabled) {
        trustletInstalled.setEnabled(enabled);
        teeInstallError.setEnabled(enabled);
        teeCheckUpdateError.setEnabled(enabled);
        teeUpdateError.setEnabled(enabled);
        teeDeletelError.setEnabled(enabled);
        tuiError.setEnabled(enabled);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }


    /**
     * Every lifecycle override calls this, so the first call, in onCreate, creates the delegate,
     * with no callback.
     */
    private AppCompatDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = AppCompatDelegate.create(this, null);
        }
        return mDelegate;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        // super runs first because it opens the nested screen's dialog; getDialog below depends on
        // that dialog existing.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference instanceof PreferenceScreen) {
            PreferenceScreen screen = (PreferenceScreen) preference;

            final Dialog dialog = screen.getDialog();

            // The list's parent is rebuilt so a toolbar can be laid over the nested screen.
            ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.list).getParent();

            // Relies on the list being the parent's first child.
            ListView content = (ListView) root.getChildAt(0);

            // Children are detached before being re-added, since a view can only have one parent.
            root.removeAllViews();

            Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.toolbar_debug, root, false);
            int height;
            // The float height is cut to whole pixels.
            height = (int) toolbarHeight;
            content.setPadding(0, height, 0, 0);

            // The list is added before the toolbar, so the toolbar is drawn on top and the padding
            // keeps rows visible beneath it.
            root.addView(content);
            root.addView(bar);

            bar.setTitle(screen.getTitle());
            bar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }


        // Always returns false, whether or not a nested screen was decorated.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause; registering the same subscriber twice makes EventBus
        // throw.
        EventBus.getDefault().register(this);

        analyticsManager.trackLifecycle(this, null);

        // Delete is only ever enabled for a concrete vehicle.
        boolean vehicleIsActive = dataSyncManager.getCurrentVehicle().getMetadata()
                .isConcreteVehicle();

        // For a concrete vehicle, delete is enabled while a subscription is active or pending;
        // otherwise a refresh is started and the DataChangedEvent handler re-enables it.
        if (vehicleIsActive) {
            if (pushSettingsManager.isSubscribed() || pushSettingsManager.isSubscriptionPending()) {
                deleteSubscriptions.setEnabled(true);
            } else {
                deleteSubscriptions.setEnabled(false);
                // Starting the refresh here leads to a DataChangedEvent for push settings, whose
                // handler turns delete back on.
                pushSettingsManager.refreshSubscriptions();
            }
        } else {
            deleteSubscriptions.setEnabled(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        analyticsManager.stopLifecycleTracking();
        // Events posted while paused are not delivered here; the sticky E2E event is kept and
        // handed over on the next register.
        EventBus.getDefault().unregister(this);
        if (dkyMockHardwareChanged) {
            // The flag is cleared before posting, so each batch of changes produces one event.
            dkyMockHardwareChanged = false;
            EventBus.getDefault().post(new EvreZaEvents.CheckHardwareChanged(true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {
        // Reacts only to push-settings results, whether success, failure or ignored; delete is
        // enabled in every such case, subscribed or not.
        if (event.isServiceSuccessFulFailedOrIgnored(Service.PUSH_SETTINGS)) {
            pushSettingsManager.refreshSubscriptions();
            deleteSubscriptions.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.DebugTaTerminatedEvent event) {
        taTermination.setEnabled(true);
        Toast.makeText(this, event.success ? "Trustlet terminated" : "Trustlet NOT terminated", Toast.LENGTH_LONG).show();
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(EvreZaEvents.DebugTaUpdatedEvent event) {
        updateTa.setEnabled(true);
        checkUpdateTa.setEnabled(true);
        Toast.makeText(this, event.success ? "Trustlet updated" : "Trustlet NOT updated", Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onEvent(EvreZaEvents.DebugUpdateAvailableEvent event) {
        checkUpdateTa.setEnabled(true);
        // updateTa is enabled only when an update was reported; onCreate leaves it disabled until
        // this event arrives.
        updateTa.setEnabled(event.updateAvailable);
        Toast.makeText(this, event.updateAvailable ? "Update available" : "No Update available", Toast.LENGTH_LONG).show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(E2eDebugManager.E2eDebugSendEvent e) {
        // Removing the sticky event stops it from being delivered again on the next onResume
        // registration.
        EventBus.getDefault().removeStickyEvent(e);
        // Re-reads the E2E preference, so the send option comes back once the send is no longer in
        // progress.
        setE2eOptionState(debugPreferences.useE2e().getOr(true));
    }

    final void updateRootValues() {
        // The summary shows the current root check, while the two checkboxes show the stored root
        // flags.
        rooted.setSummary(Boolean.toString(rootManager.isRooted()));
        neverAskAgain.setChecked(rootManager.isNeverAskAgain());
        wasRootedAtFirstStart.setChecked(rootManager.isWasRootedAtFirstStart());
    }

    final void addGCMInfo() {
        // A missing token becomes "-". Example: GCM token "abc" with no TSM token gives "GCM:
        // abc\nTSM: -".
        String gcmToken = pushSharedPrefs.getGcmToken().getOr(null);
        String tmp = "GCM: ";
        tmp += gcmToken != null ? gcmToken : "-";

        tmp += "\nTSM: ";
        String tsmToken = pushSharedPrefs.getTsmToken().getOr(null);
        tmp += tsmToken != null ? tsmToken : "-";
        gcmTokenInvalidate.setSummary(tmp);
    }
}
