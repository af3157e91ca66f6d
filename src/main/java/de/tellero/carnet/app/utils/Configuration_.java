/*
 * Lazily creates one shared Configuration bound to the application context and loads its
 * properties on first access.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Configuration_
        extends Configuration {

    private static Configuration_ instance_;
    private Context context_;

    private Configuration_(Context context) {
        context_ = context;
    }

    public static Configuration_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterwards, so the
            // construction is not reported to whichever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context instead of the caller's context lets the singleton
            // outlive any activity.
            instance_ = new Configuration_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Copies the context into the superclass field first, because init reads assets through
        // it.
        context = context_;
        init();
    }

}
