package de.tellero.carnet.app.push;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * The push registration of this device: the push (GCM) token and registration id, the token of the
 * digital-key service (TSM), and the state of the backend subscription.
 */
public class PushSharedPreferences extends SharedPreferencesHelper {

    static final String SUBSCRIPTION_NONE = "NONE";
    static final String SUBSCRIPTION_PENDING = "PENDING";
    static final String SUBSCRIPTION_SUBSCRIBED = "SUBSCRIBED";

    public PushSharedPreferences(Context context) {
        super(context.getSharedPreferences("PushSharedPreferences", Context.MODE_PRIVATE));
    }

    public StringPrefField gcmToken() {
        return stringField("gcmToken", "");
    }

    public StringPrefField getGcmToken() {
        return gcmToken();
    }

    public StringPrefField gcmRegistrationId() {
        return stringField("gcmRegistrationId", "");
    }

    public StringPrefField tsmToken() {
        return stringField("tsmToken", "");
    }

    public StringPrefField getTsmToken() {
        return tsmToken();
    }

    StringPrefField subscriptionState() {
        return stringField("subscriptionState", SUBSCRIPTION_NONE);
    }
}
