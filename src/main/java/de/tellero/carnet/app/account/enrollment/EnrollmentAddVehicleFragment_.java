/*
 * AndroidAnnotations subclass that wires up the add-vehicle fragment. onCreate fetches singleton
 * managers while this fragment's private notifier is current, and onCreateView inflates the layout
 * if the superclass returns none. onViewCreated then triggers onViewChanged, which binds the two
 * clickable views. Both handlers switch the parent EnrollmentMainFragment to another child page,
 * and the next button also fires an analytics event. The builder creates this subclass rather than
 * the base class, so this wiring always runs.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentAddVehicleFragment_ extends EnrollmentAddVehicleFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes the following registration attach to
        // it, and the previous notifier is restored once super.onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups then find no views
        // and onViewChanged attaches no listeners.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and the layout is inflated only when
        // the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_add_vehicle, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops this fragment from holding the old view hierarchy and makes
        // later lookups return null.
        contentView_ = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires only here, after the view exists, so its lookups through
        // internalFindViewById can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        View tvFindViewById = hasViews.internalFindViewById(R.id.tvFindVin);
        View btnNextViewById = hasViews.internalFindViewById(R.id.btnNext);

        // Each listener is attached only when its view exists in the inflated layout.
        if (tvFindViewById != null) {
            // Shows page 1 of the parent, which the handler casts to EnrollmentMainFragment, so
            // any other parent type throws ClassCastException on click.
            tvFindViewById.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    ((EnrollmentMainFragment) EnrollmentAddVehicleFragment_.this.getParentFragment()).showFragment(1);
                }
            });
        }
        if (btnNextViewById != null) {
            btnNextViewById.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // The parent is switched to page 2 before the VIN-entry analytics event is
                    // recorded.
                    EnrollmentAddVehicleFragment fragment = EnrollmentAddVehicleFragment_.this;
                    ((EnrollmentMainFragment) fragment.getParentFragment()).showFragment(2);
                    fragment.analyticsManager.fireEnterVinEvent();
                }
            });
        }

    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnrollmentAddVehicleFragment> {

        @Override
        public final EnrollmentAddVehicleFragment build() {
            // Instantiates the subclass so that onCreate injection and view binding take effect,
            // and attaches the arguments collected by the builder.
            EnrollmentAddVehicleFragment_ fragment_ = new EnrollmentAddVehicleFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
