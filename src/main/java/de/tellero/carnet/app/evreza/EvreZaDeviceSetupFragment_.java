/*
 * Completes EvreZaDeviceSetupFragment by filling its managers and the optional permissionVinId in
 * onCreate, then binding its views after creation. onCreate makes this instance's notifier
 * current, registers the fragment and restores the previous notifier. onViewCreated fires that
 * notifier, so onViewChanged looks up the views and wires the install button, which posts
 * ShowDeviceCheck with the same permissionVinId. It then calls init(). FragmentBuilder_ writes
 * permissionVinId into the arguments that onCreate reads.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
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
import org.greenrobot.eventbus.EventBus;

/**
 * Subclass that fills EvreZaDeviceSetupFragment with managers, the optional permissionVinId
 * argument and its views. Create it through builder() so the arguments bundle is attached.
 */
public final class EvreZaDeviceSetupFragment_ extends EvreZaDeviceSetupFragment implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Root view. It is null before onCreateView and after onDestroyView, and lookups then return
     * null.
     */
    private View contentView_;

    /**
     * Holds listeners registered during onCreate. notifyViewChanged in onViewCreated delivers to
     * them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. It returns null for classes never stored, and a repeated put
     * replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must precede the registration below, otherwise the fragment would register with whatever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Missing arguments or a missing key leave permissionVinId null, which init treats as the
        // non-invitation path.
        Bundle args_ = getArguments();
        if (args_!= null) {
        if (args_.containsKey("permissionVinId")) {
                this.permissionVinId = args_.getString("permissionVinId");
        }
        }
        // All managers are assigned before super.onCreate, so the superclass onCreate already sees
        // them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // Only evreZaUiManager is filled here. init reads isVtanMode() from it.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before this onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A mismatched view type surfaces where the result is assigned.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to fragment_dky_device_setup only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dky_device_setup, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Clears each bound view after super.onDestroyView, so the fragment holds no views between
        // a view's destruction and its recreation.
        super.onDestroyView();
        contentView_ = null;
        this.errorContainer = null;
        this.btnStartInstallation = null;
        this.tvInvitationInfo = null;
        this.enterVtanContainer = null;
        this.vtan1Container = null;
        this.tuiContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on each view creation, so views are bound and init() runs for each
        // new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static EvreZaDeviceSetupFragment_.FragmentBuilder_ builder() {
        return new EvreZaDeviceSetupFragment_.FragmentBuilder_();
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
        // Any id absent from the layout leaves its field null. init dereferences the containers
        // and tvInvitationInfo without checks.
        errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        btnStartInstallation = ((Button) hasViews.internalFindViewById(R.id.btnStartInstallation));
        tvInvitationInfo = ((TextView) hasViews.internalFindViewById(R.id.tvInvitationInfo));
        enterVtanContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.enterVtanContainer));
        vtan1Container = ((LinearLayout) hasViews.internalFindViewById(R.id.vtan1Container));
        tuiContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.tuiContainer));
        // Only btnStartInstallation is null-checked before its listener is attached.
        if (btnStartInstallation!= null) {
            btnStartInstallation.setOnClickListener(new View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    EvreZaDeviceSetupFragment fragment = EvreZaDeviceSetupFragment_.this;
                    // Reads permissionVinId when the click happens. A null value is passed on as
                    // null in the event.
                    EventBus.getDefault().post(new EvreZaEvents.ShowDeviceCheck(fragment.permissionVinId));
                }

            }
            );
        }
        // init() runs after all view fields are set, because it changes their visibility.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<EvreZaDeviceSetupFragment_.FragmentBuilder_, EvreZaDeviceSetupFragment>
    {


        @Override
        public final EvreZaDeviceSetupFragment build() {
            EvreZaDeviceSetupFragment_ fragment_ = new EvreZaDeviceSetupFragment_();
            // Attaches the arguments bundle before returning, so onCreate finds permissionVinId.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores under the key onCreate reads and returns the builder for chaining.
         */
        public final EvreZaDeviceSetupFragment_.FragmentBuilder_ permissionVinId(String permissionVinId) {
            args.putString("permissionVinId", permissionVinId);
            return this;
        }

    }

}
