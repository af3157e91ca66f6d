/*
 * Subclass of EnrollmentMainFragment that supplies its managers, reads the start type from the
 * fragment arguments, inflates its layout and binds its views through the AndroidAnnotations
 * view-change notifier. onCreate reads the arguments and fills the manager fields before the
 * superclass onCreate runs. onCreateView inflates the default layout only when the superclass
 * returns no view. onViewCreated then fires onViewChanged, which looks up the container and
 * progress views and may turn on the loading indicator. The nested builder writes the start type
 * into the same argument bundle that onCreate reads back.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.support.BundleMappingManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringLocalizer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentMainFragment_ extends EnrollmentMainFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance store for the BeanHolder interface: getBean returns null for a class that was
     * never put, and a second putBean for the same class replaces the first entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Every manager is looked up from the hosting activity, so this needs an attached fragment;
     * onCreate is the only caller.
     */
    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getActivity());
        bundleMappingManager = BundleMappingManager_.getInstance_(getActivity());
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that listeners registered during creation
        // attach to it, then restores the previous notifier at the end of onCreate; the swap
        // brackets both init calls and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        if (args_!= null) {
            // Without the key, startType keeps the value the superclass gives it.
            if (args_.containsKey("startType")) {
                startType = args_.getInt("startType");
            }
        }
        // The manager fields are already set when init runs, and both calls finish before
        // super.onCreate.
        init_();
        init();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is null
        // in both windows.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_main , container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy go while the fragment instance lives
        // on; onViewChanged assigns them again for the next view.
        contentView_ = null;
        fragmentContainer = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fragmentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fragmentContainer));
        progressBar = hasViews.internalFindViewById(R.id.progressIndicator);
        // Start types 1 and 3 show the loading indicator as soon as the views are bound; any other
        // value, e.g. 2, leaves the indicator as it is.
        boolean _progressBar = false;
        if (startType == 1) {
            _progressBar = true;
        } else {
            if (startType == 3) {
                _progressBar = true;
            }
        }
        if (_progressBar) {
            super.showLoadingIndicator(true);
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EnrollmentMainFragment_.FragmentBuilder_, EnrollmentMainFragment>
    {


        @Override
        public EnrollmentMainFragment build() {
            EnrollmentMainFragment_ fragment_ = new EnrollmentMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Written under the same "startType" key that onCreate reads, so a fragment built with
         * startType(3) shows its loading indicator once its view exists.
         */
        public EnrollmentMainFragment_.FragmentBuilder_ startType(int startType) {
            args.putInt("startType", startType);
            return this;
        }
    }
}
