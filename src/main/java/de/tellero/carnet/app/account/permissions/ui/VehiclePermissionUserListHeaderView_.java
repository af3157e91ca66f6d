/*
 * Wires the header view through AndroidAnnotations. The constructor registers this view as a
 * view-change listener on its own notifier and fetches the shared ImageManager_ instance.
 * onFinishInflate inflates the header layout into this view once and then notifies, which makes
 * onViewChanged look up the title, subtitle and image views. Until that happens the inherited view
 * fields stay null.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehiclePermissionUserListHeaderView_
        extends VehiclePermissionUserListHeaderView
        implements HasViews, OnViewChangedListener {

    /**
     * This flag stops the header layout from being inflated and looked up a second time if
     * onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehiclePermissionUserListHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The private notifier is swapped in so that the registration in init_ goes to this view's
        // notifier rather than to whichever notifier is current. The previous notifier is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageManager = ImageManager_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_userlist_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller must ask for the matching view type. A mismatch
        // shows up as a ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after the layout is inflated and assigns the fields that bind in the parent
        // class writes to.
        headerTitle = (TextView) hasViews.internalFindViewById(R.id.tvVehiclePermissionUserListHeaderTitle);
        headerSubtitle = (TextView) hasViews.internalFindViewById(R.id.tvVehiclePermissionUserListHeaderSubtitle);
        headerVehicleImage = (ImageView) hasViews.internalFindViewById(R.id.ivVehiclePermissionUserListHeaderVehicleImage);
    }
}
