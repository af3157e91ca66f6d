/*
 * Lazily creates one process-wide BundleMappingManager, fills in its collaborators and preloads
 * the bundle properties. The instance keeps the application context rather than the caller's
 * context. The view-change notifier is set to null while the instance is built and restored
 * afterwards.
 */
package de.tellero.carnet.app.account.enrollment.support;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.utils.StringLocalizer_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BundleMappingManager_
    extends BundleMappingManager
{

    private Context context_;
    private static BundleMappingManager_ instance_;

    private BundleMappingManager_(Context context) {
        context_ = context;
    }

    public static BundleMappingManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, so the singleton does not hold on to whatever
            // shorter-lived context the caller passed.
            instance_ = new BundleMappingManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The collaborators and context must be set before preloadBundleProperties, because reading
     * the asset goes through the context. Getting MoreInformationLinkManager_ here also loads its
     * CSV tables if they are not loaded yet.
     */
    private void init_() {
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(context_);
        moreInformationLinkManager = MoreInformationLinkManager_.getInstance_(context_);
        stringLocalizer = StringLocalizer_.getInstance_(context_);
        context = context_;
        preloadBundleProperties();
    }

}
