/*
 * A pull-to-refresh container moves its content view down with the finger and keeps a background
 * view exactly totalDragDistance above the content's top edge. Touches go through
 * onInterceptTouchEvent, which starts dragging, and then onTouchEvent, which maps the finger
 * distance to an offset, a drag state and, on release, a RefreshLevelEvent. EventBus events on the
 * main thread then drive updateView, which either animates the content to the loader height or
 * closes it. The offset fields, initialOffsetForAnimation and the drag flags are shared by the
 * touch handlers, the Animation objects and ClosePullDelayedRunnable.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshDragState;
import de.tellero.carnet.app.main.overview.pulltorefresh.PullToRefreshManager;
import de.tellero.carnet.app.main.overview.pulltorefresh.event.PullToRefreshEvents;
import de.tellero.carnet.app.main.rating.events.JobExecutedEvent;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;

import app.backend.account.state.events.refresh.RefreshResetEvent;
import app.backend.account.state.events.refresh.ContentUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PullToRefreshContainerView extends ViewGroup {

    public enum RefreshLevel {
        NONE,
        LEVEL_1,
        LEVEL_2
    }

    AccountManager accountManager;
    DataSyncManager dataSyncManager;
    public FrameLayout navigationMenuScrollView;

    PullToRefreshBackgroundView pullToRefreshBackgroundView;

    int touchSlop;
    /**
     * Top of navigationMenuScrollView relative to this view, re-read after every offset change. It
     * is 0 when closed.
     */
    private int currentOffsetTop;
    float heightOfItem;
    float heightOfLoadingItem;
    float level1SuccessAreaHeight;
    int totalDragDistance;
    int firstLevelDragDistance;
    /**
     * Always kept at currentOffsetTop - totalDragDistance, so the background view's bottom edge
     * sits on the content's top edge.
     */
    int currentOffsetTopPull;

    private PullToRefreshDragState currentRefreshDragState = PullToRefreshDragState.DRAG_TO_FIRST_LEVEL;
    boolean isDragging = false;

    public PullToRefreshManager pullToRefreshManager;
    private boolean overScrolled;
    /**
     * Set true when onInterceptTouchEvent declines to handle a gesture because the view is
     * disabled, the content can still scroll up, or a refresh is running. The delayed close and
     * the hint animation check it.
     */
    boolean isTouchIntercepted;

    /**
     * Only the RefreshTimerEvent countdown reaching zero sets this true. Without that, a release
     * in the level-2 range is downgraded to level 1.
     */
    private boolean canRefreshLevel2;

    Interpolator decelerateInterpolator;

    float headerPadding;
    float headerInProgressPadding;


    private float initialMotionY;
    /**
     * Start offset captured before each animation runs, so every frame interpolates from this
     * fixed value rather than from the moving current top.
     */
    private int initialOffsetForAnimation;

    /**
     * Moves the content from its start offset to heightOfLoadingItem. For example, a start of 300,
     * a loader height of 100 and an interpolated time of 0.5 give 300 - 100 = 200.
     */
    private final Animation showLoaderHeightAnimation = new Animation() {
        @Override
        public final void applyTransformation(final float interpolatedTime, final Transformation t) {
            final int targetTop = initialOffsetForAnimation - (int) ((initialOffsetForAnimation - heightOfLoadingItem) * interpolatedTime);
            // offsetTopAndBottom is relative, so the target top is turned into a delta from the
            // current top.
            final int offset = targetTop - navigationMenuScrollView.getTop();

            setRefreshContainerOffsetTop(offset);

            navigationMenuScrollView.setPadding(0, 0, 0, (int) heightOfLoadingItem);
        }
    };
    /**
     * Slides the content from its start offset back to zero and clears the bottom padding.
     */
    final Animation closePullViewAnimation = new Animation() {
        @Override
        public final void applyTransformation(final float interpolatedTime, final Transformation t) {
            final int targetTop = initialOffsetForAnimation - (int) (initialOffsetForAnimation * interpolatedTime);
            final int offset = targetTop - navigationMenuScrollView.getTop();

            setRefreshContainerOffsetTop(offset);

            navigationMenuScrollView.setPadding(0, 0, 0, 0);
        }
    };
    /**
     * Moves the content to a fixed 25 dp hint offset, scaled by screen density. The same amount is
     * kept as bottom padding.
     */
    final Animation showHintAnimation = new Animation() {
        @Override
        public final void applyTransformation(final float interpolatedTime, final Transformation t) {
            final int targetPadding = (int) (getResources().getDisplayMetrics().density * 25);

            final int margin = initialOffsetForAnimation - (int) ((initialOffsetForAnimation - targetPadding) * interpolatedTime);
            final int offset = margin - navigationMenuScrollView.getTop();

            setRefreshContainerOffsetTop(offset);

            navigationMenuScrollView.setPadding(0, 0, 0, targetPadding);
        }
    };
    private boolean pullStarted = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshResetEvent event) {
        pullToRefreshManager.refreshLevel = RefreshLevel.NONE;
        updateView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ContentUpdateEvent event) {
        updateView(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {
        // Only syncs tagged as level-1 pull refreshes are handled here. Any other DataChangedEvent
        // is ignored.
        if (event.isTagged("DATA_SYNC_PULL_TO_REFRESH_LEVEL_1")) {
            final PullToRefreshManager.VehicleUpdateRefreshErrorInfo vehicleUpdateRefreshErrorInfo = pullToRefreshManager.vehicleUpdateRefreshErrorInfo;

            if (accountManager.isUserLoggedIn()) {
                // The refresh counts as failed if the manager recorded an error or no service
                // update succeeded. The manager's error info is checked before the event's
                // consolidated failure type.
                if (!vehicleUpdateRefreshErrorInfo.isNoError() || !event.hasSuccessfulServiceUpdates()) {
                    EventBus.getDefault().post(JobExecutedEvent.failedExecutionForService(Service.REMOTE_VEHICLE_STATUS));
                    if (vehicleUpdateRefreshErrorInfo.isNoInternetConnectionError()) {
                        InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection).addHeadlineParameterResourceId(R.string.Task_Update_All).post();
                    } else if (vehicleUpdateRefreshErrorInfo.isBackendError()) {
                        InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater).addHeadlineParameterResourceId(R.string.Task_Update_All).post();
                    } else {
                        // Fall back to the consolidated failure type of the sync event.
                        if (event.getConsolidatedUpdateFailureType() == DataChangedEvent.UpdateFailureType.NO_INTERNET_CONNECTION) {
                            InAppNotification.create(R.string.MSG_Short_LostInternetConnection, R.string.MSG_Long_LostInternetConnection).addHeadlineParameterResourceId(R.string.Task_Update_All).post();
                        } else if (event.getConsolidatedUpdateFailureType() == DataChangedEvent.UpdateFailureType.BACKEND_ERROR) {
                            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater).addHeadlineParameterResourceId(R.string.Task_Update_All).post();
                        }
                    }
                } else {
                    EventBus.getDefault().post(JobExecutedEvent.successfulExecutionForService(Service.REMOTE_VEHICLE_STATUS));
                }
            }

            // Runs whether or not the user is logged in, so the pull view always leaves the
            // loading state after a tagged sync.
            updateView(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PullToRefreshEvents.RefreshTimerEvent event) {
        // At zero seconds, level 2 becomes allowed and the background switches to its success
        // look. Before that, only the countdown label changes.
        if (event.seconds == 0) {
            canRefreshLevel2 = true;
            currentRefreshDragState = PullToRefreshDragState.SECOND_LEVEL_SUCCESS;
            pullToRefreshBackgroundView.updateForPullState(currentRefreshDragState);
        } else {
            pullToRefreshBackgroundView.tvHeaderLabel.setText(pullToRefreshBackgroundView.stringFormatter.getString(R.string.PTR_Text_Step2_Waiting_Hint, Integer.valueOf(event.seconds)));
            if (currentRefreshDragState != PullToRefreshDragState.HOLD_SECOND_LEVEL) {
                // The background is not redrawn here. onTouchEvent keeps this state while the
                // finger stays at or beyond totalDragDistance, because its last branch reuses the
                // current state.
                currentRefreshDragState = PullToRefreshDragState.HOLD_SECOND_LEVEL;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PullToRefreshEvents.ShowPullToRefreshAnimation event) {
        // A pull started from a smartwatch cannot reach level 2. The view jumps straight to the
        // state of the current refresh level.
        if (event.triggeredBySmartWatch) {
            canRefreshLevel2 = false;
            updateRangeIndicator(View.GONE);
            updateView(true);
        } else {
            // The hint is shown only when no gesture is in progress, so it does not fight the
            // finger.
            if (!isTouchIntercepted && !isDragging) {
                initialOffsetForAnimation = currentOffsetTop;
                showHintAnimation.reset();
                pullToRefreshBackgroundView.clearAnimation();
                pullToRefreshBackgroundView.startAnimation(showHintAnimation);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // While a user is logged in, the view counts as enabled whatever setEnabled was given.
        // Otherwise the normal enabled flag decides.
        final boolean loggedIn = accountManager.isUserLoggedIn();
        if (loggedIn) {
            return true;
        } else {
            return super.isEnabled();
        }
    }

    public PullToRefreshContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        // The content is laid out shifted down by currentOffsetTop, so a new layout pass keeps the
        // pulled position.
        navigationMenuScrollView.layout(paddingLeft, paddingTop + currentOffsetTop, paddingLeft + width - paddingRight, paddingTop + height - paddingBottom + currentOffsetTop);
        // The background is laid out only while idle. During a drag or refresh its position comes
        // only from setY in setRefreshContainerOffsetTop.
        if (!isDragging && !isTouchIntercepted && (pullToRefreshManager.refreshLevel == RefreshLevel.NONE)) {
            pullToRefreshBackgroundView.layout(paddingLeft, paddingTop + currentOffsetTopPull, paddingLeft + width - paddingRight, paddingTop + totalDragDistance + currentOffsetTopPull);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both children are measured to exactly this view's size minus padding. The background's
        // visible height comes from layout, not from measuring.
        final int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);

        navigationMenuScrollView.measure(widthSpec, heightSpec);
        pullToRefreshBackgroundView.measure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        // The gesture is left to the content when it is not at its top, when the view is disabled,
        // or when a refresh is already running.
        if (!isEnabled() || ViewCompat.canScrollVertically(navigationMenuScrollView, -1) || (pullToRefreshManager.refreshLevel != RefreshLevel.NONE)) {
            isTouchIntercepted = true;
            return false;
        } else {
            isTouchIntercepted = false;
        }

        final int action = MotionEventCompat.getActionMasked(motionEvent);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A down event with more than one pointer is not tracked, and initialMotionY keeps
                // its old value.
                if (motionEvent.getPointerCount() > 1) {
                    break;
                }

                // A relative offset of 0 does not move the content but still re-syncs the cached
                // offsets and the progress indicators.
                setRefreshContainerOffsetTop(0);
                setDragging(false);
                final float y = motionEvent.getY(0);

                if ((int) y == -1) {
                    return false;
                }
                initialMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float yMove = motionEvent.getY(0);

                if ((int) yMove == -1) {
                    return false;
                }
                // Dragging starts only after a downward move larger than touchSlop. Upward moves
                // never start a pull.
                if (((yMove - initialMotionY) > touchSlop) && !isDragging) {
                    setDragging(true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
        }

        // Returning true once dragging starts takes the rest of the gesture from the content and
        // sends it to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isDragging) {
            return super.onTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        float scrollTop;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The last-update label is refreshed once per pull, on its first move.
                if (!pullStarted) {
                    pullToRefreshBackgroundView.updateLastUpdateLabel(dataSyncManager.getLastSuccessfulRefreshTimestamp());
                    pullStarted = true;
                }

                final int pointerIndex = event.findPointerIndex(event.getPointerId(0));

                if (pointerIndex < 0) {
                    return false;
                }

                final int maxDragDistance = getMaxDragDistance();

                // For example, with the finger 200 px below the down point, scrollTop is 120.
                scrollTop = getScrollTopFrom(event);

                // A finger above its start point is consumed without moving the content.
                if (scrollTop < 0) {
                    return true;
                }

                // The first move past the limit clamps the content to the maximum. Later moves are
                // ignored until a negative offset in setRefreshContainerOffsetTop clears
                // overScrolled.
                if (scrollTop > maxDragDistance) {
                    if (overScrolled) {
                        return true;
                    } else {
                        overScrolled = true;
                    }
                    scrollTop = maxDragDistance;
                }

                // Subtracting the current top turns the absolute target into the relative delta
                // that offsetTopAndBottom expects.
                setRefreshContainerOffsetTop((int) (scrollTop - currentOffsetTop));

                updateRangeIndicator(View.VISIBLE);

                if (scrollTop < totalDragDistance) {
                    canRefreshLevel2 = false;
                }

                final PullToRefreshDragState nextDragState;

                // For example, with firstLevelDragDistance 100, level1SuccessAreaHeight 40 and
                // totalDragDistance 250, a scrollTop of 120 gives FIRST_LEVEL_SUCCESS and 200
                // gives DRAG_TO_SECOND_LEVEL.
                if (scrollTop < firstLevelDragDistance) {
                    nextDragState = PullToRefreshDragState.DRAG_TO_FIRST_LEVEL;
                } else if (scrollTop <= (level1SuccessAreaHeight + firstLevelDragDistance)) {
                    nextDragState = PullToRefreshDragState.FIRST_LEVEL_SUCCESS;
                } else if (scrollTop < totalDragDistance) {
                    nextDragState = PullToRefreshDragState.DRAG_TO_SECOND_LEVEL;
                } else {
                    // At or beyond totalDragDistance the state is kept, so the timer-driven
                    // HOLD_SECOND_LEVEL and SECOND_LEVEL_SUCCESS states stay.
                    nextDragState = currentRefreshDragState;
                }

                // The background is redrawn only when the state actually changes.
                if (currentRefreshDragState != nextDragState) {
                    currentRefreshDragState = nextDragState;
                    pullToRefreshBackgroundView.updateForPullState(currentRefreshDragState);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return true;
        }

        overScrolled = false;
        pullStarted = false;
        // The release distance is read from the finger again without the getMaxDragDistance clamp,
        // so the level comes from how far the finger travelled.
        scrollTop = getScrollTopFrom(event);
        setDragging(false);

        if (scrollTop < totalDragDistance) {
            canRefreshLevel2 = false;
        }

        final RefreshLevel refreshLevel;

        // For example, with firstLevelDragDistance 100, a release at 140 gives LEVEL_1 and 160
        // gives LEVEL_2, up to 150 being still level 1.
        if (scrollTop < firstLevelDragDistance) {
            refreshLevel = RefreshLevel.NONE;
        } else if (scrollTop <= 1.5 * firstLevelDragDistance) {
            refreshLevel = RefreshLevel.LEVEL_1;
        } else {
            refreshLevel = RefreshLevel.LEVEL_2;
        }

        if (refreshLevel != RefreshLevel.NONE) {
            RefreshLevel saveRefreshLevel = refreshLevel;
            if (refreshLevel == RefreshLevel.LEVEL_2 && !canRefreshLevel2) {
                saveRefreshLevel = RefreshLevel.LEVEL_1;
            }
            // Only the level request is posted here. The view changes state later through
            // updateView, when refreshLevel changes and an event arrives.
            EventBus.getDefault().post(new PullToRefreshEvents.RefreshLevelEvent(saveRefreshLevel));
        }
        canRefreshLevel2 = false;
        updateRangeIndicator(View.GONE);

        // This runs while refreshLevel still holds its value from before the release, so with NONE
        // it animates the content closed.
        updateView(true);

        // The cached offsets are re-read from the view, because the close animation may already
        // have moved the content.
        currentOffsetTop = navigationMenuScrollView.getTop();
        currentOffsetTopPull = currentOffsetTop - totalDragDistance;

        // Returning false ends handling of the up or cancel event here.
        return false;
    }

    private void updateRangeIndicator(final int visibility) {
        // GONE selects the in-progress padding for the info text. Any other value selects the
        // normal header padding.
        final float nextPadding = visibility == View.GONE ? headerInProgressPadding : headerPadding;
        pullToRefreshBackgroundView.setPaddingInfoText(nextPadding);
    }

    public void setDragging(final boolean dragging) {
        isDragging = dragging;
        if (isDragging) {
            // While dragging, ancestors are kept from stealing the gesture, for example a
            // scrolling parent.
            requestDisallowInterceptTouchEvent(true);
        } else {
            requestDisallowInterceptTouchEvent(false);
        }
    }

    public final void update(final boolean enabled, final boolean animated) {
        setEnabled(enabled);
        updateView(animated);
    }

    final void updateView(final boolean animated) {
        dataSyncManager.getLastSuccessfulRefreshTimestamp();

        // NONE stops the loader and closes the content, animated or at once. LEVEL_1 and LEVEL_2
        // both start the loader for their level and animate the content to the loader height.
        switch (pullToRefreshManager.refreshLevel) {
            case NONE:
                pullToRefreshBackgroundView.stopLoading();
                if (animated) {
                    animateOffsetToPosition(closePullViewAnimation, getResources().getInteger(android.R.integer.config_mediumAnimTime));
                } else {
                    closePullView();
                }
                break;
            case LEVEL_1:
                pullToRefreshBackgroundView.startLoading(PullToRefreshContainerView.this.pullToRefreshManager.refreshLevel);
                animateOffsetToPosition(showLoaderHeightAnimation, getResources().getInteger(android.R.integer.config_mediumAnimTime));
                break;
            case LEVEL_2:
                pullToRefreshBackgroundView.startLoading(PullToRefreshContainerView.this.pullToRefreshManager.refreshLevel);
                animateOffsetToPosition(showLoaderHeightAnimation, getResources().getInteger(android.R.integer.config_mediumAnimTime));
                break;
        }
    }

    /**
     * Takes a delta, not an absolute position. It moves the content, keeps the background above
     * it, and maps the new top to the two progress indicators.
     */
    private void setRefreshContainerOffsetTop(final int offset) {
        if (offset < 0) {
            // Any upward move clears the overscroll latch, so a later downward pull past the
            // maximum is clamped again.
            overScrolled = false;
        }

        navigationMenuScrollView.offsetTopAndBottom(offset);
        currentOffsetTop = navigationMenuScrollView.getTop();
        currentOffsetTopPull = currentOffsetTop - totalDragDistance;
        pullToRefreshBackgroundView.setY(currentOffsetTopPull);

        // A negative top leaves the progress indicators unchanged.
        if (currentOffsetTop < 0) {
            return;
        }

        // For example, with heightOfItem 100, a top of 150 fills level 1 and sets level 2 to 0.5,
        // while a top of 60 sets level 1 to 0.6 and level 2 to 0.
        if (currentOffsetTop >= heightOfItem) {
            pullToRefreshBackgroundView.updateLevel1Progress(1.0f);
            final float mappedProgress = (currentOffsetTop / heightOfItem) - 1.0f;
            pullToRefreshBackgroundView.updateLevel2Progress(mappedProgress);
            return;
        } else {
            pullToRefreshBackgroundView.updateLevel2Progress(0.0f);
        }

        final float mappedProgress = currentOffsetTop / heightOfItem;
        pullToRefreshBackgroundView.updateLevel1Progress(mappedProgress);
    }

    private float getScrollTopFrom(final MotionEvent event) {
        // The content follows the finger only at 60% of the pulled distance.
        return (event.getY(event.findPointerIndex(event.getPointerId(0))) - initialMotionY) * 0.6f;
    }

    /**
     * Records the start offset before restarting, so the animation interpolates from where the
     * content is now. clearAnimation cancels any animation still running on the background view.
     */
    final void animateOffsetToPosition(final Animation animation, final int duration) {
        initialOffsetForAnimation = currentOffsetTop;
        animation.reset();
        animation.setDuration(duration);
        animation.setInterpolator(decelerateInterpolator);
        pullToRefreshBackgroundView.clearAnimation();
        // The animation runs on the background view, but its applyTransformation moves the content
        // through setRefreshContainerOffsetTop.
        pullToRefreshBackgroundView.startAnimation(animation);
    }

    /**
     * Closes without animation. It moves the content back by its whole offset, parks the
     * background at -totalDragDistance and clears the padding.
     */
    private void closePullView() {
        initialOffsetForAnimation = 0;
        pullToRefreshBackgroundView.clearAnimation();
        navigationMenuScrollView.offsetTopAndBottom(-currentOffsetTop);
        currentOffsetTop = 0;
        currentOffsetTopPull = currentOffsetTop - totalDragDistance;
        pullToRefreshBackgroundView.setY(currentOffsetTopPull);
        navigationMenuScrollView.setPadding(0, 0, 0, 0);
    }

    int getHeightOfItem() {
        // The value is truncated toward zero when cast to int.
        return (int) heightOfItem;
    }

    /**
     * Pulls stop at the first level unless the active vehicle is a concrete vehicle, the user is
     * not a guest, and vehicle status is enabled and available.
     */
    private int getMaxDragDistance() {
        final VehicleMetadata vehicleMetadata = accountManager.getCurrentUser().getActiveVehicleMetadata();

        if (!vehicleMetadata.isConcreteVehicle()) {
            return firstLevelDragDistance;
        }
        if (vehicleMetadata.isGuestUser()) {
            return firstLevelDragDistance;
        }
        if (!vehicleMetadata.getFeatureVehicleStatus().isEnabledAndAvailable()) {
            return firstLevelDragDistance;
        }
        return totalDragDistance;
    }
}
