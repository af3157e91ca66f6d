/*
 * Lazily builds one shared transformer and fills its fallback name and location manager on the
 * first request.
 */
package de.tellero.carnet.app.psp.service;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferredServicePartnerListTransformer_ extends PreferredServicePartnerListTransformer {

    private static PreferredServicePartnerListTransformer_ instance_;
    private Context context_;

    private PreferredServicePartnerListTransformer_(Context context) {
        this.context_ = context;
    }

    public static PreferredServicePartnerListTransformer_ getInstance_(Context context) {
        if(instance_ == null) {
            // The current view-change notifier is set to null while the instance is built and
            // restored afterwards, so the construction does not register with whatever notifier
            // the caller has active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, not the caller's, in the static instance.
            instance_ = new PreferredServicePartnerListTransformer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        return instance_;
    }

    private void init_() {
        this.fallbackName = this.context_.getResources().getString(R.string.PSP_Name_Default);
        this.locationManager = LocationManager_.getInstance_(this.context_);
    }
}
