/*
 * Hosts the permission pages in a ViewPager under a tab strip. There is a digital-key page when
 * that feature is available and isSpinDisabled is false, a user list for primary users or when
 * speech consent is given, and always an invitation list carrying a badge count. init builds the
 * tabs and picks the starting one from the preselected type or from the index remembered in
 * PersonalizationUiManager. While resumed it listens on EventBus to switch tabs, confirm
 * invitations, and rebuild the tabs when vehicle metadata or the badge count changes.
 */
package de.tellero.carnet.app.account.permissions;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.adapter.BasicViewPagerAdapter;
import de.tellero.carnet.app.base.ui.tablayout.TabContainer;
import de.tellero.carnet.app.base.ui.tablayout.TabItem;
import de.tellero.carnet.app.evreza.EvreZaMainFragment;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import notification.push.invitation.confirm.events.InvitationConfirmedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    public static final String TAG = "PermissionTabFragment";

    public enum PermissionsTabType {
        DIGITAL_KEY_TAB_INDEX(0),
        PERMISSION_USERLIST_TAB_INDEX(1),
        PERMISSION_INVITATIONS_TAB_INDEX(2);

        private final int index;

        PermissionsTabType(int index) {
            this.index = index;
        }

        public final int getIndex() {
            return index;
        }
    }

    TabContainer tabContainer;

    ViewPager viewPager;

    View view_tab_fake;

    /**
     * Optional page to open; null means the remembered index is restored instead.
     */
    PermissionsTabType preselectedTabType;

    AccountManager accountManager;

    InvitationManager invitationManager;

    EvreZaManager5 evreZaUiManager;

    PersonalizationUiManager personalizationUiManager;

    private BasicViewPagerAdapter basicViewPagerAdapter;

    /**
     * Badge value from the last build, compared in the DataChangedEvent handler to detect a
     * change.
     */
    private int permissionsBadgeCounter;


    void init() {
        basicViewPagerAdapter = new BasicViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(basicViewPagerAdapter);
        // The limit equals the number of tab types (3), so every page stays alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(PermissionsTabType.values().length);

        setupTabsUi();

        // setupTabsUi has already chosen a page, so running this afterwards makes the preselected
        // type, matched by page type, the last selection and the one that wins.
        if (preselectedTabType != null) {
            selectTab(preselectedTabType);
        } else {
            selectTab();
        }

        updateToolbar();
    }

    private void setupTabsUi() {
        List<TabItem> tabItemList = new ArrayList<>();

        // Emptying the adapter first lets this method run again on data changes without
        // duplicating pages.
        basicViewPagerAdapter.clearFragments();

        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();

        boolean showEvreZa = vehicleMetadata.getFeatureEvreZa().isAvailable();
        if (showEvreZa && !vehicleMetadata.isSpinDisabled()) {
            vehicleMetadata.isHmiDisabled();
            basicViewPagerAdapter.addFragment(de.tellero.carnet.app.evreza.EvreZaMainFragment_.builder().build()); tabItemList.add(new TabItem(R.drawable.icn_evreza_c00, R.drawable.icn_evreza_c02, R.drawable.icn_evreza_c02));
        }

        boolean isPrimaryUser = false;
        if (accountManager.getUser() != null) {
            isPrimaryUser = accountManager.getUser().getActiveVehicleMetadata().isPrimaryUser();
        }

        boolean hasSpeechConsent = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureSpeechConsent().hasSpeechConsent;
        int userListIndex = -1;
        int invitationsIndex = -1;

        // userListIndex depends on showEvreZa alone: 1 when that feature is available, else 0.
        if(isPrimaryUser || hasSpeechConsent) {
            Fragment availableUsersFragment = PermissionUserListFragment_.builder().build();
            basicViewPagerAdapter.addFragment(availableUsersFragment);
            tabItemList.add(new TabItem(R.drawable.icn_my_authorizations_c00, R.drawable.icn_my_authorizations_c02, R.drawable.icn_my_authorizations_c02));
            if (preselectedTabType == PermissionsTabType.PERMISSION_USERLIST_TAB_INDEX) {
                userListIndex = (showEvreZa ? 1 : 0);
            }
        }

        Fragment invitationListFragment = InvitationListFragment_.builder().build();
        basicViewPagerAdapter.addFragment(invitationListFragment);
        // Kept so the DataChangedEvent handler can tell when the badge needs a rebuild.
        permissionsBadgeCounter = getPermissionsBadgeCounter();
        tabItemList.add(new TabItem(R.drawable.icn_invitation_c00, R.drawable.icn_invitation_c02, R.drawable.icn_invitation_c02, permissionsBadgeCounter));

        if (preselectedTabType == PermissionsTabType.PERMISSION_INVITATIONS_TAB_INDEX) {
            // Invitations are always the last page, so the index is the tab count minus one: 2
            // with digital key and user list, 0 when the list is alone.
            invitationsIndex = tabItemList.size() - 1;
        }

        tabContainer.setupWithViewPager(viewPager);
        tabContainer.addTabItems(tabItemList);

        // With a single page the strip is hidden and the placeholder view is shown; with two or
        // more pages it is the reverse.
        tabContainer.setVisibility(tabItemList.size() <= 1 ? View.GONE : View.VISIBLE);
        view_tab_fake.setVisibility(tabItemList.size() > 1 ? View.GONE : View.VISIBLE);

        basicViewPagerAdapter.notifyDataSetChanged();

        // The user list index beats the saved tab, and invitationsIndex beats both. Example:
        // digital key available, primary user, invitations preselected gives userListIndex -1,
        // invitationsIndex 2, selected page 2.
        int pageSelected = (userListIndex >= 0) ? userListIndex : personalizationUiManager.permissionsLastSelectedTabIndex;
        if (invitationsIndex >= 0) pageSelected = invitationsIndex;
        // Only positive indexes are applied, so a computed 0 leaves the selection as set up; the
        // null check covers an index that has no tab, such as a remembered 2 when only one page
        // exists.
        if (pageSelected > 0) {
            TabLayout.Tab selTab = tabContainer.getTabAt(pageSelected);
            if (selTab != null) {
                selTab.select();
            }
        }

        // Added after the initial selection, so that selection does not overwrite the remembered
        // index through onTabSelected; the listener is removed before each rebuild.
        tabContainer.addOnTabSelectedListener(this);
    }

    private int getPermissionsBadgeCounter() {
        // Pending invitations plus confirmed keys; both managers must be set before setupTabsUi
        // runs.
        return invitationManager.getBadgeCount() + evreZaUiManager.countConfirmedKeys();
    }

    /**
     * Pages are matched by fragment type, not by the enum's index, because absent pages shift
     * positions; when no page matches, the selection is unchanged.
     */
    public void selectTab(PermissionsTabType tabType) {
        for (int i = 0; i < tabContainer.getTabCount(); i++) {
            TabLayout.Tab tab = tabContainer.getTabAt(i);

            Fragment fragment = basicViewPagerAdapter.getItem(i);
            L.e(fragment.getTag());
            switch (tabType) {
                case DIGITAL_KEY_TAB_INDEX:
                    if (fragment instanceof EvreZaMainFragment) {
                        tab.select();
                    }
                    break;
                case PERMISSION_USERLIST_TAB_INDEX:
                    if (fragment instanceof PermissionUserListFragment) {
                        tab.select();
                    }
                    break;
                case PERMISSION_INVITATIONS_TAB_INDEX:
                    if (fragment instanceof InvitationListFragment) {
                        tab.select();
                    }
                    break;
            }
        }
    }

    private void selectTab() {
        // Restores the remembered index only when it lies inside the current tabs; 0 or an index
        // out of range leaves the default.
        int pageSelected = personalizationUiManager.permissionsLastSelectedTabIndex;
        if (pageSelected > 0 && pageSelected < tabContainer.getTabCount()) {
            tabContainer.getTabAt(pageSelected).select();
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Saved first, so the next build or init reopens this position.
        personalizationUiManager.permissionsLastSelectedTabIndex = tab.getPosition();

        // The newly shown page then updates the toolbar and, for permission pages, its content.
        if (tabContainer.getTabCount() > tab.getPosition()) {
            Fragment fragment = basicViewPagerAdapter.getItem(tab.getPosition());
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.updateToolbar();
            }
            if (fragment instanceof PermissionBaseFragment) {
                PermissionBaseTabFragment baseFragment = (PermissionBaseTabFragment) fragment;
                baseFragment.updateUI();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register and unregister are unconditional and paired with onResume/onPause; a
        // SelectTabEvent posted sticky while paused is applied on register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SelectTabEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        selectTab(event.tabType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationConfirmedEvent event) {
        // Hands the invitation id and SSO id carried by the event to the invitation manager.
        invitationManager.confirmInvitation(event.getInvitationId(), event.getSsoId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Rebuilds only on a metadata change or a new badge total, e.g. 2 stored against 3 now.
        if (event.isMetaDataChanged() || permissionsBadgeCounter != getPermissionsBadgeCounter()) {
            // clear TabSelectedListener, otherwise on clear Views TabSelectedListener is called
            tabContainer.removeOnTabSelectedListener(this);
            setupTabsUi();
        }
    }

    @Override
    public void updateToolbar() {
        final Context context = getContext();
        // Returns without configuring when detached, since the title string needs a context.
        if (context == null) return;

        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
            .showArrowBackButton()
            .showTitle(context.getString(R.string.DKY_Topbar_Title));
        EventBus.getDefault().post(event);
    }

    /**
     * Carries the page to open to the sticky handler above, which removes the event once applied.
     */
    public static final class SelectTabEvent {

        PermissionsTabType tabType;

        public SelectTabEvent(PermissionsTabType tabType) {
            this.tabType = tabType;
        }
    }
}
