/*
 * Extends PermissionTabFragment with lifecycle hooks that supply its manager objects and the
 * preselected tab argument before the base onCreate runs. It also inflates a default layout when
 * the base returns no view, and binds the tab container, pager and fake tab view once the view
 * exists. onCreate makes this fragment's notifier the active one while init_ registers the
 * fragment as its listener. onViewCreated then fires that notifier, which calls onViewChanged;
 * onViewChanged looks up the views through internalFindViewById and calls init(). onDestroyView
 * drops the view references so they are rebound on the next view creation, and builder() creates
 * instances with their arguments set.
 */
package de.tellero.carnet.app.account.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PermissionTabFragment_
	extends PermissionTabFragment
	implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key written by the builder's preselectedTabType setter and read back by
     * injectFragmentArguments_; both sides must use this same constant.
     */
    public final static String PRESELECTED_TAB_TYPE_ARG = "preselectedTabType";
    /**
     * Holds this fragment as its listener after init_ runs, and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, so internalFindViewById returns null
     * outside the view's lifetime.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Injection runs first so the base onCreate already sees the managers and
        // preselectedTabType.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView_;
        if (view == null) {
            return null;
        }
        // Unchecked cast chosen by the caller; a mismatched type fails with ClassCastException
        // where the result is assigned.
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Only used when the base supplies no view; attachToRoot is false because the fragment
            // manager adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_permission_tab, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields keeps a fragment whose view is gone from holding the old view
        // hierarchy; onViewChanged assigns them again.
        this.contentView_ = null;
        this.tabContainer = null;
        this.viewPager = null;
        this.view_tab_fake = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Each manager comes from the hosting activity, which is attached by the time onCreate
        // runs.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        evreZaUiManager = EvreZaManager.getInstance(getActivity());
        invitationManager = InvitationManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated so onViewChanged binds views into a fully created
        // hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PermissionTabFragment_.FragmentBuilder_ builder() {
        return new PermissionTabFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        tabContainer = ((TabContainer) hasViews.internalFindViewById(R.id.tabContainer));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        view_tab_fake = hasViews.internalFindViewById(R.id.view_tab_fake);
        // Called only after all three view fields are assigned; a field stays null when the layout
        // lacks its id.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no bundle or no key, preselectedTabType keeps whatever value the base class gave
        // it.
        if (args!= null) {
            if (args.containsKey(PRESELECTED_TAB_TYPE_ARG)) {
            	preselectedTabType = ((PermissionsTabType) args.getSerializable(PRESELECTED_TAB_TYPE_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PermissionTabFragment_.FragmentBuilder_, PermissionTabFragment>
    {


        @Override
        public PermissionTabFragment build() {
            PermissionTabFragment_ fragment_ = new PermissionTabFragment_();
            // args holds whatever the builder setters stored before build().
            fragment_.setArguments(args);
            return fragment_;
        }
        public PermissionTabFragment_.FragmentBuilder_ preselectedTabType(PermissionsTabType preselectedTabType) {
            args.putSerializable(PRESELECTED_TAB_TYPE_ARG, preselectedTabType);
            return this;
        }
    }

}
