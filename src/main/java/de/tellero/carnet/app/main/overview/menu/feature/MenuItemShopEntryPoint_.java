/*
 * Builds a ready-to-use shop menu item. The constructor makes its own OnViewChangedNotifier
 * current, registers itself, runs init_ and restores the previous notifier. build then calls
 * onFinishInflate, which inflates the badge layout once and fires the notifier. onViewChanged
 * binds the view fields, wires the click container to onMenuItemClicked and calls setupViews.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemShopEntryPoint_ extends MenuItemShopEntryPoint implements HasViews, OnViewChangedListener {
    /**
     * Makes repeated onFinishInflate calls skip inflation and notification, so views and listeners
     * are set up only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_item_badge_next, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The explicit onFinishInflate call does the inflation and binding that would otherwise need
     * XML inflation.
     */
    public static MenuItemShopEntryPoint build(Context context) {
        MenuItemShopEntryPoint_ instance = new MenuItemShopEntryPoint_(context);
        instance.onFinishInflate();
        return instance;
    }

    private MenuItemShopEntryPoint_(Context context) {
        super(context);
        // Keeps the registration on this instance's notifier; restoring the previous one
        // afterwards leaves any enclosing setup as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textLine1 = ((TextView) hasViews.internalFindViewById(R.id.textLine1));
        textLine2 = ((TextView) hasViews.internalFindViewById(R.id.textLine2));
        tvBadge = ((TextView) hasViews.internalFindViewById(R.id.tvBadge));
        imgStartImage = ((ImageView) hasViews.internalFindViewById(R.id.imgStartImage));
        ivWarningBadge = ((ImageView) hasViews.internalFindViewById(R.id.ivWarningBadge));
        nextIcon = ((ImageView) hasViews.internalFindViewById(R.id.nextIcon));
        bottomDivider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        View view_menuBadgeItemClickContainer = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemShopEntryPoint_.this.onMenuItemClicked();
                }
            });
        }
        // setupViews runs only after nextIcon and the label views are bound, since it sets their
        // images and text.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_() {
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        // Unlike the other collaborators, the account manager comes from AccountManagerFactory
        // rather than a getInstance_ call.
        accountManager = AccountManagerFactory.getAccountManager(getContext());
    }

    /**
     * Zero-delay handoff to UiThreadExecutor so badge changes from any thread are applied on the
     * UI thread.
     */
    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemShopEntryPoint_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    public void setTextLine2(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemShopEntryPoint_.super.setTextLine2(text);
            }
        }, 0L);
    }
}
