/*
 * Wires RouteOptionsFragment to its layout and collaborators. onCreate fills the manager fields,
 * some of them inherited from BaseFragment, and installs this object's own view-change notifier
 * while super.onCreate runs, then restores the previous one. onCreateView inflates the route
 * options layout unless the superclass already supplied a view. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up the three checkboxes and run init. onDestroyView
 * drops the view references so they are looked up again when the next view is created.
 */
package de.tellero.carnet.app.persnavi.personalization.routeOptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteOptionsFragment_
    extends RouteOptionsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored once super.onCreate returns, which
        // scopes the swap to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        // Runs after the assignments above, so these fields are already non-null when the base
        // onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups yield null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the superclass means this fragment inflates its own layout, without
        // attaching it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_personalization_route_options, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these drops references to views of the destroyed layout; onViewChanged rebinds
        // them when a new view is created.
        contentView_ = null;
        avoidTollCheckbox = null;
        avoidHighwaysCheckbox = null;
        avoidFerriesCheckbox = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the checkboxes are bound and init runs only once the view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RouteOptionsFragment_.FragmentBuilder_ builder() {
        return new RouteOptionsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T >T getBean(Class<T> clazz) {
        // Returns null for classes never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public final<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        avoidTollCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.avoidTollCheckbox));
        avoidHighwaysCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.avoidHighwaysCheckbox));
        avoidFerriesCheckbox = ((CheckableTextView) hasViews.internalFindViewById(R.id.avoidFerriesCheckbox));
        // init needs all three checkboxes found here; a missing id would leave a null field and
        // make setChecked in init throw.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<RouteOptionsFragment_. FragmentBuilder_ , RouteOptionsFragment>
    {


        @Override
        public final RouteOptionsFragment build() {
            RouteOptionsFragment_ fragment_ = new RouteOptionsFragment_();
            // args holds whatever the builder collected and becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
