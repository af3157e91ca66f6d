/*
 * Provides one process-wide AppLifecycleManager, created lazily on the first call from the
 * caller's application context and returned on every later call.
 */
package de.tellero.carnet.app.base;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppLifecycleManager_
    extends AppLifecycleManager
{
    private Context context_;
    private Object rootFragment_;
    private static AppLifecycleManager_ instance_;

    private AppLifecycleManager_(Context context) {
        context_ = context;
    }

    private AppLifecycleManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static AppLifecycleManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current OnViewChangedNotifier while the instance is built and puts the
            // previous one back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the shared instance from holding on to the activity or
            // receiver that first asked for it.
            instance_ = new AppLifecycleManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() { }

}
