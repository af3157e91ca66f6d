/*
 * Sets up ReceivedInvitationListContainer for use from XML by injecting its two managers in the
 * constructor and inflating its own layout once when inflation finishes. The notifier registered
 * in init_ then sets invitationListContainer, which bindList needs.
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

public class ReceivedInvitationListContainer_
    extends ReceivedInvitationListContainer
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * This is the constructor a layout inflater uses, and the inflater calls onFinishInflate
     * afterwards.
     */
    public ReceivedInvitationListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the container layout as children of this view, so the list view it holds can be
            // found by id.
            inflate(getContext(), R.layout.view_permission_received_invitation_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        invitationManager = InvitationManager_.getInstance_(getContext());
        evreZaUiManager = EvreZaManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The only field this subclass binds; bindList fails on it if inflation has not run yet.
        invitationListContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.invitationListContainer));
    }

}
