/*
 * A compound slider made of a seek bar, decrease and increase buttons, and a value-and-unit label.
 * A SliderConfiguration supplies the text, color and unit for each value, plus the start value and
 * the maximum. setupViews installs the default of 0 to 100 with a percent unit, and initialize
 * replaces it. Each progress change goes through sliderValueChanged, which refreshes the label and
 * the buttons. For user changes it also marks the view dirty and tells the SliderListener. A
 * subclass must fill the child views and colorDisabled before setupViews runs.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;

public class SliderView extends RelativeLayout {

    /**
     * Set by the first user-driven change, whether a drag or a button press, and never cleared in
     * this class; it is read through isMarkedDirty.
     */
    private boolean dirty;

    ValueUnitView valueUnitView;

    SeekBar slider;

    ImageView sliderDecreaseButton;

    ImageView sliderIncreaseButton;

    private SliderListener sliderListener;

    /**
     * Label text color used while the view is disabled; a subclass assigns it.
     */
    @ColorInt int colorDisabled;

    /**
     * Read from styleable index 0, where 0 means no drawable was given; setupViews applies it only
     * when it is non-zero.
     */
    private @Nullable Integer seekBarProgressDrawableResId = null;

    /**
     * Read from styleable index 1 with a default of 0; the default configuration returns it for
     * every value.
     */
    private int valueTextColor;

    public interface SliderListener {
        void onValueChanged(int value);
    }

    private SliderConfiguration sliderConfiguration;

    public interface SliderConfiguration {
        CharSequence getTextForValue(int value);

        int getTextColorForValue(int value);

        int getInitialValue();

        int getMaxValue();

        CharSequence getUnitText(int value);
    }

    /**
     * An inner class rather than a static one, so it can read the enclosing view's valueTextColor.
     */
    public final class DefaultSliderConfiguration implements SliderConfiguration {
        @Override
        public final CharSequence getTextForValue(int value) {
            return String.valueOf(value);
        }

        @Override
        public final int getTextColorForValue(int value) {
            return valueTextColor;
        }

        @Override
        public final int getInitialValue() {
            return 0;
        }

        @Override
        public final int getMaxValue() {
            return 100;
        }


        @Override
        public final CharSequence getUnitText(int value) {
            return "%";
        }
    }

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SliderView_);
        seekBarProgressDrawableResId = attributes.getResourceId(0, 0);
        valueTextColor = attributes.getColor(1, 0);
        attributes.recycle();
    }

    /**
     * Expects the child views to be bound already, and replaces any earlier configuration with the
     * default one.
     */
    void setupViews() {
        // default slider configuration, use intialize method to configure the view!
        sliderConfiguration = new DefaultSliderConfiguration();

        int initialValue = sliderConfiguration.getInitialValue();

        valueUnitView.setValue(sliderConfiguration.getTextForValue(initialValue));
        valueUnitView.setUnit(sliderConfiguration.getUnitText(initialValue));
        valueUnitView.setTextColor(sliderConfiguration.getTextColorForValue(initialValue));

        slider.setMax(sliderConfiguration.getMaxValue());
        slider.setProgress(sliderConfiguration.getInitialValue());

        if(seekBarProgressDrawableResId != 0 && seekBarProgressDrawableResId != null) {
            slider.setProgressDrawable(ContextCompat.getDrawable(getContext(), seekBarProgressDrawableResId));
            // Clearing the background tint stops the custom drawable's own colors from being
            // tinted over.
            slider.setProgressBackgroundTintList(null);
        }
    }

    /**
     * Must run after the views are bound. Unlike setupViews, it also updates the buttons for the
     * start value: a start of 0 disables the decrease button at once.
     */
    public void initialize(SliderConfiguration sliderConfiguration) {
        this.sliderConfiguration = sliderConfiguration;
        int initialValue = sliderConfiguration.getInitialValue();
        valueUnitView.setValue(sliderConfiguration.getTextForValue(initialValue));

        valueUnitView.setUnit(sliderConfiguration.getUnitText(initialValue));
        valueUnitView.setTextColor(sliderConfiguration.getTextColorForValue(initialValue));

        // The maximum is set before the progress so that the progress is not clamped to an older,
        // smaller maximum.
        slider.setMax(sliderConfiguration.getMaxValue());
        slider.setProgress(initialValue);

        updateButtons(initialValue);
    }

    /**
     * Assumes the minimum is 0. With a maximum of 100 and a value of 100, decrease stays enabled
     * and increase is disabled. Both buttons are disabled whenever the seek bar itself is
     * disabled.
     */
    private void updateButtons(int value) {
        // disable decrease button at zero and increase button at the max value
        sliderDecreaseButton.setEnabled(slider.isEnabled() && value != 0);
        sliderIncreaseButton.setEnabled(slider.isEnabled() && value != sliderConfiguration.getMaxValue());
    }

    /**
     * Receives every progress change. Programmatic changes (fromUser false) only refresh the label
     * and the buttons, while user changes also set dirty and notify the listener.
     */
    void sliderValueChanged(int value, boolean fromUser) {
        CharSequence textForValue = sliderConfiguration.getTextForValue(value);
        valueUnitView.setValue(textForValue);
        valueUnitView.setUnit(sliderConfiguration.getUnitText(value));
        valueUnitView.setTextColor(sliderConfiguration.getTextColorForValue(value));
        updateButtons(value);
        if (fromUser) {
            dirty = true;
            if (sliderListener != null) {
                sliderListener.onValueChanged(value);
            }
        }
    }

    /**
     * Does nothing while the view or the decrease button is disabled. The listener gets the
     * progress read back after the seek bar has applied its own clamping.
     */
    void decreaseSlider() {
        if (isEnabled() && this.sliderDecreaseButton.isEnabled()) {
            slider.incrementProgressBy(-1);
            dirty = true;
            if (sliderListener != null) {
                sliderListener.onValueChanged(slider.getProgress());
            }
        }
    }

    void increaseSlider() {
        if (isEnabled() && this.sliderIncreaseButton.isEnabled()) {
            slider.incrementProgressBy(1);
            dirty = true;
            if (sliderListener != null) {
                sliderListener.onValueChanged(slider.getProgress());
            }
        }
    }

    /**
     * Does not call the listener directly. If the value changes, the seek bar's callback still
     * refreshes the label with fromUser false, so dirty is left as it was.
     */
    public void setValue(int value) {
        slider.setProgress(value);
    }

    /**
     * Reports the progress read back from the seek bar, so an out-of-range value arrives clamped:
     * 150 with a maximum of 100 is reported as 100.
     */
    public void setValue(int value, boolean callSliderListener) {
        slider.setProgress(value);
        if(sliderListener != null && callSliderListener) {
            sliderListener.onValueChanged(slider.getProgress());
        }
    }

    public int getValue() {
        return slider.getProgress();
    }

    public void setInfoText(SpannableString text) {
        valueUnitView.setInfo(text);
    }

    public boolean isMarkedDirty() {
        return this.dirty;
    }

    /**
     * The buttons are re-evaluated last because updateButtons reads the seek bar's enabled state,
     * which is set just before.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueUnitView.setEnabled(enabled);
        if(enabled){
            valueUnitView.setTextColor(sliderConfiguration.getTextColorForValue(getValue()));
        } else {
            valueUnitView.setTextColor(colorDisabled);
        }
        valueUnitView.requestLayout();
        slider.setEnabled(enabled);
        updateButtons(getValue());
    }

    public void setSliderListener(SliderListener sliderListener) {
        this.sliderListener = sliderListener;
    }

    /**
     * Passing null removes the progress drawable entirely instead of restoring a default one.
     */
    public void setSeekBarProgressDrawableResId(@Nullable Integer resId) {
        this.seekBarProgressDrawableResId = resId;
        if(resId != null) {
            slider.setProgressDrawable(ContextCompat.getDrawable(getContext(), resId));
            slider.setProgressBackgroundTintList(null);
        } else {
            slider.setProgressDrawable(null);
            slider.setProgressBackgroundTintList(null);
        }
    }
}
