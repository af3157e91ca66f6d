/*
 * Binds the dialog slider. The constructor sets the disabled text color and registers this view
 * with its own notifier. The first onFinishInflate inflates the dialog slider layout into this
 * view and fires that notifier. onViewChanged then assigns the four child views and routes button
 * clicks to decreaseSlider and increaseSlider. It also routes seek bar changes to
 * sliderValueChanged and finally calls setupViews, which needs all of these views in place.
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

public class SliderViewForDialogs_ extends SliderViewForDialogs implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SliderViewForDialogs_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's notifier makes the static registration below attach to it. The
        // earlier notifier is restored afterwards so that later registrations are not redirected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_slider_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // Set during construction, before any child view exists, so setEnabled can use it as soon
        // as binding is done.
        colorDisabled = ContextCompat.getColor(getContext(), R.color.grey700);
    }

    public void onViewChanged(HasViews hasViews) {
        valueUnitView = (ValueUnitView) hasViews.internalFindViewById(R.id.valueUnitView);
        sliderDecreaseButton = (ImageView) hasViews.internalFindViewById(R.id.ibSliderDecrease);
        sliderIncreaseButton = (ImageView) hasViews.internalFindViewById(R.id.ibSliderIncrease);
        slider = (SeekBar) hasViews.internalFindViewById(R.id.seekbar);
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
            // Attached before setupViews runs, so any progress change made there reaches
            // sliderValueChanged with fromUser false. That updates the label without marking the
            // view dirty.
            view_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    sliderValueChanged(progress, fromUser);
                }

                // Touch start and stop need no handling, because every update arrives through
                // onProgressChanged.
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        // Must stay last, because setupViews dereferences the seek bar and the label, which are
        // only assigned above.
        setupViews();
    }
}
