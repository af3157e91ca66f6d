/*
 * Subclass that connects GuestUserListContainer to its collaborators and layout through the
 * AndroidAnnotations runtime. The constructor fills the permission manager, formatter and
 * demonstrator fields from their getInstance_ singletons. onFinishInflate inflates the list layout
 * into this view once, then notifies listeners, which calls onViewChanged to look up the container
 * and hint views. Those view fields stay null until inflation finishes, so bindGuestUser must not
 * run before then.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;

public class GuestUserListContainer_ extends GuestUserListContainer
        implements HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public GuestUserListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // This view's notifier is swapped in only while the fields are injected, so the listener
        // registration goes to it. The previous notifier is restored afterwards so any enclosing
        // view's notifier is left unchanged.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        permissionManager = PermissionManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        demonstrator = Demonstrator_.getInstance_(getContext());
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated a second time if onFinishInflate is called
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_guest_user_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs only after the layout has been inflated into this view, so both ids resolve to
        // children of this container.
        guestUserContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.guestUserContainer));
        tvEmptyHint = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyHint));
    }

}
