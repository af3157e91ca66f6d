/*
 * Subclass of PullToRefreshContainerView that fills its fields in two phases. The constructor runs
 * init_, which reads dimension resources, fetches the pull-to-refresh, account and data-sync
 * managers, and configures the hint animation. Once inflation finishes, onFinishInflate fires the
 * notifier a single time, which reaches onViewChanged. onViewChanged then looks up child views,
 * derives the drag distances and calls updateView(true). Child lookups must wait for that second
 * phase, because the children do not exist yet while the constructor runs.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class PullToRefreshContainerView_ extends PullToRefreshContainerView implements HasViews, OnViewChangedListener {
    /**
     * Guards onFinishInflate so the child lookup and derived values in onViewChanged run at most
     * once per instance.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-view notifier; init_ registers this view on it, so notifyViewChanged here calls back
     * into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PullToRefreshContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Notifies before calling super, so fields bound in onViewChanged are already set when the
     * superclass finishes inflation.
     */
    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    private void init_() {
        // Swaps in this view's notifier so the registerOnViewChangedListener call below attaches
        // to it; the previous notifier is restored at the end of init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.level1SuccessAreaHeight = resources_.getDimension(R.dimen.pull_to_refresh_level1_trigger_area_height);
        this.heightOfItem = resources_.getDimension(R.dimen.pull_to_refresh_item_height);
        this.heightOfLoadingItem = resources_.getDimension(R.dimen.pull_to_refresh_height);
        this.headerInProgressPadding = resources_.getDimension(R.dimen.pull_to_refresh_header_progress);
        this.headerPadding = resources_.getDimension(R.dimen.pull_to_refresh_header);
        this.pullToRefreshManager = PullToRefreshManager_.getInstance_(getContext());
        this.accountManager = AccountManagerFactory.getAccountManager(getContext());
        this.dataSyncManager = DataSyncManager_.getInstance_(getContext());
        // The hint animation eases out over 500 ms, and ClosePullAnimationListener receives this
        // view so it can react when the animation events fire.
        this.showHintAnimation.setInterpolator(new DecelerateInterpolator());
        this.showHintAnimation.setDuration(500);
        this.showHintAnimation.setAnimationListener(new ClosePullAnimationListener(this));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // These lookups need inflated children, which is why they sit here and not in init_;
        // before this runs both fields are null.
        this.navigationMenuScrollView = (FrameLayout) hasViews.internalFindViewById(R.id.navigationMenuScrollView);
        this.pullToRefreshBackgroundView = (PullToRefreshBackgroundView) hasViews.internalFindViewById(R.id.pullToRefreshBackgroundView);
        this.decelerateInterpolator = new DecelerateInterpolator(1.5f);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Two item heights plus 2, traced for an item height of 40: 40 * 2 + 2 = 82.
        this.totalDragDistance = (super.getHeightOfItem() * 2) + 2;
        // Starts the pull offset at the full negative drag distance (for example -82), so the
        // header begins hidden above the content.
        this.currentOffsetTopPull = -this.totalDragDistance;
        // The cast truncates the float dimension, so an item height of 40.7 gives a first-level
        // distance of 40.
        this.firstLevelDragDistance = (int) this.heightOfItem;
        // Runs last, after every derived value above is set, so updateView(true) sees consistent
        // distances.
        super.updateView(true);
    }
}
