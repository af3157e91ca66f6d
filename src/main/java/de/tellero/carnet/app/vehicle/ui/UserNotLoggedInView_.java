/*
 * Subclass that inflates the not-logged-in layout into the view and binds its login button to
 * UserNotLoggedInView.btnLogin. The constructor makes its own OnViewChangedNotifier current just
 * long enough to register itself, then restores the previous one. onFinishInflate later inflates
 * the layout and notifies, which triggers onViewChanged.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class UserNotLoggedInView_
    extends UserNotLoggedInView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a repeated onFinishInflate call from inflating the layout and wiring the button a
     * second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserNotLoggedInView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_vehicle_status_user_not_logged_in, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btnLogin = hasViews.internalFindViewById(R.id.btnLogin);
        // A layout without btnLogin leaves the view without a click handler instead of failing.
        if (view_btnLogin!= null) {
            view_btnLogin.setOnClickListener(new OnClickListener() {


                @Override
                public final void onClick(View view) {
                    btnLogin();
                }

            });
        }
    }

}
