/*
 * Ties EnrollmentPackageDetailsFragment into the fragment lifecycle. onCreate copies bundleName
 * and bundleId out of the arguments and fetches the managers, and onCreateView inflates the
 * package-details layout. onViewCreated leads to onViewChanged, which binds three views and calls
 * showPackageDetails. The description text and the button are used on every bind, and the overview
 * whenever there is a feature, so the layout must contain those ids. FragmentBuilder_ creates the
 * fragment with its arguments.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.support.BundleMappingManager_;
import de.tellero.carnet.app.account.enrollment.ui.PackageDetailsOverview;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentPackageDetailsFragment_
  extends EnrollmentPackageDetailsFragment
  implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while the fragment registers itself and
        // super.onCreate runs. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments and managers are set before super.onCreate, so the base class already sees
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback for when the base class returns no view. It is not attached here because
            // the fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_package_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so no views are held after the view is destroyed. A later onViewCreated binds
        // them again and rebuilds the rows.
        packageDescriptionText = null;
        packageDetailsOverview = null;
        btnMoreInformation = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    private void init_(Bundle savedInstanceState) {
        Bundle args_ = getArguments();
        if (args_!= null) {
            {
                String key_ = "bundleName";
                if (args_.containsKey(key_)) {
                    // A missing key leaves bundleName null, and both the toolbar title and the
                    // description text use it.
                    bundleName = args_.getString(key_);
                }
            }
            {
                String key_ = "bundleId";
                if (args_.containsKey(key_)) {
                    bundleId = args_.getString(key_);
                }
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        bundleMappingManager = BundleMappingManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        packageDescriptionText = ((TextView) hasViews.internalFindViewById(R.id.tvPackageDescription));
        packageDetailsOverview = ((PackageDetailsOverview) hasViews.internalFindViewById(R.id.packagesDetailOverview));
        btnMoreInformation = ((ViewGroup) hasViews.internalFindViewById(R.id.btnMoreInformation));
        // Runs only after all three views are bound, since it writes into them.
        showPackageDetails();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentPackageDetailsFragment>
    {


        @Override
        public EnrollmentPackageDetailsFragment build() {
            EnrollmentPackageDetailsFragment_ fragment_ = new EnrollmentPackageDetailsFragment_();
            // Values set through bundleName and bundleId travel as fragment arguments, so they are
            // still there when the fragment is recreated and init_ reads them again.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ bundleName(String bundleName) {
            // This key string must match the one init_ looks up; both use the field name.
            args.putString("bundleName", bundleName);
            return this;
        }

        public FragmentBuilder_ bundleId(String bundleId) {
            args.putString("bundleId", bundleId);
            return this;
        }

    }

}
