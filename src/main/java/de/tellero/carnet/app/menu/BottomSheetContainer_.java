/*
 * Completes the bottom sheet container by loading resources and building its animations. The
 * constructor reads the short animation duration and a colour, then registers this view on its own
 * notifier. onFinishInflate inflates the layout once and fires the notifier. onViewChanged then
 * binds the background and sheet container, makes the background transparent, and gives the
 * container a layout transition that slides sheets vertically. The same animationTime drives both
 * the background fade and this slide, so they finish together.
 */
package de.tellero.carnet.app.menu;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.AndroidUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BottomSheetContainer_
        extends BottomSheetContainer
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public BottomSheetContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_bottom_sheet_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The platform's short animation duration, in milliseconds.
        animationTime = resources_.getInteger(android.R.integer.config_shortAnimTime);
        black = ContextCompat.getColor(getContext(), R.color.black);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backgroundView = (FrameLayout) hasViews.internalFindViewById(R.id.backgroundView);
        container = (LinearLayout) hasViews.internalFindViewById(R.id.container);
        {
            // The background starts invisible, which matches the state hideBottomSheet leaves
            // behind, so a shown sheet can fade it in.
            backgroundView.setAlpha(0.0f);

            // The target is null because LayoutTransition assigns each animated child itself. The
            // single value animates the child's "top" to 0.
            Animator topAnimatorAppearing = ObjectAnimator.ofInt(null, "top", 0);
            topAnimatorAppearing.setInterpolator(new DecelerateInterpolator());

            // Disappearing children move their top edge to the full display height, which slides
            // them off the bottom of the screen.
            Animator topAnimatorDisappearing = ObjectAnimator.ofInt(null, "top",
                    AndroidUtils.getRealDisplayHeight(getContext()));
            topAnimatorDisappearing.setInterpolator(new DecelerateInterpolator());

            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.setDuration(animationTime);

            layoutTransition.setAnimator(LayoutTransition.APPEARING, topAnimatorAppearing);
            layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, topAnimatorAppearing);
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, topAnimatorDisappearing);
            layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, topAnimatorDisappearing);

            // From here on, container.removeAllViews() in hideBottomSheet plays the disappearing
            // slide for every removed sheet.
            container.setLayoutTransition(layoutTransition);
        }
    }

}
