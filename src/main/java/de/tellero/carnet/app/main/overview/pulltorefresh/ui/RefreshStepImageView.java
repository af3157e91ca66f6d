/*
 * Draws a pull-to-refresh step indicator on top of an ImageView: a progress arc, and for type 0
 * also a filled timer circle and up to three small step dots. The type comes from a styled
 * attribute in the constructor. The paints, paddings and circle sizes are configured outside this
 * class. Outside callers drive the drawing by writing progressTargetAngle, timerCircleRadius,
 * circlesToDraw and useGreenCircleOutline, then invalidating. onSizeChanged derives the arc bounds
 * from the view height and the vertical paddings.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.tellero.carnet.app.R;

/**
 * Anything other than type 0 follows the level-2 path, which draws only the arc.
 */
public class RefreshStepImageView extends ImageView {

    /**
     * The stroke paints are used only for the arc; which one is chosen depends on the type and on
     * the progress or the outline flag.
     */
    Paint strokePaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint strokePaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read from index 0 of the styleable; stays 0 in edit mode or without attributes, which
     * selects the level-1 drawing.
     */
    int type;
    int paddingTop;
    int paddingBottom;
    private int xCenter;
    private int yCenter;
    /**
     * Null until a non-zero size is reported, and onDraw skips the arc while it is null.
     */
    private RectF rectF;

    Paint smallCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint timerCircleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    int smallCircleOffset;
    int smallCircleRadius;
    int smallCircleMargin;

    int timerCircleRadius;
    /**
     * Number of small dots drawn above the arc, written from outside the class.
     */
    int circlesToDraw;

    boolean useGreenCircleOutline = false;

    /**
     * Progress target angle (in deg).
     */
    private int progressTargetAngle;
    ValueAnimator timerAnimator;
    /**
     * One flag per step, indexed by circlesToDraw values 0 to 2, so each step's countdown event is
     * posted only once.
     */
    boolean[] countedDown = new boolean[]{false, false, false};

    public RefreshStepImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode() || attrs == null)
            return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RefreshStepImageView_);
        type = a.getInt(0, 0);
        a.recycle();
    }

    /**
     * Maps a fraction to degrees before the redraw: 0.5 gives 180 and 1.0 gives 360, the
     * full-circle case that onDraw treats specially for type 0.
     */
    public void setProgressTargetAngle(float percent) {
        progressTargetAngle = (int) (percent * 360);
        invalidate();
    }

    public void setUseGreenCircleOutline(boolean useGreenCircleOutline) {
        this.useGreenCircleOutline = useGreenCircleOutline;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the previous centre and rectangle rather than building a
        // degenerate arc.
        if (w == 0 || h == 0) {
            return;
        }

        if (w != oldw || h != oldh) {
            // Example: h = 100, paddingTop = 10, paddingBottom = 10 gives radius 40, yCenter 50,
            // and a rectangle from (xCenter - 40, 10) to (xCenter + 40, 90).
            int radius = (h - paddingTop - paddingBottom) / 2;
            xCenter = w / 2;
            yCenter = paddingTop + radius;
            rectF = new RectF(xCenter - radius, paddingTop, xCenter + radius,
                    h - paddingBottom);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The draw order layers the timer fill first, then the dots, then the arc, and the image
        // from super.onDraw on top of them all.
        if (type == 0) { //Level 1
            if (timerCircleRadius > 0) {
                canvas.drawCircle(xCenter, yCenter, timerCircleRadius, timerCircleFillPaint);
            }

            if (circlesToDraw > 0) {
                // Dot i is centred at paddingTop - smallCircleOffset - (i + 1) *
                // smallCircleMargin, so each further dot sits one margin higher.
                int yOffset = -1 * smallCircleOffset;
                for (int i = 0; i < circlesToDraw; i++) {
                    yOffset -= smallCircleMargin;

                    canvas.drawCircle(xCenter, yOffset + paddingTop, smallCircleRadius, smallCircleFillPaint);
                }
            }

            if (rectF != null) {
                // Start angle 90 is the bottom of the circle, and the arc sweeps clockwise; once
                // the sweep reaches 360 the stroke switches to strokePaintGreen.
                canvas.drawArc(rectF, 90, progressTargetAngle, false, progressTargetAngle >= 360 ? strokePaintGreen : strokePaintBlue);
            }

            super.onDraw(canvas);
        } else { //Level 2
            if (rectF != null) {
                canvas.drawArc(rectF, 90, progressTargetAngle, false, useGreenCircleOutline ? strokePaintGreen : strokePaintBlue);
            }

            super.onDraw(canvas);
        }
    }
}
