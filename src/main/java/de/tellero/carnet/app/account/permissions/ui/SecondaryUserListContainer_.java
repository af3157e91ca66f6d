/*
 * Sets up SecondaryUserListContainer for XML use: the constructor injects its four managers, and
 * onFinishInflate inflates the list layout once and binds its views. The notifier registered in
 * init_ triggers onViewChanged, which assigns the list, the hint and the invite button, and
 * connects the button's click to the base class's handler.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SecondaryUserListContainer_
    extends SecondaryUserListContainer
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The layout inflater uses this constructor and then calls onFinishInflate, so no separate
     * build step is needed.
     */
    public SecondaryUserListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the list layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_secondary_user_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Same notifier swap as elsewhere: this view registers on its own notifier, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        permissionManager = PermissionManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        demonstrator = Demonstrator_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list field is bound to the view with id guestUserContainer.
        sharedPermissionListContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.guestUserContainer));
        tvEmptyHint = ((TextView) hasViews.internalFindViewById(R.id.tvEmptyHint));
        btnInviteSecondaryUser = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.btnInviteSecondaryUser));
        // The click listener is only installed when the layout provides the button.
        if (btnInviteSecondaryUser!= null) {
            btnInviteSecondaryUser.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnInviteSecondaryUser();
                }

            });
        }
    }

}
