/*
 * Generated AndroidAnnotations subclass of InvitationListFragment. onCreate injects the sync,
 * analytics, permission, invitation, EvreZa, account and string-formatting managers before the
 * parent onCreate runs. onCreateView supplies the layout, and onViewCreated fires the notifier so
 * onViewChanged binds the view fields. Binding here only assigns views and leaves content to
 * updateUI. onDestroyView nulls the views, which the progress null check in updateUI relies on.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.account.permissions.ui.ReceivedInvitationListContainer;
import de.tellero.carnet.app.account.permissions.ui.SentInvitationListContainer;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.AccountManagerFactory;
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

public final class InvitationListFragment_
    extends InvitationListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Made the current notifier while onCreate runs so the registration attaches to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the listener registers on this instance's notifier and managers are
        // injected before the parent onCreate, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Managers are fetched through static getters given the activity, before the parent
        // onCreate can use them.
        this.dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        this.analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // PermissionManager_ needs no import because it is in this package.
        this.permissionManager = PermissionManager_.getInstance_(getActivity());
        this.invitationManager = InvitationManager_.getInstance_(getActivity());
        // evreZaManager is a EvreZaManager4, while evreZaUiManager comes from
        // EvreZaManager. Field names and classes differ, so the two lines must not be swapped.
        this.evreZaManager = EvreZaManager4 .getInstance(getActivity());
        this.evreZaUiManager = EvreZaManager .getInstance(getActivity());
        this.accountManager = AccountManagerFactory.getAccountManager(getActivity());
        // StringFormatter_ also receives this fragment, unlike the other getters.
        this.stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_invitationlist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these makes updateUI return early for events arriving while no view exists.
        super.onDestroyView();
        contentView_ = null;
        tvServiceDisabledHint = null;
        tvListErrorHint = null;
        llOverview = null;
        sentInvitationListView = null;
        receivedInvitationList = null;
        emptyOrInvalidStateView = null;
        progress = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged for the listener registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InvitationListFragment_.FragmentBuilder_ builder() {
        return new InvitationListFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvServiceDisabledHint = ((TextView) hasViews.internalFindViewById(R.id.tvVehicleInvitationListServiceDisabledHint));
        tvListErrorHint = ((TextView) hasViews.internalFindViewById(R.id.tvListErrorHint));
        llOverview = ((LinearLayout) hasViews.internalFindViewById(R.id.llOverview));
        sentInvitationListView = ((SentInvitationListContainer) hasViews.internalFindViewById(R.id.sentInvitationList));
        receivedInvitationList = ((ReceivedInvitationListContainer) hasViews.internalFindViewById(R.id.receivedInvitationList));
        emptyOrInvalidStateView = ((PermissionEmptyStateView) hasViews.internalFindViewById(R.id.emptyOrInvalidStateView));
        progress = ((LinearLayout) hasViews.internalFindViewById(R.id.progressIndicator));
    }

    /**
     * Declares no argument setters; build attaches the builder's bundle to a new generated
     * instance.
     */
    public static final class FragmentBuilder_
        extends FragmentBuilder<InvitationListFragment_.FragmentBuilder_, InvitationListFragment>
    {


        @Override
        public InvitationListFragment build() {
            InvitationListFragment_ fragment_ = new InvitationListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
