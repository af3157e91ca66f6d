/*
 * Wires EvreZaSetupDeviceReadyFragment into its lifecycle. onCreate runs init_ while this
 * instance's notifier is installed, so init_ can register the view listener and fetch preferences
 * and managers before the superclass onCreate. onCreateView inflates fragment_dky_device_ready
 * when the superclass returns no view. onViewCreated then triggers onViewChanged, which binds the
 * views, attaches the three click listeners and calls init(). onDestroyView drops every view
 * reference.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.events.UserInvitation;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import app.evreza.dialogs.KeyDialogs;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

/**
 * Subclass that supplies preferences, managers, views and click listeners to
 * EvreZaSetupDeviceReadyFragment. Create instances through builder().
 */
public final class EvreZaSetupDeviceReadyFragment_ extends EvreZaSetupDeviceReadyFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * One notifier per instance; init_ registers this fragment on it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Keyed by class, so a second putBean for the same class replaces the first, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        // contentView_ is null before onCreateView and after onDestroyView, so lookups in those
        // windows return null.
        if (view == null) {
            return null;
        } else {
            return (T) view.findViewById(id);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this notifier globally and returns the one it replaced, so the
        // registration inside init_ lands here; restoring it afterwards keeps later registrations
        // from other code off this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // init_ runs before super.onCreate, so preferences and managers are already set when the
        // superclass onCreate executes.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass wins; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: the container only supplies layout params, and the fragment
            // manager attaches the view.
            contentView_ = inflater.inflate(R.layout.fragment_dky_device_ready, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing view fields after super.onDestroyView keeps the destroyed hierarchy from being
        // held by this fragment; errorContainer is an inherited field.
        this.contentView_ = null;
        this.errorContainer = null;
        this.showForTuiOnly1 = null;
        this.showForTuiOnly2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences wrapper is built on each onCreate with the activity as context.
        this.preferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        // Both managers come from static getInstance calls on the activity: evreZaUiManager from
        // EvreZaManager and evreZaManager from EvreZaManager4.
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passing this as HasViews makes every lookup in onViewChanged go through contentView_.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the layout comes back as null; the listeners below are attached only
        // to views that were found.
        this.errorContainer = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.errorContainer));
        this.showForTuiOnly1 = ((TextView) hasViews.internalFindViewById(R.id.showForTuiOnly1));
        this.showForTuiOnly2 = ((TextView) hasViews.internalFindViewById(R.id.showForTuiOnly2));
        View view_tvBtnContinueLater = hasViews.internalFindViewById(R.id.tvBtnContinueLater);
        View view_btnInviteToCreateMobileKey = hasViews.internalFindViewById(R.id.btnInviteToCreateMobileKey);
        View view_btnInviteToMobileKey = hasViews.internalFindViewById(R.id.btnInviteToMobileKey);

        if (view_tvBtnContinueLater != null) {
            // Continue later leaves setup by showing the main DKY fragment.
            view_tvBtnContinueLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PermissionMainFragment) EvreZaSetupDeviceReadyFragment_.this.getParentFragment())
                            .showMainFragmentForDky();
                }
            });
        }
        if (view_btnInviteToCreateMobileKey != null) {
            view_btnInviteToCreateMobileKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the same spin-reset check and navigation as create() in the parent
                    // class.
                    EvreZaSetupDeviceReadyFragment_.this.create();
                }
            });
        }
        if (view_btnInviteToMobileKey != null) {
            view_btnInviteToMobileKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaSetupDeviceReadyFragment fragment = EvreZaSetupDeviceReadyFragment_.this;
                    // Same spin reset gate as create(); when it passes, this posts
                    // EnterSearchUserEvent instead of creating invitation data and opening the TA
                    // update fragment.
                    if (!KeyDialogs.showSpinResetDialog(fragment.getContext(), fragment.dataSyncManager.getCurrentVehicle())) {
                        ((PermissionMainFragment) fragment.getParentFragment()).showMainFragmentForDky();
                        EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent());
                    }
                }
            });
        }
        // init() runs only after the views are bound, because it reads showForTuiOnly1 and
        // showForTuiOnly2; each call refreshes the status and writes the preference again.
        this.init();
        this.init();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, EvreZaSetupDeviceReadyFragment> {

        @Override
        public EvreZaSetupDeviceReadyFragment build() {
            // Builds the generated subclass, so the injection above happens, and hands it the
            // arguments collected by the builder.
            EvreZaSetupDeviceReadyFragment_ fragment_ = new EvreZaSetupDeviceReadyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
