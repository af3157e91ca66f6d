/*
 * A concrete container created from XML through its attribute constructor. The constructor fetches
 * the invitation and key managers. After inflation, onFinishInflate inflates the container layout
 * into this view and notifies it, so that onViewChanged can assign invitationListContainer.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SentInvitationListContainer_ extends SentInvitationListContainer
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SentInvitationListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Registration goes to this instance's notifier while it is swapped in, and the previous
     * notifier is restored afterwards so other views are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        invitationManager = InvitationManager_.getInstance_(getContext());
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // This guard stops the layout from being inflated twice. invitationListContainer stays
        // null until the first run, so bindList must wait until after it.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_sent_invitation_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        invitationListContainer = (ViewGroup) hasViews.internalFindViewById(R.id.invitationListContainer);
    }
}
