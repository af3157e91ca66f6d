/*
 * Concrete view that wires MenuItemKeyAndPermissions to its managers and layout. build runs the
 * private constructor, whose init_ fills the manager fields, and then calls onFinishInflate. That
 * method inflates the badge layout once and notifies onViewChanged, which binds child views,
 * attaches the click listener and finally calls setupViews. setBadgeCounter and setTextLine2 are
 * routed through the UI-thread executor, so the consent callbacks can update the views from any
 * thread.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemKeyAndPermissions_
        extends MenuItemKeyAndPermissions
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private MenuItemKeyAndPermissions_(Context context) {
        super(context);
        init_();
    }

    /**
     * The only way to create the item, because the constructor is private. onFinishInflate is
     * called directly so the returned view is already inflated and bound.
     */
    public static MenuItemKeyAndPermissions build(Context context) {
        MenuItemKeyAndPermissions_ instance = new MenuItemKeyAndPermissions_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one pass, so a repeated onFinishInflate call neither
        // inflates the layout again nor rebinds the listener.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_item_badge_next, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only while fields are set and the listener is
        // registered, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appPreferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        invitationManager = InvitationManager_.getInstance_(getContext());
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        // Injection runs last and supplies documentConsentService, which the speech check inside
        // updateState needs.
        Injector.INSTANCE.getAppComponent().inject(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textLine1 = hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = hasViews.internalFindViewById(R.id.divider);
        {
            // If the layout has no click container, no listener is attached and tapping does
            // nothing.
            View view = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItemKeyAndPermissions_.this.onMenuItemClicked();
                    }
                });
            }
        }
        // Runs after every view is bound, because setupViews sets the icon, labels and badge on
        // them.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        // The badge update is queued on the UI thread with zero delay, so it can take effect after
        // this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemKeyAndPermissions_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    @Override
    public void setTextLine2(final String label) {
        // Like setBadgeCounter, the label change is run on the UI thread whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemKeyAndPermissions_.super.setTextLine2(label);
            }
        }, 0L);
    }
}
