/*
 * Wraps the private SharedPreferences file "AppPreferences" in typed accessors. Each reader method
 * pairs a key with a default and returns a field object that reads from the shared store on
 * demand. edit() hands out an editor whose methods of the same names return fields that stage
 * writes and chain back to that editor. Some keys and defaults are fixed strings or numbers;
 * others are looked up from app resources through the stored Context on every call. Reader and
 * editor work on the same SharedPreferences object, so a value staged through the editor is seen
 * by later reads once the editor's apply() has run.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * SharedPreference holding class for the app preferences.
 *
 */
public class AppPreferences_
    extends SharedPreferencesHelper
{

    /**
     * Used on every accessor call to resolve resource-backed keys and defaults, and passed to each
     * editor created by edit(), so both sides resolve the same resource keys to the same text.
     */
    private Context context_;

    public AppPreferences_(Context context) {
        // Opens the preference file named "AppPreferences" in MODE_PRIVATE; any instance built
        // from a Context of the same app points at that same file, so separate instances share
        // stored values.
        super(context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }

    /**
     * Builds a new editor over the same SharedPreferences on each call; values put through its
     * fields are not stored until that editor's apply() is called.
     */
    public AppPreferencesEditor_ edit() {
        return new AppPreferencesEditor_(getSharedPreferences(), context_);
    }

    public StringPrefField searchTermHistory() {
        // The whole history lives in one string entry; it reads as the empty string until
        // something has been written.
        return stringField("searchTermHistory", "");
    }

    public IntPrefField mapPresentation() {
        // Both the key and the default come from resources: the key text from
        // pref_map_presentation_key and the default from the integer resource
        // pref_map_presentation_standard. Changing that key resource makes reads look up a
        // different entry, so it must stay equal to the key the editor's mapPresentation()
        // resolves.
        return intField(context_.getString(R.string.pref_map_presentation_key), context_.getResources().getInteger(R.integer.pref_map_presentation_standard));
    }

    public BooleanPrefField mapAlwaysShowFavorites() {
        // This flag and the two that follow default to true, so on a fresh install all three read
        // as true until false is written.
        return booleanField("mapAlwaysShowFavorites", true);
    }

    public BooleanPrefField mapAlwaysShowHomeAndWork() {
        return booleanField("mapAlwaysShowHomeAndWork", true);
    }

    public BooleanPrefField mapAlwaysShowAppointments() {
        return booleanField("mapAlwaysShowAppointments", true);
    }

    public IntPrefField units() {
        // Reads as the integer resource pref_units_celsius until a value is stored; the editor's
        // units() must resolve the same pref_units_key.
        return intField(context_.getString(R.string.pref_units_key), context_.getResources().getInteger(R.integer.pref_units_celsius));
    }

    public IntPrefField distance() {
        // Same scheme as units(): key from pref_distance_key, default from the integer resource
        // pref_distance_metric.
        return intField(context_.getString(R.string.pref_distance_key), context_.getResources().getInteger(R.integer.pref_distance_metric));
    }

    public BooleanPrefField askedForBiometrics() {
        // The default comes from the boolean resource pref_false rather than a literal, so the
        // resource value decides what an unset entry reads as.
        return booleanField(context_.getString(R.string.pref_asked_for_fingerprint_key), context_.getResources().getBoolean(R.bool.pref_false));
    }

    public StringPrefField biometricsTimeout() {
        // The timeout is stored as text, not as a number; an unset entry reads as the string
        // resource pref_fingerprint_timeout.
        return stringField(context_.getString(R.string.pref_fingerprint_timeout_key), context_.getResources().getString(R.string.pref_fingerprint_timeout));
    }

    public LongPrefField lastBiometricsLock() {
        // Stored as a long; when never written, get() returns 0.
        return longField("lastBiometricsLock", 0);
    }

    public StringPrefField storedVersionName() {
        // Version name, legal-update version name and version code are each stored under resource
        // keys, with their unset values also taken from resources.
        return stringField(context_.getString(R.string.pref_stored_version_name_key), context_.getResources().getString(R.string.pref_stored_version_name));
    }

    public StringPrefField storedLegalUpdateVersionName() {
        return stringField(context_.getString(R.string.pref_stored_legal_update_version_name_key), context_.getResources().getString(R.string.pref_stored_legal_update_version_name));
    }

    public IntPrefField storedVersionCode() {
        // Int counterpart of the stored version name; unset reads as the integer resource
        // pref_stored_version_code.
        return intField(context_.getString(R.string.pref_stored_version_code_key), context_.getResources().getInteger(R.integer.pref_stored_version_code));
    }

    public BooleanPrefField wasUpdateFor2520Shown() {
        // Fixed key as written; reads false until set.
        return booleanField("wasUpdateFor2520Shown", false);
    }

    public StringPrefField favoriteHome() {
        // Home and work entries are plain strings that read as empty when unset.
        return stringField("favoriteHome", "");
    }

    public StringPrefField favoriteWork() {
        return stringField("favoriteWork", "");
    }

    public StringPrefField wasDeviceRooted() {
        // Kept as a string rather than a boolean, with the text "true" as default, so callers
        // comparing the text see "true" until another value is written under the key from
        // pref_key_r1.
        return stringField(context_.getString(R.string.pref_key_r1), "true");
    }

    public StringPrefField neveAskAgain() {
        // String-typed like wasDeviceRooted(), but with "false" as default; the key comes from
        // pref_key_r2.
        return stringField(context_.getString(R.string.pref_key_r2), "false");
    }

    public StringPrefField mileageOdometerErrorMapString() {
        // The whole content is kept in one string entry that reads as empty when unset.
        return stringField(context_.getString(R.string.pref_enr_mileage_odometer_error_key), "");
    }

    public BooleanPrefField databaseAccountMigrationDone() {
        // Reads false until set to true.
        return booleanField("databaseAccountMigrationDone", false);
    }

    public BooleanPrefField isShowMapTrafficLayer() {
        // Reads false until set to true.
        return booleanField("isShowMapTrafficLayer", false);
    }

    public LongPrefField lastTrafficCheckTimestamp() {
        // Long timestamp entry; an unset entry reads as 0.
        return longField("lastTrafficCheckTimestamp", 0);
    }

    public IntPrefField maxNaviWalkingDistanceInKm() {
        // An unset value reads as 0.
        return intField("maxNaviWalkingDistanceInKm", 0);
    }

    public StringPrefField tripType() {
        // Unset reads as the literal "shortTerm"; the key comes from pref_trip_type_key.
        return stringField(context_.getString(R.string.pref_trip_type_key), "shortTerm");
    }

    public StringPrefField graphUnit() {
        // Unset reads as the literal "time".
        return stringField(context_.getString(R.string.pref_graph_unit_key), "time");
    }

    public StringPrefField appRatingStatistics() {
        // Kept as a single string, empty until first written.
        return stringField("appRatingStatistics", "");
    }

    public BooleanPrefField neverAskBiometricsSpinUsageAgain() {
        // This flag and the next two use resource keys and the boolean resource pref_false as
        // their unset value.
        return booleanField(context_.getString(R.string.pref_key_fingerprint_spin_usage), context_.getResources().getBoolean(R.bool.pref_false));
    }

    public BooleanPrefField neverAskFlashAgain() {
        return booleanField(context_.getString(R.string.pref_key_flash), context_.getResources().getBoolean(R.bool.pref_false));
    }

    public BooleanPrefField neverAskHonkAndFlashAgain() {
        return booleanField(context_.getString(R.string.pref_key_honk_and_flash), context_.getResources().getBoolean(R.bool.pref_false));
    }

    public StringPrefField pspSetDialogDoNotAskAgainListString() {
        // The list is held as one string under a resource key, empty when unset; the same applies
        // to the dealer schedule list below.
        return stringField(context_.getString(R.string.pref_asked_for_psp_set_key), "");
    }

    public StringPrefField alreadySeenDealerScheduleDialogListString() {
        return stringField(context_.getString(R.string.pref_already_seen_dealer_schedule_dialog_key), "");
    }

    public BooleanPrefField isAnalyticsAllowed() {
        // Unset reads as the boolean resource pref_false, so analytics counts as not allowed until
        // true is stored under pref_analytics_flag_key.
        return booleanField(context_.getString(R.string.pref_analytics_flag_key), context_.getResources().getBoolean(R.bool.pref_false));
    }

    public BooleanPrefField checkFromSettings() {
        return booleanField("checkFromSettings", false);
    }

    public BooleanPrefField checkFromSetup() {
        return booleanField("checkFromSetup", false);
    }

    public BooleanPrefField useOperationModeVtan1() {
        // Fixed-key flag; reads false until set.
        return booleanField("useOperationModeVtan1", false);
    }

    public BooleanPrefField isLegalTextLibInitialized() {
        return booleanField("isLegalTextLibInitialized", false);
    }

    public BooleanPrefField isLegalTextLibUpdated() {
        return booleanField("isLegalTextLibUpdated", false);
    }

    public BooleanPrefField wasDeviceReadyScreenShown() {
        return booleanField("wasDeviceReadyScreenShown", false);
    }

    public BooleanPrefField isFullSetupDone() {
        return booleanField("isFullSetupDone", false);
    }

    public LongPrefField lastPsoGoogleDataUpdate() {
        // Long entry; reads 0 until first written.
        return longField("lastPsoGoogleDataUpdate", 0);
    }

    public LongPrefField appStartCount() {
        // Stored as a long with default 0; the reader only reads, so counting up needs a read here
        // followed by a put through the editor's appStartCount().
        return longField("appStartCount", 0);
    }

    public StringPrefField promoDialogData() {
        // The promo, licence and feature licence entries each hold their data as one string, empty
        // when unset.
        return stringField(context_.getString(R.string.pref_promo_dialog_key), "");
    }

    public StringPrefField licenceDialogData() {
        return stringField(context_.getString(R.string.pref_licence_dialog_key), "");
    }

    public StringPrefField fodLicenceDialogData() {
        return stringField(context_.getString(R.string.pref_fod_licence_dialog_key), "");
    }

    public BooleanPrefField isCompatibilityShowed() {
        return booleanField("isCompatibilityShowed", false);
    }

    public BooleanPrefField speechConsentNotificationAlreadyShown() {
        return booleanField("speechConsentNotificationAlreadyShown", false);
    }

    public BooleanPrefField cookiesDecision() {
        // cookiesDecision reads false until set; of the cookie flags only cookiesStrictly defaults
        // to true, and every other cookie category defaults to false.
        return booleanField("cookiesDecision", false);
    }

    public BooleanPrefField cookiesStrictly() {
        // Only cookie flag whose unset value is true.
        return booleanField("cookiesStrictly", true);
    }

    public BooleanPrefField cookiesPerformance() {
        return booleanField("cookiesPerformance", false);
    }

    public BooleanPrefField cookiesFunctional() {
        return booleanField("cookiesFunctional", false);
    }

    public BooleanPrefField cookiesTargeting() {
        return booleanField("cookiesTargeting", false);
    }

    public BooleanPrefField cookiesSocial() {
        return booleanField("cookiesSocial", false);
    }

    /**
     * Write side of the preferences. It extends EditorHelper typed on itself, so each field's put
     * returns this editor and calls can be chained before apply(). Every method here must resolve
     * the same key as the reader method of the same name; otherwise a write lands in an entry the
     * reader never looks at.
     */
    public final static class AppPreferencesEditor_
        extends EditorHelper<AppPreferencesEditor_>
    {

        /**
         * Used to resolve the resource-backed keys exactly as the reader does.
         */
        private Context context_;

        /**
         * Not public: code outside this package can only get an editor through edit().
         */
        AppPreferencesEditor_(SharedPreferences sharedPreferences, Context context) {
            super(sharedPreferences);
            context_ = context;
        }

        public final StringPrefEditorField<AppPreferencesEditor_> searchTermHistory() {
            // Editor fields take no default; defaults only matter when reading.
            return stringField("searchTermHistory");
        }

        public final IntPrefEditorField<AppPreferencesEditor_> mapPresentation() {
            // Resolves pref_map_presentation_key, the same key the reader's mapPresentation()
            // uses.
            return intField(context_.getString(R.string.pref_map_presentation_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> mapAlwaysShowFavorites() {
            return booleanField("mapAlwaysShowFavorites");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> mapAlwaysShowHomeAndWork() {
            return booleanField("mapAlwaysShowHomeAndWork");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> mapAlwaysShowAppointments() {
            return booleanField("mapAlwaysShowAppointments");
        }

        public final IntPrefEditorField<AppPreferencesEditor_> units() {
            return intField(context_.getString(R.string.pref_units_key));
        }

        public final IntPrefEditorField<AppPreferencesEditor_> distance() {
            return intField(context_.getString(R.string.pref_distance_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> askedForBiometrics() {
            return booleanField(context_.getString(R.string.pref_asked_for_fingerprint_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> biometricsTimeout() {
            // Values written here must be strings, to match the reader's stringField for the same
            // key.
            return stringField(context_.getString(R.string.pref_fingerprint_timeout_key));
        }

        public final LongPrefEditorField<AppPreferencesEditor_> lastBiometricsLock() {
            return longField("lastBiometricsLock");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> storedVersionName() {
            return stringField(context_.getString(R.string.pref_stored_version_name_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> storedLegalUpdateVersionName() {
            return stringField(context_.getString(R.string.pref_stored_legal_update_version_name_key));
        }

        public final IntPrefEditorField<AppPreferencesEditor_> storedVersionCode() {
            return intField(context_.getString(R.string.pref_stored_version_code_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> wasUpdateFor2520Shown() {
            return booleanField("wasUpdateFor2520Shown");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> favoriteHome() {
            return stringField("favoriteHome");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> favoriteWork() {
            return stringField("favoriteWork");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> wasDeviceRooted() {
            // Written as a string under pref_key_r1, matching the string-typed reader field.
            return stringField(context_.getString(R.string.pref_key_r1));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> neveAskAgain() {
            return stringField(context_.getString(R.string.pref_key_r2));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> mileageOdometerErrorMapString() {
            return stringField(context_.getString(R.string.pref_enr_mileage_odometer_error_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> databaseAccountMigrationDone() {
            return booleanField("databaseAccountMigrationDone");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isShowMapTrafficLayer() {
            return booleanField("isShowMapTrafficLayer");
        }

        public final LongPrefEditorField<AppPreferencesEditor_> lastTrafficCheckTimestamp() {
            return longField("lastTrafficCheckTimestamp");
        }

        public final IntPrefEditorField<AppPreferencesEditor_> maxNaviWalkingDistanceInKm() {
            return intField("maxNaviWalkingDistanceInKm");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> tripType() {
            return stringField(context_.getString(R.string.pref_trip_type_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> graphUnit() {
            return stringField(context_.getString(R.string.pref_graph_unit_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> appRatingStatistics() {
            return stringField("appRatingStatistics");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> neverAskBiometricsSpinUsageAgain() {
            return booleanField(context_.getString(R.string.pref_key_fingerprint_spin_usage));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> neverAskFlashAgain() {
            return booleanField(context_.getString(R.string.pref_key_flash));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> neverAskHonkAndFlashAgain() {
            return booleanField(context_.getString(R.string.pref_key_honk_and_flash));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> pspSetDialogDoNotAskAgainListString() {
            return stringField(context_.getString(R.string.pref_asked_for_psp_set_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> alreadySeenDealerScheduleDialogListString() {
            return stringField(context_.getString(R.string.pref_already_seen_dealer_schedule_dialog_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isAnalyticsAllowed() {
            return booleanField(context_.getString(R.string.pref_analytics_flag_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> checkFromSettings() {
            return booleanField("checkFromSettings");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> checkFromSetup() {
            return booleanField("checkFromSetup");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> useOperationModeVtan1() {
            return booleanField("useOperationModeVtan1");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isLegalTextLibInitialized() {
            return booleanField("isLegalTextLibInitialized");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isLegalTextLibUpdated() {
            return booleanField("isLegalTextLibUpdated");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> wasDeviceReadyScreenShown() {
            return booleanField("wasDeviceReadyScreenShown");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isFullSetupDone() {
            return booleanField("isFullSetupDone");
        }

        public final LongPrefEditorField<AppPreferencesEditor_> lastPsoGoogleDataUpdate() {
            return longField("lastPsoGoogleDataUpdate");
        }

        public final LongPrefEditorField<AppPreferencesEditor_> appStartCount() {
            // Writes the long read by appStartCount() on the reader side.
            return longField("appStartCount");
        }

        public final StringPrefEditorField<AppPreferencesEditor_> promoDialogData() {
            return stringField(context_.getString(R.string.pref_promo_dialog_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> licenceDialogData() {
            return stringField(context_.getString(R.string.pref_licence_dialog_key));
        }

        public final StringPrefEditorField<AppPreferencesEditor_> fodLicenceDialogData() {
            return stringField(context_.getString(R.string.pref_fod_licence_dialog_key));
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> isCompatibilityShowed() {
            return booleanField("isCompatibilityShowed");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> speechConsentNotificationAlreadyShown() {
            return booleanField("speechConsentNotificationAlreadyShown");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesDecision() {
            return booleanField("cookiesDecision");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesStrictly() {
            return booleanField("cookiesStrictly");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesPerformance() {
            return booleanField("cookiesPerformance");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesFunctional() {
            return booleanField("cookiesFunctional");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesTargeting() {
            return booleanField("cookiesTargeting");
        }

        public final BooleanPrefEditorField<AppPreferencesEditor_> cookiesSocial() {
            return booleanField("cookiesSocial");
        }

    }

}
