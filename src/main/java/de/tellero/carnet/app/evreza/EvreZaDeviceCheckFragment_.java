/*
 * Completes EvreZaDeviceCheckFragment by filling its preferences, managers and optional
 * permissionVinId in onCreate, then binding its views once the view exists. onCreate installs this
 * instance's OnViewChangedNotifier, registers the fragment with it and restores the previous
 * notifier at the end. onCreateView keeps the superclass view or falls back to inflating
 * fragment_dky_device_check. onViewCreated then fires the notifier, so onViewChanged looks up each
 * view, wires the continue button and finally calls init(). onDestroyView clears the view
 * references again.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.AppLifecycleManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills EvreZaDeviceCheckFragment with preferences, managers, the optional
 * permissionVinId argument and its views. Create it through builder() so the arguments bundle is
 * attached.
 */
public final class EvreZaDeviceCheckFragment_ extends EvreZaDeviceCheckFragment implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, and every
     * internalFindViewById lookup then yields null.
     */
    private View contentView_;

    /**
     * Notifier owned by this instance. It only collects listeners registered while it is the
     * current notifier, which is during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class. A second putBean for the same class replaces the first, and getBean
     * returns null for a class never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the old one. The
        // registration below must come after this call so it lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are null when the fragment is built without builder(). permissionVinId is only
        // overwritten when the key is present, so it stays null otherwise.
        Bundle args_ = getArguments();
        if (args_!= null) {
        if (args_.containsKey("permissionVinId")) {
                this.permissionVinId = args_.getString("permissionVinId");
        }
        }
        // All managers are assigned before super.onCreate, so they are already set when the
        // superclass onCreate runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // These two lookups also receive the fragment itself, unlike the activity-only lookups
        // around them.
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // evreZaUiManager takes the EvreZaManager instance and evreZaManager takes the
        // EvreZaManager4 instance.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        lifecycleManager = AppLifecycleManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so views created later elsewhere do not register with
        // this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type under the id fails only when the caller
        // assigns the result.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view. Inflation with attachToRoot false happens only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_device_check, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        this.errorContainer = null;
        this.loadingAnimationView = null;
        this.tvBtnContinueInBackground = null;
        this.tvDurationDescription = null;
        this.tvInvitationInfo = null;
        this.llContinueLaterContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on every view creation, so views are rebound and init() runs
        // again after each view rebuild.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EvreZaDeviceCheckFragment_.FragmentBuilder_ builder() {
        return new EvreZaDeviceCheckFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the inflated layout. Only the continue button
        // is null-checked before use.
        errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        loadingAnimationView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView));
        tvBtnContinueInBackground = ((TextView) hasViews.internalFindViewById(R.id.tvBtnContinueInBackground));
        tvDurationDescription = ((TextView) hasViews.internalFindViewById(R.id.tvDurationDescription));
        tvInvitationInfo = ((TextView) hasViews.internalFindViewById(R.id.tvInvitationInfo));
        llContinueLaterContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llContinueLaterContainer));
        if (tvBtnContinueInBackground!= null) {
            tvBtnContinueInBackground.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    // Clicking the continue button calls continueInBackground on this fragment.
                    EvreZaDeviceCheckFragment_.this.continueInBackground();
                }

            }
            );
        }
        // init() runs only after every view field above has been assigned.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<EvreZaDeviceCheckFragment_.FragmentBuilder_, EvreZaDeviceCheckFragment>
    {


        @Override
        public final EvreZaDeviceCheckFragment build() {
            EvreZaDeviceCheckFragment_ fragment_ = new EvreZaDeviceCheckFragment_();
            // Attaches the builder's bundle so onCreate can read permissionVinId from
            // getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Uses the same key that onCreate reads. It returns the builder so calls can chain before
         * build().
         */
        public final EvreZaDeviceCheckFragment_.FragmentBuilder_ permissionVinId(String permissionVinId) {
            args.putString("permissionVinId", permissionVinId);
            return this;
        }

    }

}
