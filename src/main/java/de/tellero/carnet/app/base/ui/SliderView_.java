/*
 * Binds the standard slider to its plain slider layout. In the constructor, the disabled color is
 * resolved and this view registers with a notifier it owns. The first onFinishInflate adds the
 * layout's children and fires that notifier. In onViewChanged, the label, both buttons and the
 * seek bar are looked up, and clicks and progress changes are sent to the base class handlers. The
 * last step there is setupViews, which expects all of those fields to be non-null.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SliderView_ extends SliderView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SliderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this view's own notifier is current during the two calls below. Putting the old one
        // back keeps other views' registrations on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // A second inflation would add a duplicate set of children, so it happens only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_slider, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // Resolving the color here, ahead of binding, leaves setEnabled a valid disabled color
        // from the start.
        colorDisabled = ContextCompat.getColor(getContext(), R.color.grey700);
    }

    public void onViewChanged(HasViews hasViews) {
        valueUnitView = (ValueUnitView) hasViews.internalFindViewById(R.id.valueUnitView);
        sliderDecreaseButton = (ImageView) hasViews.internalFindViewById(R.id.ibSliderDecrease);
        sliderIncreaseButton = (ImageView) hasViews.internalFindViewById(R.id.ibSliderIncrease);
        slider = (SeekBar) hasViews.internalFindViewById(R.id.seekbar);
        // Each lookup may yield null for an id missing from the layout, so every listener hookup
        // is guarded.
        View view_sliderDecreaseButton = sliderDecreaseButton;
        if (view_sliderDecreaseButton != null) {
            view_sliderDecreaseButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    decreaseSlider();
                }
            });
        }
        View view_sliderIncreaseButton = sliderIncreaseButton;
        if (view_sliderIncreaseButton != null) {
            view_sliderIncreaseButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    increaseSlider();
                }
            });
        }
        SeekBar view_slider = slider;
        if (view_slider != null) {
            // Registered ahead of setupViews, so a progress change made during setup passes
            // through sliderValueChanged as non-user input and leaves dirty false.
            view_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    sliderValueChanged(progress, fromUser);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Runs after every field above is assigned, because setupViews reads the label and the
        // seek bar.
        setupViews();
    }
}
