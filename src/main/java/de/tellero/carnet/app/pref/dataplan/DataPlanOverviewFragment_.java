/*
 * Subclass of the overview fragment that injects its managers, binds its views and fills them from
 * the current vehicle's connectivity data packages. onCreate fills the beans before the parent
 * runs, onCreateView keeps the root view, and onViewCreated fires the notifier. Its onViewChanged
 * first looks up every view, then populates the package groups, hides sections and writes the
 * overall volume. onDestroyView clears all view references so none outlive the view.
 */
package de.tellero.carnet.app.pref.dataplan;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDataPackages;
import de.tellero.carnet.app.pref.dataplan.model.PackageStatusDetails;
import de.tellero.carnet.app.pref.dataplan.ui.ActiveDataPlanPackageGroupView;
import de.tellero.carnet.app.pref.dataplan.ui.AvailableDataPlanPackageGroupView;
import de.tellero.carnet.app.pref.dataplan.ui.OverallDataVolumeView;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataPlanOverviewFragment_
    extends DataPlanOverviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's own notifier while onCreate runs ties the listener
        // registration to it; restoring it afterwards leaves any other notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // The manager singleton is built from the activity but keeps only the application context.
        dataPlanManager = DataPlanManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null if called outside the window between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the overview layout only when the parent returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_data_plan_overview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Every view field set in onViewChanged is cleared here, so a new view field needs
        // updating in both places.
        cubicPortalLinkContainer = null;
        activeDataPlanPackageGroupView = null;
        availableDataPlanPackageGroupView = null;
        overallVolumeView = null;
        contractContainer = null;
        genericsEmptyStateView = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cubicPortalLinkContainer = (ViewGroup) hasViews.internalFindViewById(R.id.cubicPortalLinkContainer);
        activeDataPlanPackageGroupView = (ActiveDataPlanPackageGroupView) hasViews.internalFindViewById(R.id.activeDataPlanPackageGroupView);
        availableDataPlanPackageGroupView = (AvailableDataPlanPackageGroupView) hasViews.internalFindViewById(R.id.availableDataPlanPackageGroupView);
        overallVolumeView = (OverallDataVolumeView) hasViews.internalFindViewById(R.id.overallVolumeView);
        contractContainer = (ViewGroup) hasViews.internalFindViewById(R.id.contractContainer);
        genericsEmptyStateView = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.genericsEmptyStateView);
        {
            // The vehicle comes from the manager's sync manager; without one, an empty bundle from
            // initializeEmpty feeds the group views instead.
            Vehicle currentVehicle = dataPlanManager.dataSyncManager.getCurrentVehicle();
            BundledConnectivityDataPackages availableBundledConnectivityDataPackages;
            if (currentVehicle!= null) {
                availableBundledConnectivityDataPackages = currentVehicle.getBundledConnectivityDataPackages();
            } else {
                availableBundledConnectivityDataPackages = new BundledConnectivityDataPackages();
                availableBundledConnectivityDataPackages.initializeEmpty();
            }
            OwnerFeature ownerFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureOwnerV2();
            List<PackageStatusDetails> activePackages = availableBundledConnectivityDataPackages.getActivePackageStatusDetails();
            List<PackageStatusDetails> availablePackages = availableBundledConnectivityDataPackages.getAvailablePackageStatusDetails();
            activeDataPlanPackageGroupView.setPackages(activePackages);
            availableDataPlanPackageGroupView.setPackages(availablePackages);
            // The portal link stays visible only when the owner feature has the portal link and is
            // not disabled-and-available; for example, hasMvnoPortalLink true together with
            // isDisabledAndAvailable true hides it.
            boolean displayPortalLink = ownerFeature.hasMvnoPortalLink();
            if (ownerFeature.isDisabledAndAvailable()) {
                displayPortalLink = false;
            }
            if (!displayPortalLink) {
                // Only GONE is ever set here, so the visible case relies on the layout's own
                // visibility.
                cubicPortalLinkContainer.setVisibility(View.GONE);
            }
            // The contract section and the empty state view are hidden on every bind, whatever the
            // data.
            contractContainer.setVisibility(View.GONE);
            genericsEmptyStateView.setVisibility(View.GONE);

            // Show the overall volume in the largest unit (MB, GB, TB) that keeps the value below 1000
            double volumeInMb = availableBundledConnectivityDataPackages.getOverallDataVolumeInKb() / 1024.0;
            Pair<String, String> volumeValueAndUnit;
            // Each step divides by 1024. For example, 512000 KB gives 500 MB, and 2097152 KB gives
            // 2048 MB and so 2 GB; 1000 MB already switches to about 0.98 GB, because the
            // threshold is 1000 while the divisor is 1024.
            if (volumeInMb < 1000.0) {
                volumeValueAndUnit = new Pair<>(overallVolumeView.unitSpec.formatDecimalWithoutTrailingZero(volumeInMb), "MB");
            } else {
                double volumeInGb = volumeInMb / 1024.0;
                if (volumeInGb < 1000.0) {
                    volumeValueAndUnit = new Pair<>(overallVolumeView.unitSpec.formatDecimalWithoutTrailingZero(volumeInGb), "GB");
                } else {
                    // Values of 1000 GB or more are divided once more; for example, 1048576 MB is
                    // 1024 GB and shows as 1 TB. There is no larger unit.
                    volumeValueAndUnit = new Pair<>(overallVolumeView.unitSpec.formatDecimalWithoutTrailingZero(volumeInGb / 1024.0), "TB");
                }
            }
            // The number and the unit go to separate text views of the volume view, with the
            // number formatted by its unitSpec.
            overallVolumeView.overallVolumeValue.setText(volumeValueAndUnit.first);
            overallVolumeView.overallVolumeUnit.setText(volumeValueAndUnit.second);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated runs onViewChanged, so views are bound and filled
        // only once the root view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DataPlanOverviewFragment_ .FragmentBuilder_ builder() {
        return new DataPlanOverviewFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * putBean replaces any bean stored for the same class, and getBean returns null for a class
     * that was never put.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<de.tellero.carnet.app.pref.dataplan.DataPlanOverviewFragment_ .FragmentBuilder_, de.tellero.carnet.app.pref.dataplan.DataPlanOverviewFragment>
    {


        @Override
        public DataPlanOverviewFragment build() {
            // build always returns the injecting subclass, carrying whatever arguments were set on
            // the builder.
            DataPlanOverviewFragment_ fragment_ = new DataPlanOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
