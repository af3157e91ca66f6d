/*
 * Builds a ContactItemView in code and wires it up. The private constructor runs init_, which
 * loads the three text colours and the account manager. While it does so, this instance's own
 * notifier is installed so that the view registers itself as a listener. build then calls
 * onFinishInflate, which inflates the row layout into the view once and fires the notifier. That
 * fires onViewChanged, which binds the circle, label and sub-label fields. So build is the only
 * way to get an instance, and its views are set only after it returns.
 */
package de.tellero.carnet.app.account.permissions.invitation.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.AccountCircleTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactItemView_
        extends ContactItemView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private ContactItemView_(Context context) {
        super(context);
        init_();
    }

    public static ContactItemView build(Context context) {
        ContactItemView_ instance = new ContactItemView_(context);
        // Called directly because a view built in code is not inflated from XML, so the framework
        // would not call onFinishInflate for it.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The notifier is swapped in so the registration below lands on this instance's notifier.
        // The previous one is put back at the end so an enclosing construction keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        secondaryTextColorEnabled = ContextCompat.getColor(getContext(), R.color.seat_secondary_grey);
        mainTextColorEnabled = ContextCompat.getColor(getContext(), R.color.seat_white);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_search_contact, this);
            // Calls onViewChanged on each registered listener, this view included, so the fields
            // are bound right after inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        accountCircleTextView = (AccountCircleTextView) hasViews.internalFindViewById(R.id.tvAccountImage);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLabel = (TextView) hasViews.internalFindViewById(R.id.tvSubLabel);
    }

}
