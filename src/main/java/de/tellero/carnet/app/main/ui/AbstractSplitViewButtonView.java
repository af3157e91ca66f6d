/*
 * Base for a split-view action button that shows one of three states, chosen by initState from the
 * subclass's isDisabled and isActionRunning answers: disabled, loading with a progress indicator,
 * or idle. Subclasses supply the views and icon and decide when to set
 * pendingPositiveFeedbackAnimation; the next idle transition then plays a success-icon animation
 * instead of showing the idle UI. The animation listener clears both flags on end and rebuilds the
 * idle state, so the normal idle UI appears only after the feedback has finished. The view is
 * registered on the default EventBus only while attached to a window.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractSplitViewButtonView extends RelativeLayout {

    public PersonalizationManager personalizationManager;

    public GeoModel geoModel;

    protected StringFormatter stringFormatter;

    /**
     * Set by subclasses to request the success animation; consumed by the next initIdleState call
     * and cleared when the animation ends.
     */
    protected boolean pendingPositiveFeedbackAnimation;
    /**
     * True between animation start and end; while set, initIdleState does nothing, so a state
     * refresh cannot cut the feedback short.
     */
    private boolean positiveFeedbackAnimationRunning;

    Animation positiveFeedbackAnimation;
    protected RelativeLayout actionButton;
    protected ImageView ivIcon;
    protected TextView tvLabel;
    protected ImageView ivSuccessIcon;
    protected ProgressIndicatorView progressBar;

    public AbstractSplitViewButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPositiveFeedbackAnimation(context);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The null check lets this run before a subclass has bound actionButton.
     */
    protected void setButtonEnabled(boolean enabled) {
        if (actionButton == null) {
            return;
        }
        actionButton.setEnabled(enabled);
        actionButton.setClickable(enabled);
    }

    protected void initIdleState() {

        if (positiveFeedbackAnimationRunning) {
            return;
        }

        if (pendingPositiveFeedbackAnimation) {
            // "Reset" the UI, so that it is ready to start the animation.
            // After the animation has completed, then the UI will be reloaded.
            ivIcon.setVisibility(GONE);
            tvLabel.setVisibility(GONE);
            animatePositiveFeedback();
        } else {
            setButtonEnabled(true);
            tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white000));
            ivSuccessIcon.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            initIcon();
            tvLabel.setVisibility(VISIBLE);
        }
    }

    protected final void animatePositiveFeedback() {
        // The button stays disabled during the animation; the end listener enables it again
        // through initIdleState.
        setButtonEnabled(false);
        progressBar.setVisibility(GONE);
        ivSuccessIcon.setVisibility(VISIBLE);
        ivSuccessIcon.startAnimation(positiveFeedbackAnimation);
    }

    protected final void initPositiveFeedbackAnimation(Context context) {

        // Positive feedback icon animation
        positiveFeedbackAnimation = AnimationUtils.loadAnimation(context, R.anim.fadein_scale_fadeout);
        positiveFeedbackAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationStart(Animation animation) {
                positiveFeedbackAnimationRunning = true;
            }

            @Override
            public final void onAnimationEnd(Animation animation) {
                // Both flags are cleared before initIdleState so it takes the normal idle branch
                // rather than starting the animation again.
                pendingPositiveFeedbackAnimation = false;
                positiveFeedbackAnimationRunning = false;
                initIdleState();
                onPositiveFeedbackAnimationFinished();
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }
        });
    }

    protected abstract boolean isActionRunning();

    protected abstract boolean isDisabled();

    /**
     * Disabled wins over running, so a disabled button never shows the progress indicator even
     * while an action runs.
     */
    protected final void initState() {

        if (isDisabled()) {
            initDisabledState();
        } else if (isActionRunning()) {
            initLoadingState();
        } else {
            initIdleState();
        }
    }

    protected final void initLoadingState() {
        setButtonEnabled(false);
        ivIcon.setVisibility(GONE);
        tvLabel.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    protected void initDisabledState() {
        setButtonEnabled(false);
        ivIcon.setVisibility(VISIBLE);
        tvLabel.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.grey400));
        initIcon();
    }

    /**
     * Called from both the idle and disabled states after visibility and text colour are set, so
     * subclasses can pick an icon matching the current state.
     */
    protected abstract void initIcon();

    // Can be overridden to set any flags or triggers after running the positive feedback animation.
    protected void onPositiveFeedbackAnimationFinished() {

    }
}
