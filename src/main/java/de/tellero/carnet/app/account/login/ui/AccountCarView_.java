/*
 * Subclass that injects and wires an AccountCarView. The private constructor registers this object
 * with its own view-change notifier and fetches the ImageManager and Demonstrator singletons.
 * Later, onFinishInflate inflates the layout and fires the notifier, which calls onViewChanged to
 * look up the child views. Callers must use build, which runs both steps in order.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.renderservice.ImageManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountCarView_ extends AccountCarView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * build calls onFinishInflate itself because the view is not inflated from XML; without that
     * call every child field would stay null.
     */
    public static AccountCarView build(Context context) {
        AccountCarView_ instance = new AccountCarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private AccountCarView_(Context context) {
        super(context);
        // Swaps in this instance's notifier so the registration lands there, then restores the
        // previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageManager = ImageManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps repeated calls from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_account_car, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the inflated layout, which would leave
        // that field null.
        ivCarIcon = hasViews.internalFindViewById(R.id.ivCarIcon);
        infoIcon = hasViews.internalFindViewById(R.id.ivInfoIcon);
        tvConnectingTo = hasViews.internalFindViewById(R.id.tvConnectingTo);
        tvUserCarName = hasViews.internalFindViewById(R.id.tvUserCarName);
        tvUserRole = hasViews.internalFindViewById(R.id.tvUserRole);
        tvVin = hasViews.internalFindViewById(R.id.tvVin);
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
        parentLayout = hasViews.internalFindViewById(R.id.parentLayout);
    }
}
