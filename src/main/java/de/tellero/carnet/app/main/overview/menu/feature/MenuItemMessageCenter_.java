/*
 * Concrete view for MenuItemMessageCenter. build runs the private constructor, whose init_ sets
 * the string formatter, sync manager and alerts manager, and then calls onFinishInflate. That
 * method inflates the shared badge layout once and triggers onViewChanged, which binds the child
 * views, attaches the click handler and calls setupViews. Badge and label setters are forced onto
 * the UI thread.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemMessageCenter_
        extends MenuItemMessageCenter
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private MenuItemMessageCenter_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers get an item that is already inflated and bound, because onFinishInflate is invoked
     * here.
     */
    public static MenuItemMessageCenter build(Context context) {
        MenuItemMessageCenter_ instance = new MenuItemMessageCenter_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard stops a second onFinishInflate call from inflating the layout again and
        // rebinding the click handler.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_item_badge_next, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in only while the listener registers, and the prior
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        alertsManager = AlertsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up in the inflated badge layout, the same layout and ids that the key
        // and permissions item uses.
        textLine1 = hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = hasViews.internalFindViewById(R.id.divider);
        {
            // The click handler is attached only when the container exists in the layout.
            View view = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuItemMessageCenter_.this.onMenuClicked();
                    }
                });
            }
        }
        // setupViews writes to the bound views, so it must run after they are looked up.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        // Routes each badge update from updateState onto the UI thread, whatever thread the call
        // comes from.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemMessageCenter_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    @Override
    public void setTextLine2(final String label) {
        // Same UI-thread routing for the second label, including the empty string set when there
        // are no new messages.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemMessageCenter_.super.setTextLine2(label);
            }
        }, 0L);
    }
}
