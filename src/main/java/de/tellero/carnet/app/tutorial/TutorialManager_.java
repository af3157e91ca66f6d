/*
 * Supplies one TutorialManager for the whole process. The first getInstance_ call builds it on the
 * application context, sets the preference object and reads the four preference keys from string
 * resources, then runs init. Later calls return that same object and ignore the context they pass.
 */
package de.tellero.carnet.app.tutorial;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.AppPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injection helper class for {@link de.tellero.carnet.app.tutorial.TutorialManager}.
 */
public final class TutorialManager_
    extends TutorialManager
{

    private Context context_;
    private static TutorialManager_ instance_;

    private TutorialManager_(Context context) {
        context_ = context;
    }

    public static TutorialManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while building so nothing made here registers with a
            // fragment notifier current at the time.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the long-lived object holds no activity.
            instance_ = new TutorialManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        preferences = new AppPreferences_(context_);
        versionNameKey = resources_.getString(R.string.pref_stored_version_name_key);
        versionCodeKey = resources_.getString(R.string.pref_stored_version_code_key);
        wasUpdateTutorialFor2520Shown = resources_.getString(R.string.pref_was_update_for_2025_shown_key);
        wasCompabilityShowKey = resources_.getString(R.string.pref_was_compability_shown_key);
        // Called last because init reads preferences, which must be set first.
        init();
    }

}
