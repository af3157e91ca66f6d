/*
 * Subclass of RefreshStepImageView that configures its paints and size dimensions at construction
 * time. Both stroke paints get the same thickness, taken from a dimension resource. The fill
 * paints are set for the timer circle and the small dots. The type value decides whether level-1
 * or level-2 paddings are loaded, and only level 1 loads the small-circle sizes. onFinishInflate
 * fires the notifier one time per instance.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class RefreshStepImageView_ extends RefreshStepImageView implements HasViews {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RefreshStepImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init_ runs after the superclass constructor, so the type read from the attributes is
        // already available to the branch below.
        init_();
    }

    /**
     * alreadyInflated_ makes the notifier fire only on the first call, before the superclass
     * finishes inflation.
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
        // Swaps in this view's notifier for the duration of the setup and restores the previous
        // one at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.strokePaintBlue.setStyle(Paint.Style.STROKE);
        this.strokePaintBlue.setColor(ContextCompat.getColor(getContext(), R.color.seat_white));
        this.strokePaintGreen.setStyle(Paint.Style.STROKE);
        this.strokePaintGreen.setColor(ContextCompat.getColor(getContext(), R.color.seat_white));
        this.smallCircleFillPaint.setStyle(Paint.Style.FILL);
        this.smallCircleFillPaint.setColor(Color.WHITE);
        this.timerCircleFillPaint.setStyle(Paint.Style.FILL);
        this.timerCircleFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.ocean_blue));
        // The thickness is truncated to whole pixels, and the same value is applied to both stroke
        // paints.
        int dimension = (int) getResources().getDimension(R.dimen.pull_to_refresh_level_circle_thickness);
        this.strokePaintBlue.setStrokeWidth((float) dimension);
        this.strokePaintGreen.setStrokeWidth((float) dimension);
        // These paddings feed onSizeChanged, which runs later at layout time, so they are in place
        // before the arc rectangle is computed.
        if (this.type == 0) { //Level 1
            this.paddingTop = (int) getResources().getDimension(R.dimen.pull_to_refresh_level1_padding_top);
            this.paddingBottom = (int) getResources().getDimension(R.dimen.pull_to_refresh_level1_padding_bottom);

            // Only type 0 draws the timer dots, so the level-2 branch leaves these three fields at
            // 0.
            this.smallCircleOffset = (int) getResources().getDimension(R.dimen.pull_to_refresh_timer_small_circle_offset);
            this.smallCircleRadius = (int) getResources().getDimension(R.dimen.pull_to_refresh_timer_small_circle_radius);
            this.smallCircleMargin = (int) getResources().getDimension(R.dimen.pull_to_refresh_timer_small_circle_margin);
        } else {  // Level 2
            this.paddingTop = (int) getResources().getDimension(R.dimen.pull_to_refresh_level2_padding_top);
            this.paddingBottom = (int) getResources().getDimension(R.dimen.pull_to_refresh_level2_padding_bottom);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
