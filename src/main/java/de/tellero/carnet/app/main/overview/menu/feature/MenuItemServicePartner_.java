/*
 * Builds a ready-to-use service partner menu item. The constructor makes a private
 * OnViewChangedNotifier current, registers itself, assigns the partner manager, demonstrator and
 * other collaborators in init_, then puts the previous notifier back. build then calls
 * onFinishInflate, which inflates the badge layout once and notifies. onViewChanged binds the view
 * fields, attaches the click handler and calls setupViews, which needs both those fields and the
 * collaborators.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemServicePartner_ extends MenuItemServicePartner implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated into this view twice if onFinishInflate is called again
     * after build.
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
     * Without this onFinishInflate call, an instance made in code would have no bound views and
     * setupViews would never run.
     */
    public static MenuItemServicePartner build(Context context) {
        MenuItemServicePartner_ instance = new MenuItemServicePartner_(context);
        instance.onFinishInflate();
        return instance;
    }

    private MenuItemServicePartner_(Context context) {
        super(context);
        // Registration goes to whichever notifier is current, so this swap ties it to the
        // instance's own notifier, which onFinishInflate later fires.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before build triggers onViewChanged, so demonstrator and
        // preferredServicePartnerManager are set when updateState first reads them.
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
        // A layout without this container leaves the item unclickable instead of failing.
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemServicePartner_.this.onMenuItemClicked();
                }
            });
        }
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_() {
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        preferredServicePartnerManager = PreferredServicePartnerManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
    }

    /**
     * Hands the call to UiThreadExecutor with zero delay, so callers on other threads still update
     * the badge on the UI thread.
     */
    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemServicePartner_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    public void setTextLine2(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemServicePartner_.super.setTextLine2(text);
            }
        }, 0L);
    }
}
