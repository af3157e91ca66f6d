/*
 * Subclass of DebugPreferencesActivity that fills the parent's fields and wires up the debug
 * preference screen. onCreate assigns the shared-preference wrappers, the toolbar height and the
 * manager instances before calling super.onCreate, so the parent's setup finds them already set.
 * While that call runs, this activity's view-change notifier is swapped in, and the previous one
 * is restored afterwards. Once the parent inflates a preference XML, addPreferencesFromResource
 * resolves each preference by its string-resource key into a parent field and attaches change or
 * click listeners that call the parent's setters and managers. IntentBuilder_ builds the intent
 * that starts this screen.
 */
package de.tellero.carnet.app.pref;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.e2e.debug.E2eDebugManager_;
import de.tellero.carnet.app.pref.ui.IntEditTextPreference;
import de.tellero.carnet.app.push.PushSettingsManager;
import de.tellero.carnet.app.push.PushSharedPreferences;
import de.tellero.carnet.app.root.RootManager_;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.state.persistence.PersistenceConfiguration;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DebugPreferencesActivity_ extends DebugPreferencesActivity implements BeanHolder, HasViews {

    /**
     * Owned by this instance: it is made the current notifier during onCreate, and each
     * setContentView override reports to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Backing store for getBean and putBean, keyed by class, so there is at most one bean per
     * class and a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be put back after creation, which limits
        // this activity's notifier to its own setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getResources();
        debugPreferences = new DebugPreferences_(DebugPreferencesActivity_.this);
        pushSharedPrefs = new PushSharedPreferences(DebugPreferencesActivity_.this);
        // getDimension returns the resource already converted to pixels for the current density,
        // as a float.
        toolbarHeight = resources_.getDimension(R.dimen.toolbar_height);
        // Unlike most of the managers below, which come from static accessors, DebugManager_ and
        // the crypto manager are constructed here for this activity.
        debugManager = new DebugManager_(this);
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(this, null);
        fingerprintManager = FingerprintManagerProvider.getInstance(this, null);
        rootManager = RootManager_.getInstance_(this);
        analyticsManager = AnalyticsManager_.getInstance_(this);
        evreZaManager = EvreZaManager4.getInstance(this);
        e2eDebugManager = E2eDebugManager_.getInstance_(this);
        pushSettingsManager = PushSettingsManager.getInstance(this);
        dataSyncManager = DataSyncManager_.getInstance_(this);
        // The parent's creation runs while this activity's notifier is current.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException at its own assignment rather than here.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the superclass has installed the new
        // hierarchy, so listeners see the views that now exist.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose intent targets this class; callers start the screen through it.
     */
    public static DebugPreferencesActivity_.IntentBuilder_ intent(Context context) {
        return new DebugPreferencesActivity_.IntentBuilder_(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class, and the cast is unchecked, relying
        // on putBean's typing.
        return ((T)(this.beans_.get(clazz)));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        // The parent must inflate the XML first, because findPreference can only resolve keys that
        // are already in the hierarchy. A key that is missing from the resource yields null, which
        // is why every listener below is attached only behind a null check.
        super.addPreferencesFromResource(preferencesResId);
        versionCode = findPreference(getString(R.string.pref_debug_version_code));
        gcmTokenInvalidate = findPreference(getString(R.string.pref_debug_gcm_invalidate_token));
        timeManagerSupported = findPreference(getString(R.string.pref_debug_timemanager_supported));
        logMail = findPreference(getString(R.string.pref_debug_log_mail));
        androidVersion = findPreference(getString(R.string.pref_debug_android_version));
        hardwareEncryptionSupport = findPreference(getString(R.string.pref_debug_hw_encryption_supported));
        lockScreenConfigured = findPreference(getString(R.string.pref_debug_lock_screen_configured));
        seSystemStatus = findPreference(getString(R.string.pref_debug_se_system_status));
        teeSystemStatus = findPreference(getString(R.string.pref_debug_tee_system_status));
        fingerprintSupported = findPreference(getString(R.string.pref_debug_fingerprint_supported));
        rooted = findPreference(getString(R.string.pref_debug_rooted));
        // Casting lookups: if a preference of another type sits under one of these keys, a
        // ClassCastException is thrown here.
        neverAskAgain = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_root_never_ask_again)));
        wasRootedAtFirstStart = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_root_was_rooted_at_first_start)));
        taTermination = findPreference(getString(R.string.pref_debug_dky_terminate_ta));
        e2eSendData = findPreference(getString(R.string.pref_debug_e2e_send_data));
        checkUpdateTa = findPreference(getString(R.string.pref_debug_dky_checkUpdate_ta));
        updateTa = findPreference(getString(R.string.pref_debug_dky_update_ta));
        deleteSubscriptions = findPreference(getString(R.string.pref_debug_delete_subscriptions));
        mockSe = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_se)));
        mockTee = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tee)));
        cardletInstalled = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_cardlet)));
        trustletInstalled = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_trustlet)));
        teeInstallError = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tee_install_error)));
        teeCheckUpdateError = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tee_check_error)));
        teeUpdateError = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tee_update_error)));
        teeDeletelError = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tee_delete_error)));
        tuiError = ((CheckBoxPreference) findPreference(getString(R.string.pref_debug_tui_error)));
        // The port field also gets the change listener below, which stores the parsed value in
        // debugPreferences.
        mockserverDiscoveryPort = ((IntEditTextPreference) findPreference(getString(R.string.pref_debug_mock_discovery_port)));
        if (mockserverDiscoveryPort!= null) {
            mockserverDiscoveryPort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // newValue is cast to String, so the preference must deliver text. For
                    // example, "5006" is parsed, stored as the int 5006 in
                    // DebugPreferences_.mockserverDiscoveryPort and shown as the summary, while
                    // "50a6" makes parseInt throw, so nothing is stored and a toast appears.
                    String value = (String) newValue;
                    try {
                        int port = Integer.parseInt(value);
                        activity.debugPreferences.mockserverDiscoveryPort().put(port);
                        activity.mockserverDiscoveryPort.setSummary(value);
                    } catch (NumberFormatException e) {
                        L.e(e);
                        Toast.makeText(activity, "Only numbers are allowed here", Toast.LENGTH_SHORT).show();
                    }
                    // The listener returns true from both branches, so the preference always
                    // accepts the new value itself.
                    return true;
                }

            }
            );
        }
        if (mockSe!= null) {
            mockSe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // The checkbox's new state arrives boxed as a Boolean. mockSe, useDkyHardware
                    // and mockTee all set dkyMockHardwareChanged after updating their state.
                    activity.setMockSeOptionState((Boolean) newValue);
                    activity.dkyMockHardwareChanged = true;
                    return true;
                }

            }
            );
        }
        // Kept only in a local, not in a field. Its key is the same one
        // DebugPreferences_.overrideMockDky reads.
        Preference useDkyHardware = findPreference(getString(R.string.pref_debug_use_dky_hardware));
        if (useDkyHardware!= null) {
            useDkyHardware.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    activity.setOverrideMockDkyState((Boolean) newValue);
                    activity.dkyMockHardwareChanged = true;
                    return true;
                }

            }
            );
        }
        // Shares its key with DebugPreferences_.useE2e. Unlike the mock-hardware options, its
        // listener does not set dkyMockHardwareChanged.
        Preference e2eOption = findPreference(getString(R.string.pref_debug_e2e));
        if (e2eOption!= null) {
            e2eOption.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    DebugPreferencesActivity_.this.setE2eOptionState((Boolean) newValue);
                    return true;
                }

            }
            );
        }
        if (mockTee!= null) {
            mockTee.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    activity.setMockTeeOptionState((Boolean) newValue);
                    activity.dkyMockHardwareChanged = true;
                    return true;
                }

            }
            );
        }
        // A click reaches the authorization service through debugManager and has no confirmation
        // step.
        Preference invalidateTokens = findPreference(getString(R.string.pref_debug_invalidate_token));
        if (invalidateTokens!= null) {
            invalidateTokens.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity_.this.debugManager.authorizationService.invalidateTokens();
                    return true;
                }

            }
            );
        }
        if (gcmTokenInvalidate!= null) {
            gcmTokenInvalidate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    DebugManager debugManager = activity.debugManager;
                    // Both values are read through debugManager's pushSharedPrefs rather than this
                    // activity's own pushSharedPrefs field. They are overwritten with empty
                    // strings, not removed, and addGCMInfo runs only after both writes.
                    debugManager.pushSharedPrefs.gcmToken().put("");
                    debugManager.pushSharedPrefs.gcmRegistrationId().put("");
                    activity.addGCMInfo();
                    return true;
                }

            }
            );
        }
        Preference clearDatabase = findPreference(getString(R.string.pref_debug_clear_database));
        if (clearDatabase!= null) {
            clearDatabase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    // Resets the database registered for PersistenceConfiguration through DBFlow's
                    // FlowManager, as soon as the item is clicked.
                    FlowManager.getDatabase(PersistenceConfiguration.class).reset(DebugPreferencesActivity_.this);
                    return true;
                }

            }
            );
        }
        if (taTermination!= null) {
            taTermination.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // Disabled before terminateTa is called so repeated taps do not start it
                    // again, and nothing in this listener enables it again.
                    activity.taTermination.setEnabled(false);
                    activity.evreZaManager.terminateTa();
                    return true;
                }

            }
            );
        }
        if (checkUpdateTa!= null) {
            checkUpdateTa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // Checking and updating are disabled together, so neither can start while a
                    // check is running from this screen.
                    activity.checkUpdateTa.setEnabled(false);
                    activity.updateTa.setEnabled(false);
                    activity.evreZaManager.checkForTaUpdate(true);
                    return true;
                }

            }
            );
        }
        if (updateTa!= null) {
            updateTa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // The same pair is disabled before startTaUpdate, which mirrors the check
                    // listener above.
                    activity.checkUpdateTa.setEnabled(false);
                    activity.updateTa.setEnabled(false);
                    activity.evreZaManager.startTaUpdate();
                    return true;
                }

            }
            );
        }
        if (e2eSendData!= null) {
            e2eSendData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // pushDataSetToBackend reports success as a boolean. On true, the E2E option
                    // is switched off through setE2eOptionState(false); on false, only a toast is
                    // shown and the option keeps its state.
                    if (activity.e2eDebugManager.pushDataSetToBackend()) {
                        activity.setE2eOptionState(false);
                    } else {
                        Toast.makeText(activity, "No user logged in or in Demo Mode!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

            }
            );
        }
        if (deleteSubscriptions!= null) {
            deleteSubscriptions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // Disabled before the deletion is requested, so a second tap cannot issue it
                    // again from this listener.
                    activity.deleteSubscriptions.setEnabled(false);
                    activity.pushSettingsManager.deleteSubscriptions();
                    return true;
                }

            }
            );
        }
        Preference openAppSettings = findPreference(getString(R.string.pref_debug_open_app_settings));
        if (openAppSettings!= null) {
            openAppSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    // This item and the next two each hand off to an AndroidUtils helper with this
                    // activity as the context.
                    AndroidUtils.openAppSettingsScreen(DebugPreferencesActivity_.this);
                    return true;
                }

            }
            );
        }
        Preference openAppSystemSettings = findPreference(getString(R.string.pref_debug_open_app_system_settings));
        if (openAppSystemSettings!= null) {
            openAppSystemSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AndroidUtils.openSystemSettingsScreen(DebugPreferencesActivity_.this);
                    return true;
                }

            }
            );
        }
        Preference openLocationService = findPreference(getString(R.string.pref_debug_open_location_service));
        if (openLocationService!= null) {
            openLocationService.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    AndroidUtils.openLocationSourceSettings(DebugPreferencesActivity_.this);
                    return true;
                }

            }
            );
        }
        if (neverAskAgain!= null) {
            neverAskAgain.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // toggle the stored flag, then refresh the displayed root values
                    activity.rootManager.setNeverAskAgain(!activity.rootManager.isNeverAskAgain());
                    activity.updateRootValues();
                    return true;
                }

            }
            );
        }
        if (wasRootedAtFirstStart!= null) {
            wasRootedAtFirstStart.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {


                @Override
                public final boolean onPreferenceClick(Preference preference) {
                    DebugPreferencesActivity activity = DebugPreferencesActivity_.this;
                    // As with neverAskAgain, the new value is the inverse of rootManager's stored
                    // flag, not of the checkbox state, and then updateRootValues runs.
                    activity.rootManager.setWasRootedAtFirstStart(!activity.rootManager.isWasRootedAtFirstStart());
                    activity.updateRootValues();
                    return true;
                }

            }
            );
        }
    }

    /**
     * Adds result-aware launching to ActivityIntentBuilder, choosing the launcher by what is set.
     */
    public static final class IntentBuilder_
        extends ActivityIntentBuilder<DebugPreferencesActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DebugPreferencesActivity_.class);
        }

        @Override
        public final PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in a fixed order: the support fragment first, then the
            // framework fragment, then an Activity context, then a plain startActivity. On that
            // last path requestCode is dropped, so no result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so the caller can chain actions after the start.
            return new PostActivityStarter(context);
        }

    }

}
