/*
 * Keeps one process-wide RootManager built on the application context: the first getInstance_ call
 * creates and initialises it, and later calls return that same instance whatever context they
 * pass.
 */
package de.tellero.carnet.app.root;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RootManager_
    extends RootManager
{
    private Context context_;
    private static RootManager_ instance_;

    private RootManager_(Context context) {
        context_ = context;
    }

    /**
     * One shared instance, holding the application context.
     */
    public static RootManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set to null while the instance is built and
            // restored afterwards, so nothing built during init_ registers with it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RootManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Hands the stored application context to the field inherited from RootManager.
        context = context_;
    }
}
