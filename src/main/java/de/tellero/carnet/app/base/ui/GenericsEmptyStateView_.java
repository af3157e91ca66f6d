/*
 * Adds inflation and view binding to the empty state view. The constructor registers this object
 * as the listener of its own notifier and resolves the image manager. The first onFinishInflate
 * inflates the layout into this view and fires the notifier, which calls onViewChanged to bind the
 * six child views and run initBaseEmptyStateView.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GenericsEmptyStateView_
    extends GenericsEmptyStateView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GenericsEmptyStateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The current notifier is a static slot: this view's notifier is swapped in only while
        // registering, and the previous one is restored so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_generics_empty_state_view, this);
            // Binding happens here, after inflation, because the ids looked up in onViewChanged
            // exist only once the layout is inside this view.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is cast or used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivErrorImage = ((ImageView) hasViews.internalFindViewById(R.id.ivErrorImage));
        tvHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvHeadline));
        ctvContentText = ((ClickableTextView) hasViews.internalFindViewById(R.id.ctvContentText));
        ctvAdditionalContentText = ((ClickableTextView) hasViews.internalFindViewById(R.id.ctvAdditionalContentText));
        btnConfirmPrimaryButton = ((Button) hasViews.internalFindViewById(R.id.btnConfirm));
        btnCancelSecondaryButton = ((Button) hasViews.internalFindViewById(R.id.btnCancel));
        // Runs last, so the attribute ids are applied to views that are already bound.
        GenericsEmptyStateView_.this.initBaseEmptyStateView();
    }

}
