/*
 * Lazily builds one shared ContactsFinder, bound to the application context, and assigns its
 * geoCoderManager.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import de.tellero.carnet.app.main.GeoCoderManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFinder_
    extends ContactsFinder
{

    private Context context_;
    private static ContactsFinder_ instance_;

    private ContactsFinder_(Context context) {
        context_ = context;
    }

    public static ContactsFinder_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active OnViewChangedNotifier is swapped for null while the instance is
            // constructed and initialised, then the previous one is put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the singleton does not hold the Activity or
            // other context passed in.
            instance_ = new ContactsFinder_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        geoCoderManager = GeoCoderManager_.getInstance_(context_);
    }

}
