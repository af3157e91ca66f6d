/*
 * Builds a ready-to-use MyDestinations menu item. The constructor makes its own
 * OnViewChangedNotifier current, registers itself with it, assigns the collaborator fields in
 * init_, then restores the previous notifier. build then calls onFinishInflate, which inflates the
 * badge layout once and fires the notifier. That leads to onViewChanged, which binds the views,
 * wires the click container and calls setupViews. The setBadgeCounter and setTextLine2 overrides
 * move those view updates onto the UI thread.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemMyDestinations_ extends MenuItemMyDestinations implements HasViews, OnViewChangedListener {
    /**
     * Stops a second inflation when onFinishInflate runs more than once, for example once through
     * build and once through the framework.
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
     * Calling onFinishInflate here is what binds the views and runs setupViews for an instance
     * that is not inflated from XML.
     */
    public static MenuItemMyDestinations build(Context context) {
        MenuItemMyDestinations_ instance = new MenuItemMyDestinations_(context);
        instance.onFinishInflate();
        return instance;
    }

    private MenuItemMyDestinations_(Context context) {
        super(context);
        // Swapping the notifier makes the registration below attach this instance to its own
        // notifier, not to whatever notifier was current; the old one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before any view binding, so the managers used by setupViews and updateState are
        // already assigned.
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
        // If the layout has no click container, no listener is set and taps on the item do
        // nothing.
        View view_menuBadgeItemClickContainer = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemMyDestinations_.this.onMenuItemClicked();
                }
            });
        }
        // Runs last, after every view field is assigned, because setupViews writes to the bound
        // text and image views.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view type that does not match the field throws
        // ClassCastException at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_() {
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
    }

    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemMyDestinations_.super.setBadgeCounter(badgeCounter);
            }
        }, 0L);
    }

    /**
     * The appointment callback calls this from whatever thread the manager uses, so the update is
     * handed to UiThreadExecutor with zero delay to reach the view on the UI thread.
     */
    public void setTextLine2(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MenuItemMyDestinations_.super.setTextLine2(text);
            }
        }, 0L);
    }
}
