/*
 * Extends PermissionUserListFragment with the lifecycle hooks that give it its managers and views,
 * and makes the class final. onCreate makes this fragment's notifier the active one while init_
 * registers the fragment as its listener and obtains the manager objects from the activity. All of
 * this happens before the base onCreate runs. onCreateView falls back to the default user list
 * layout. onViewCreated fires the notifier, and onViewChanged then looks up eight views and wires
 * the empty-state invite button. onDestroyView nulls every view field, which makes the base
 * updateUI return early until the views are bound again.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.account.permissions.ui.GuestUserListContainer;
import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.account.permissions.ui.SecondaryUserListContainer;
import de.tellero.carnet.app.account.permissions.ui.SpeechConsentContainer;
import de.tellero.carnet.app.account.permissions.ui.VehiclePermissionUserListHeaderView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class PermissionUserListFragment_
	extends PermissionUserListFragment
	implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Has this fragment as its listener after init_ runs, and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null outside the view's lifetime, which makes internalFindViewById return null then.
     */
    private View contentView_;
    /**
     * Backing map for getBean and putBean, keyed by class; a class with nothing stored yields
     * null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so the managers are in place when it executes.
        init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public final <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast chosen by the caller; a wrong target type surfaces as ClassCastException
        // at the caller.
        return ((T) view.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only inflated when the base returns no view; attachToRoot is false because the
            // fragment manager attaches it.
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_userlist, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Runs after the base teardown; nulling progress makes updateUI ignore any
        // DataChangedEvent that arrives before the view exists again.
        super.onDestroyView();
        this.contentView_ = null;
        this.vehiclePermissionUserListHeaderView = null;
        this.secondaryUserListContainer = null;
        this.guestUserListContainer = null;
        this.emptyOrInvalidStateView = null;
        this.btnInviteSecondaryUserEmptyState = null;
        this.speechConsentContainer = null;
        this.progress = null;
        this.overviewContainer = null;
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        permissionManager = PermissionManager_.getInstance_(getActivity());
        invitationManager = InvitationManager_.getInstance_(getActivity());
        evreZaManager = EvreZaManager4.getInstance(getActivity());
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        // Unlike the other managers, StringFormatter also receives this fragment along with the
        // activity.
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PermissionUserListFragment_.FragmentBuilder_ builder() {
        return new PermissionUserListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the inflated layout lacks that id.
        vehiclePermissionUserListHeaderView = ((VehiclePermissionUserListHeaderView) hasViews.internalFindViewById(R.id.userListHeaderView));
        secondaryUserListContainer = ((SecondaryUserListContainer) hasViews.internalFindViewById(R.id.secondaryUserListContainer));
        guestUserListContainer = ((GuestUserListContainer) hasViews.internalFindViewById(R.id.guestUserListContainer));
        emptyOrInvalidStateView = ((PermissionEmptyStateView) hasViews.internalFindViewById(R.id.emptyOrInvalidStateView));
        btnInviteSecondaryUserEmptyState = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.btnInviteSecondaryUserEmptyState));
        speechConsentContainer = ((SpeechConsentContainer) hasViews.internalFindViewById(R.id.speechConsentContainer));
        // Once progress is assigned, updateUI stops returning early and renders the screen.
        progress = ((LinearLayout) hasViews.internalFindViewById(R.id.progressIndicator));
        overviewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.overviewContainer));
        // The listener is only attached when the layout actually contains the button.
        if (btnInviteSecondaryUserEmptyState != null) {
            btnInviteSecondaryUserEmptyState.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public final void onClick(View view) {
                    // The analytics event is fired first, then the search entry event is posted on
                    // the default EventBus for whichever subscriber handles it.
                    PermissionUserListFragment_.this.analyticsManager.fireSumInviteEvent();
                    EventBus.getDefault().post(new UserInvitation.EnterSearchUserEvent());
                }

            }
            );
        }
    }

    /**
     * Has no argument setters, so build passes only whatever the base builder's bundle contains.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<PermissionUserListFragment_.FragmentBuilder_, PermissionUserListFragment>
    {


        @Override
        public final PermissionUserListFragment build() {
            PermissionUserListFragment_ fragment_ = new PermissionUserListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
