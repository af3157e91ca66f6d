/*
 * Action button that plays a fade-in, scale and fade-out animation on its icon. When the animation
 * ends, it resets the icon to imageResourceDefault and makes pendingButtonState the current state.
 * DEFAULT enables the button and clears activation. LOADING disables and activates it and swaps
 * the icon for the progress indicator. DISABLED disables and activates it.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;

public class VehicleStatusActionButton extends LinearLayout {
    ImageView ivIcon;
    int imageResourceDefault;
    boolean isAnimationRunning;
    /**
     * Loaded in a field initializer, which runs after the LinearLayout constructor, so
     * getContext() is already available.
     */
    private Animation positiveFeedbackAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein_scale_fadeout);
    ProgressIndicatorView progressBar;
    State currentButtonState = State.DEFAULT;
    /**
     * Applied as currentButtonState when the animation ends; the shown code changes the current
     * state nowhere else.
     */
    State pendingButtonState = State.DEFAULT;

    public VehicleStatusActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.positiveFeedbackAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Makes the icon visible for the animation, even if a LOADING state had hidden it.
                ivIcon.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                isAnimationRunning = false;
                ivIcon.setImageResource(imageResourceDefault);
                State nextState = pendingButtonState;
                if (isAnimationRunning) {
                    if (currentButtonState != nextState) {
                        VehicleStatusActionButton.this.pendingButtonState = nextState;
                        return;
                    }
                    return;
                }

                currentButtonState = nextState;
                ivIcon.setImageResource(imageResourceDefault);
                // Resets to icon shown and progress hidden first, so each state branch only
                // changes what differs.
                progressBar.setVisibility(View.GONE);
                ivIcon.setVisibility(View.VISIBLE);

                if (nextState == State.DEFAULT) {
                    setEnabled(true);
                    setActivated(false);
                } else if (nextState == State.LOADING) {
                    setEnabled(false);
                    setActivated(true);
                    ivIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else if (nextState == State.DISABLED) {
                    setEnabled(false);
                    setActivated(true);
                }
            }
        });
    }

    public enum State {
        DEFAULT,
        LOADING,
        DISABLED
    }

    public State getCurrentButtonState() {
        return currentButtonState;
    }
}
