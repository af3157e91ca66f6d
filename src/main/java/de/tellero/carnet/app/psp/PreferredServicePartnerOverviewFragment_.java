/*
 * Subclass that supplies the screen's collaborators and views. onCreate fetches each manager from
 * its factory before the base onCreate runs. onCreateView inflates the layout unless the base
 * class returns one. onViewCreated fires onViewChanged, which binds every view by id, attaches
 * click handlers and renders the screen. onDestroyView drops all view references. FragmentBuilder_
 * creates instances of this subclass so that this wiring always takes place.
 */
package de.tellero.carnet.app.psp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.ToggleProgressTextView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.psp.ui.ServicePartnerMapView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferredServicePartnerOverviewFragment_
    extends PreferredServicePartnerOverviewFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier becomes current while it registers itself, and the previous one
        // is restored afterwards, so other views being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned before super.onCreate, so they are already set if the base
        // onCreate uses them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        demonstrator = Demonstrator_.getInstance_(getActivity());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        userProfileUpdateManager = UserProfileUpdateManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback inflates without attaching to the container, because the fragment
            // manager adds the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_prefered_service_partner, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After the base teardown every view field is nulled, so destroyed views are not retained
        // by this fragment.
        contentView_ = null;
        itemPreferredServicePartner = null;
        itemContactChannel = null;
        mapView = null;
        tvEmptyState = null;
        tvSTPExplanation = null;
        headerContainer = null;
        ivDemoMap = null;
        pspClickContainer = null;
        cbSTP = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and draws the first
        // state.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PreferredServicePartnerOverviewFragment_ .FragmentBuilder_ builder() {
        return new PreferredServicePartnerOverviewFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public final <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout.
        itemPreferredServicePartner = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemPreferredServicePartner));
        itemContactChannel = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemContactChannel));
        mapView = ((ServicePartnerMapView) hasViews.internalFindViewById(R.id.servicePartnerMapView));
        tvEmptyState = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyState));
        tvSTPExplanation = ((TextView) hasViews.internalFindViewById(R.id.tvSTPExplanation));
        headerContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.headerContainer));
        ivDemoMap = ((ImageView) hasViews.internalFindViewById(R.id.ivDemoMap));
        pspClickContainer = hasViews.internalFindViewById(R.id.pspClickContainer);
        cbSTP = ((ToggleProgressTextView) hasViews.internalFindViewById(R.id.cbSTP));
        {
            View view = hasViews.internalFindViewById(R.id.pspClickContainer);
            if (view!= null) {
                // Setting even a no-op listener makes the container clickable, so taps on it are
                // consumed and do nothing.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        //empty on purpose
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ivDemoMap);
            if (view!= null) {
                // The demo map image and the partner item lead to the same navigation in
                // showPreferredServicePartner.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        PreferredServicePartnerOverviewFragment_.this.showPreferredServicePartner();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.itemPreferredServicePartner);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        PreferredServicePartnerOverviewFragment_.this.showPreferredServicePartner();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.itemContactChannel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public final void onClick(View view) {
                        ((PreferredServicePartnerMainFragment) PreferredServicePartnerOverviewFragment_.this.getParentFragment())
                                .showFragment(2);
                    }

                }
                );
            }
        }
        // The first render runs only after every view field is bound, because
        // updatePreferredServicePartnerItem dereferences them without null checks.
        itemPreferredServicePartner.setMaxLines(3);
        cbSTP.setCheckedStateChangeListener(this);
        updatePreferredServicePartnerItem();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<PreferredServicePartnerOverviewFragment_.FragmentBuilder_, PreferredServicePartnerOverviewFragment>
    {


        @Override
        public final PreferredServicePartnerOverviewFragment build() {
            // Always builds the subclass, so dependency and view wiring happen, and passes on the
            // arguments collected by the builder.
            PreferredServicePartnerOverviewFragment_ fragment_ = new PreferredServicePartnerOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
