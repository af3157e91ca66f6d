/*
 * Subclass that loads the resources and builds the paints for the trip statistics graph when it is
 * inflated from XML. The constructor runs init_, which reads strings and colors, fetches the unit
 * helper and creates the gesture detector before building each Paint. The color fields must
 * therefore be set before the paint blocks that read them. While init_ runs, this view's notifier
 * is the current one, and the previous notifier is put back at the end. onFinishInflate fires that
 * notifier once and then defers to the superclass.
 */
package de.tellero.carnet.app.tripstatistics.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GraphView_ extends GraphView implements HasViews {

    /**
     * Set on the first onFinishInflate, so listeners are notified at most once even if inflation
     * finishes again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GraphView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was active before this call, and the last line
        // of init_ puts it back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        // The unit text starts as the no-data string.
        this.unitText = resources_.getString(R.string.VALUE_NO_DATA);
        this.valueColor = ContextCompat.getColor(getContext(), R.color.trip_statistic_graph_value);
        this.unitColor = ContextCompat.getColor(getContext(), R.color.trip_statistic_graph_unit);
        this.barColor = ContextCompat.getColor(getContext(), R.color.warm_grey_alpha_35);
        this.pressedBarColor = ContextCompat.getColor(getContext(), R.color.warm_grey_alpha_75);
        this.emptyBarColor = ContextCompat.getColor(getContext(), R.color.warm_grey_alpha_10);
        // Both gradient ends get the same color, and so do both pressed gradient ends, so each
        // pair describes a gradient between equal colors.
        this.gradientStartColor = ContextCompat.getColor(getContext(), R.color.vw_blue);
        this.gradientEndColor = ContextCompat.getColor(getContext(), R.color.vw_blue);
        this.pressedGradientStartColor = ContextCompat.getColor(getContext(), R.color.ocean_blue_alpha_75);
        this.pressedGradientEndColor = ContextCompat.getColor(getContext(), R.color.ocean_blue_alpha_75);
        this.lineColor = ContextCompat.getColor(getContext(), R.color.soft_grey);
        this.unitSpec = UnitSpec_.getInstance_(getContext(), null);
        // Passing this as the listener requires GraphView to implement the gesture listener
        // interface.
        gestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
        {
            this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.gridPaint.setColor(this.lineColor);
            // Opacity (0-255) 128 = 50%
            this.gridPaint.setAlpha(128);
            this.gridPaint.setDither(true);
            this.gridPaint.setStyle(Paint.Style.STROKE);
            this.gridPaint.setStrokeWidth(2);
        }
        {
            this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.barPaint.setColor(this.barColor);
        }
        {
            this.pressedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.pressedBarPaint.setColor(this.pressedBarColor);
        }
        {
            // No color is set on the color-bar paints here; only anti-aliasing, bitmap filtering
            // and dithering are fixed.
            this.colorBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.colorBarPaint.setDither(true);
        }
        {
            this.colorBarPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.colorBarPressedPaint.setDither(true);
        }
        {
            this.emptyBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.emptyBarPaint.setColor(this.emptyBarColor);
            // setAlpha replaces the alpha channel of the color just set, so empty bars draw at 30
            // of 255, about 12 percent opacity.
            this.emptyBarPaint.setAlpha(30);
            this.emptyBarPaint.setDither(true);
        }
        {
            // The fade-out paints for plain bars get no color here and keep the Paint default,
            // while the color-bar fade-out paints are white.
            this.barFadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        {
            this.barNegativeFadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        {
            this.colorBarFadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.colorBarFadeOutPaint.setColor(Color.WHITE);
        }
        {
            this.colorBarNegativeFadeOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.colorBarNegativeFadeOutPaint.setColor(Color.WHITE);
        }
        {
            this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.textPaint.setColor(this.valueColor);
            // Both text paints use the same font loaded by the superclass and differ only in color
            // and size.
            super.loadCustomFont(this.textPaint, "seatbcn_regular", "ttf");
            this.textPaint.setTextSize(SIZE_TEXT_DP);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
        }
        {
            this.unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.unitPaint.setColor(this.unitColor);
            super.loadCustomFont(this.unitPaint, "seatbcn_regular", "ttf");
            this.unitPaint.setTextSize(SIZE_UNIT_DP);
            this.unitPaint.setTextAlign(Paint.Align.LEFT);
        }
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast: the caller's type parameter decides the view type, and a
        // mismatch throws ClassCastException at the assignment.
        return (T) findViewById(id);
    }

}
