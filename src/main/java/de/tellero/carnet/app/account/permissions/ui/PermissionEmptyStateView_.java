/*
 * Subclass that connects PermissionEmptyStateView to its image manager and layout through the
 * AndroidAnnotations runtime. The constructor injects the ImageManager singleton. onFinishInflate
 * inflates the empty-state layout once and then notifies listeners, so onViewChanged can look up
 * the two images and two texts and set up the panel itself. Calling any setter before that point
 * finds null view fields.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager_;

import org.androidannotations.api.view.HasViews;

public class PermissionEmptyStateView_ extends PermissionEmptyStateView
        implements HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public PermissionEmptyStateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // This view's notifier is active only while the field is injected, and the previous
        // notifier is then put back, so enclosing views keep their own registrations.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageManager = ImageManager_.getInstance_(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated only once, even if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_empty_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; asking for a type that does not match the view fails where the
        // result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivCarImage = ((ImageView) hasViews.internalFindViewById(R.id.ivCarImage));
        ivErrorImage = ((ImageView) hasViews.internalFindViewById(R.id.ivErrorImage));
        tvHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvHeadline));
        tvContentText = ((TextView) hasViews.internalFindViewById(R.id.tvContentText));
        // Orientation and clickability are applied after the lookups, once the layout exists.
        // Being clickable makes the panel consume taps, so they do not fall through to views
        // behind it.
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
    }

}
