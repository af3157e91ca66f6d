/*
 * Keeps one process-wide ImageManager_ that is built lazily on the first getInstance_ call and
 * reused after that. Creating it wires the data sync manager and demonstrator from their own
 * factories and then runs the inherited initialize(). The OnViewChangedNotifier is set aside while
 * this happens.
 */
package de.tellero.carnet.app.renderservice;

import android.content.Context;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public class ImageManager_
        extends ImageManager {

    private Context context_;
    private Object rootFragment_;

    /**
     * Shared by every caller of getInstance_. Once set, it is never replaced, so later context
     * arguments are ignored.
     */
    private static ImageManager_ instance_;

    private ImageManager_(Context context) {
        context_ = context;
    }

    private ImageManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ImageManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out for null during construction and restored right
            // after, so building the manager does not register view-change callbacks with whatever
            // notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's context, because the
            // singleton outlives any single screen.
            instance_ = new ImageManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(context_);
        demonstrator = Demonstrator_.getInstance_(context_);
        // initialize() runs last, so dataSyncManager and demonstrator are already set when it
        // executes.
        initialize();
    }

}
