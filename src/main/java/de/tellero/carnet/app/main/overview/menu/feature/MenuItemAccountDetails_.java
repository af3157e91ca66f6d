/*
 * Concrete account menu row, created from an XML layout. It fills in the managers the parent uses,
 * inflates its own child layout once, looks up the child views and wires the click container to
 * onMenuClicked. Construction runs init_; then the framework's onFinishInflate inflates the
 * children and calls onViewChanged through this view's own notifier, which ends with setupViews.
 * The badge and second-line setters are overridden so the parent's versions run through
 * UiThreadExecutor.
 */
package de.tellero.carnet.app.main.overview.menu.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MenuItemAccountDetails_ extends MenuItemAccountDetails
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the child layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MenuItemAccountDetails_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // This view's notifier is swapped in only while it registers itself, and the previous one
        // is then restored. The listener therefore lands on this instance's notifier, not on
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Children are inflated into this view before notifyViewChanged, because onViewChanged
            // looks them up by id.
            inflate(getContext(), R.layout.view_menu_item_account_detail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The cast is unchecked; the caller's assignment decides the type.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        textLine1 = (TextView) hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = (TextView) hasViews.internalFindViewById(R.id.textLine2);
        tvBadge = (TextView) hasViews.internalFindViewById(R.id.tvBadge);
        imgStartImage = (ImageView) hasViews.internalFindViewById(R.id.imgStartImage);
        ivWarningBadge = (ImageView) hasViews.internalFindViewById(R.id.ivWarningBadge);
        nextIcon = (ImageView) hasViews.internalFindViewById(R.id.nextIcon);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        View view_menuBadgeItemClickContainer = hasViews.internalFindViewById(R.id.menuBadgeItemClickContainer);
        // The click container may be absent from the layout, in which case no click listener is
        // set.
        if (view_menuBadgeItemClickContainer != null) {
            view_menuBadgeItemClickContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItemAccountDetails_.this.onMenuClicked();
                }
            });
        }
        // Runs last, after all view fields are assigned, since setupViews writes to the badge and
        // label views.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int badgeCounter) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemAccountDetails_.super.setBadgeCounter(badgeCounter);
            }
        }
                , 0);
    }

    @Override
    public void setTextLine2(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                MenuItemAccountDetails_.super.setTextLine2(text);
            }
        }
                , 0);
    }

}
