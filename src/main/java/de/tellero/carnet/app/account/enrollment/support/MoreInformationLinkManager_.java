/*
 * Lazily creates one process-wide MoreInformationLinkManager, gives it the localizer and
 * application context, and loads every CSV table during creation. The view-change notifier is set
 * to null while the instance is built and restored afterwards. Later calls return the same
 * instance, whatever context they pass.
 */
package de.tellero.carnet.app.account.enrollment.support;

import android.content.Context;

import de.tellero.carnet.app.utils.StringLocalizer_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreInformationLinkManager_
    extends MoreInformationLinkManager
{

    private Context context_;
    private static MoreInformationLinkManager_ instance_;

    private MoreInformationLinkManager_(Context context) {
        context_ = context;
    }

    public static MoreInformationLinkManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the singleton does not hold on to the caller's
            // shorter-lived context.
            instance_ = new MoreInformationLinkManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The context must be set before preloadSourceFiles, which opens the assets through it.
     */
    private void init_() {
        stringLocalizer = StringLocalizer_.getInstance_(context_);
        context = context_;
        preloadSourceFiles();
    }

}
