/*
 * Typed accessors over the private SharedPreferences file "DebugPreferences", built on
 * AndroidAnnotations' SharedPreferencesHelper. Each accessor returns a field wrapper bound to a
 * key and a default that applies while the key is unset. Most keys are resolved from string
 * resources through the stored context at call time, and several of them are the same keys
 * DebugPreferencesActivity_ uses to look up its preferences. edit() returns a chained editor over
 * the same file.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class DebugPreferences_
    extends SharedPreferencesHelper
{

    /**
     * Needed on every accessor call to turn a string resource into its key.
     */
    private Context context_;

    public DebugPreferences_(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance created with the same name
        // works on the same underlying file.
        super(context.getSharedPreferences("DebugPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }

    /**
     * A new editor is created on each call, sharing the same SharedPreferences.
     */
    public DebugPreferences_.DebugPreferencesEditor_ edit() {
        return new DebugPreferences_.DebugPreferencesEditor_(getSharedPreferences(), context_);
    }

    public BooleanPrefField useShortUpdateDateTime() {
        return booleanField((context_.getString(R.string.pref_debug_short_update_data_time)), false);
    }

    public BooleanPrefField fakeMissingLocation() {
        return booleanField((context_.getString(R.string.pref_debug_fake_missing_location)), false);
    }

    public StringPrefField logMail() {
        return stringField((context_.getString(R.string.pref_debug_log_mail)), "debug-log@mail.example");
    }

    public StringPrefField mockStage() {
        // The only key here that is a literal rather than a string resource.
        return stringField("mockStage", "");
    }

    public StringPrefField gcmSenderId() {
        return stringField((context_.getString(R.string.pref_debug_gcm_sender)), "");
    }

    public BooleanPrefField usePsp() {
        // This default and several others are true, so an unset key reads as enabled; the hardware
        // and installation flags below also default to true.
        return booleanField((context_.getString(R.string.pref_debug_psp)), true);
    }

    public BooleanPrefField useE2e() {
        return booleanField((context_.getString(R.string.pref_debug_e2e)), true);
    }

    public BooleanPrefField useAdBlue() {
        return booleanField((context_.getString(R.string.pref_debug_adblue)), true);
    }

    public BooleanPrefField overrideMockDky() {
        return booleanField((context_.getString(R.string.pref_debug_use_dky_hardware)), false);
    }

    public BooleanPrefField hasSecureElement() {
        return booleanField((context_.getString(R.string.pref_debug_se)), true);
    }

    public BooleanPrefField hasTrustedExecutionEnvironment() {
        return booleanField((context_.getString(R.string.pref_debug_tee)), true);
    }

    public BooleanPrefField isCardletInstalled() {
        return booleanField((context_.getString(R.string.pref_debug_cardlet)), true);
    }

    public BooleanPrefField isTrustletInstalled() {
        return booleanField((context_.getString(R.string.pref_debug_trustlet)), true);
    }

    public BooleanPrefField hasTeeInstallError() {
        // The error flags default to false, so no error is simulated until one is set.
        return booleanField((context_.getString(R.string.pref_debug_tee_install_error)), false);
    }

    public BooleanPrefField hasTeeUpdateCheckError() {
        return booleanField((context_.getString(R.string.pref_debug_tee_check_error)), false);
    }

    public BooleanPrefField hasTeeUpdateError() {
        return booleanField((context_.getString(R.string.pref_debug_tee_update_error)), false);
    }

    public BooleanPrefField hasTeeDeleteError() {
        return booleanField((context_.getString(R.string.pref_debug_tee_delete_error)), false);
    }

    public BooleanPrefField hasTuiError() {
        return booleanField((context_.getString(R.string.pref_debug_tui_error)), false);
    }

    public BooleanPrefField featureToggleUseVtan1() {
        return booleanField((context_.getString(R.string.pref_dky_feature_toggle_use_vtan1_key)), true);
    }

    public IntPrefField mockserverDiscoveryPort() {
        // Defaults to 5005 while unset. The activity's port listener writes the parsed int here.
        return intField((context_.getString(R.string.pref_debug_mock_discovery_port)), 5005);
    }

    /**
     * Adds no setters of its own beyond EditorHelper's, and keeps the context for resolving keys.
     */
    public static final class DebugPreferencesEditor_
        extends EditorHelper<DebugPreferences_.DebugPreferencesEditor_>
    {

        private Context context_;

        DebugPreferencesEditor_(SharedPreferences sharedPreferences, Context context) {
            super(sharedPreferences);
            context_ = context;
        }

    }

}
