/*
 * Draws two circles that swap places back and forth while each blends between two colours, as a
 * busy indicator. One AnimatorSet runs two endlessly reversing animators: one moves
 * currentTranslationX and calls invalidate, the other updates the two paints. onDraw reads both to
 * place and colour the circles. The set starts at construction, restarts on attach if it is not
 * running, and is cancelled on detach.
 */
package de.tellero.carnet.app.base.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

import de.tellero.carnet.app.R;

public class ProgressIndicatorView extends View {

    /**
     * Bezier easing curves: the cubic one drives the movement, the quint one the colour blend.
     */
    private static final Interpolator easeInOutCubic = PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1.0f);
    private static final Interpolator easeInOutQuint = PathInterpolatorCompat.create(0.86f, 0f, 0.07f, 1.0f);

    private ColorStateList leftCircleStartColor = ColorStateList.valueOf(Color.WHITE);
    private ColorStateList leftCircleEndColor = ColorStateList.valueOf(Color.WHITE);
    private ColorStateList rightCircleEndColor = ColorStateList.valueOf(Color.WHITE);
    private ColorStateList rightCircleStartColor = ColorStateList.valueOf(Color.WHITE);
    /**
     * Defaults used as raw pixel sizes and milliseconds when the XML attribute is absent; the
     * duration is the length of one leg before reversing.
     */
    private int circleRadius = 30;
    private int circleDistance = 15;
    private int animationDuration = 400;

    private Paint currentPaintLeft = new Paint();
    private Paint currentPaintRight = new Paint();


    /**
     * Movement progress from 0 to 1.01, written by the first animator and read in onDraw.
     */
    private float currentTranslationX = 0f;

    private AnimatorSet animatorSet;


    public ProgressIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressIndicatorView, 0, 0);

        // Read by index within the styleable. A colour missing in XML keeps the white default.
        leftCircleStartColor = colorOrDefault(styledAttrs, 4, leftCircleStartColor);
        // The index numbers are positions in R.styleable.ProgressIndicatorView, so they must
        // follow that array's attribute order.
        leftCircleEndColor = colorOrDefault(styledAttrs, 3, leftCircleEndColor);
        rightCircleStartColor = colorOrDefault(styledAttrs, 6, rightCircleStartColor);
        rightCircleEndColor = colorOrDefault(styledAttrs, 5, rightCircleEndColor);

        animationDuration = styledAttrs.getInt(0, animationDuration);
        circleRadius = styledAttrs.getDimensionPixelSize(2, circleRadius);
        circleDistance = styledAttrs.getDimensionPixelSize(1, circleDistance);

        // Recycled once every attribute is read; the TypedArray must not be touched afterwards.
        styledAttrs.recycle();

        currentPaintLeft.setAntiAlias(true);
        currentPaintRight.setAntiAlias(true);

        // Must run after the attributes are read, because the animators capture the colours and
        // duration when they are built.
        startAnimation();
    }

    private static ColorStateList colorOrDefault(TypedArray styledAttrs, int index, ColorStateList fallback) {
        ColorStateList color = styledAttrs.getColorStateList(index);
        return color != null ? color : fallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted stops a running set from being restarted; after a detach has cancelled it, a
        // new attach starts it again.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            // Cancelling stops the endlessly repeating animators, so they no longer call
            // invalidate on a view that has left the window.
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getVisibility() != VISIBLE) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Example: radius 30 and distance 15 give totalWidth 75; in a 200 px view startX = 100 -
        // 37 = 63, so at progress 0 the circles sit at x 63 and 137, and at progress 1 at 138 and
        // 62, having swapped.
        int totalWidth = circleRadius * 2 + circleDistance;
        int startX = width / 2 - totalWidth / 2;

        // The offset is truncated to an int, so 75 × 1.01 = 75.75 becomes 75.
        int animOffsetX = (int) (totalWidth * currentTranslationX);

        // The right circle is drawn first, so the left one is painted over it where they overlap.
        canvas.drawCircle(width - startX - animOffsetX, height / 2, circleRadius, currentPaintRight);
        canvas.drawCircle(startX + animOffsetX, height / 2, circleRadius, currentPaintLeft);
    }

    private void startAnimation() {
        // In REVERSE mode each cycle goes 0 → 1.01 → 0, each leg lasting animationDuration.
        ValueAnimator firstAnim = ValueAnimator.ofFloat(0f, 1.01f);
        firstAnim.setDuration(animationDuration);
        firstAnim.setRepeatCount(ValueAnimator.INFINITE);
        firstAnim.setRepeatMode(ValueAnimator.REVERSE);
        firstAnim.setInterpolator(easeInOutCubic);
        firstAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentTranslationX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });


        // Only each ColorStateList's default colour is animated; colours for other states are
        // ignored. The names "colorLeft" and "colorRight" are just keys that are read back in the
        // listener below.
        PropertyValuesHolder colorHolderLeft = PropertyValuesHolder.ofObject("colorLeft", new ArgbEvaluator(), leftCircleStartColor.getDefaultColor(), leftCircleEndColor.getDefaultColor());
        PropertyValuesHolder colorHolderRight = PropertyValuesHolder.ofObject("colorRight", new ArgbEvaluator(), rightCircleStartColor.getDefaultColor(), rightCircleEndColor.getDefaultColor());
        ValueAnimator secondAnim = new ValueAnimator();
        secondAnim.setValues(colorHolderLeft, colorHolderRight);
        secondAnim.setDuration(animationDuration);
        secondAnim.setRepeatCount(ValueAnimator.INFINITE);
        secondAnim.setRepeatMode(ValueAnimator.REVERSE);
        secondAnim.setInterpolator(easeInOutQuint);
        // This listener only changes the paints and does not call invalidate; the redraw comes
        // from the first animator, which has the same duration and runs alongside.
        secondAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int leftColor = (int) animation.getAnimatedValue("colorLeft");
                int rightColor = (int) animation.getAnimatedValue("colorRight");
                currentPaintLeft.setColor(leftColor);
                currentPaintRight.setColor(rightColor);
            }
        });

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstAnim, secondAnim);
        animatorSet.start();
    }

}
