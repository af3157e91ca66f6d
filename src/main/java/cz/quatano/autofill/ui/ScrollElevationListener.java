/*
 * Raises a header view's elevation once the list is scrolled past its first item and lowers it
 * back at the top. onScrolled picks the target from the first fully visible position: the maximum
 * comes from the dimension resource and the minimum is zero. It animates toward that target over
 * 300 ms, starting only from a resting value and not while another animation runs.
 */
package cz.quatano.autofill.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.quatano.autofill.R;

public final class ScrollElevationListener extends RecyclerView.OnScrollListener {
    private ObjectAnimator mAnimator;
    private View mElevationView;
    private int mMaxElevation;
    private int mMinElevation;

    public ScrollElevationListener(View shadowView) {
        this.mElevationView = shadowView;
        this.mMinElevation = 0;
        this.mMaxElevation = shadowView.getContext().getResources().getDimensionPixelSize(R.dimen.autofill_header_elevation);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = 0;
        // GridLayoutManager extends LinearLayoutManager, so this first branch also catches grids;
        // if neither matches, position 0 leaves the header flat.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager2 = (GridLayoutManager) recyclerView.getLayoutManager();
            firstVisibleItem = layoutManager2.findFirstCompletelyVisibleItemPosition();
        }
        // Example: first fully visible position 3 gives the maximum, and 0 gives the minimum; -1,
        // returned when no item is fully visible, also gives the minimum.
        int targetElevation = firstVisibleItem > 0 ? this.mMaxElevation : this.mMinElevation;
        int currentElevation = (int) ViewCompat.getElevation(this.mElevationView);
        // Starts only from a resting value (minimum or maximum), so an elevation partway through
        // an animation is left alone.
        if (currentElevation != targetElevation && (currentElevation == this.mMinElevation || currentElevation == this.mMaxElevation)) {
            ObjectAnimator objectAnimator = this.mAnimator;
            if (objectAnimator == null || !objectAnimator.isRunning()) {
                this.mAnimator = ObjectAnimator.ofFloat(this.mElevationView, "elevation", targetElevation);
                this.mAnimator.setDuration(300L);
                this.mAnimator.setInterpolator(new DecelerateInterpolator());
                this.mAnimator.start();
                return;
            }
            return;
        }
        // Back at the top while an animation is still running: it is cancelled and the elevation
        // is pinned to the minimum.
        if (currentElevation == targetElevation && currentElevation == this.mMinElevation) {
            ObjectAnimator objectAnimator2 = this.mAnimator;
            if (objectAnimator2 != null && objectAnimator2.isRunning()) {
                this.mAnimator.cancel();
                this.mAnimator = null;
                this.mElevationView.setElevation(targetElevation);
            }
        }
    }
}
