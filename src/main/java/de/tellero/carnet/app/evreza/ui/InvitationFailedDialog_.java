/*
 * Creates the error dialog layout in code and binds it: the private constructor leaves build as
 * the only way to get an instance. build runs onFinishInflate itself, which inflates the dialog
 * layout once and notifies, so onViewChanged binds the views and wires the OK button to
 * handleFinish and the two icons to the dialog callback.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationFailedDialog_
        extends InvitationFailedDialog implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private InvitationFailedDialog_(Context context) {
        super(context);
        // Registers this instance on its own notifier, then restores the previous static notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static InvitationFailedDialog build(Context context) {
        InvitationFailedDialog_ instance = new InvitationFailedDialog_(context);
        // A view created with new is not inflated from XML, so nothing else calls onFinishInflate;
        // build does it so the returned dialog already has its views bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // Prevents a second inflation if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_dky_invitation_failed, this);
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
        // The generic lookup infers the view type from each field, so no casts are written.
        btnOk = hasViews.internalFindViewById(R.id.btnDialogOk);
        tvTitle = hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvMessage = hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        ivSendMail = hasViews.internalFindViewById(R.id.ivSendMail);
        ivShare = hasViews.internalFindViewById(R.id.ivShare);
        informUserContainer = hasViews.internalFindViewById(R.id.informUserContainer);
        if (btnOk != null) {
            btnOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK only dismisses the dialog, with no callback.
                    InvitationFailedDialog_.this.handleFinish();
                }
            });
        }
        if (ivSendMail != null) {
            ivSendMail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback is read when clicked, so one set after build still works; while
                    // it is null the click does nothing.
                    if (InvitationFailedDialog_.this.dialogCallback != null) {
                        InvitationFailedDialog_.this.dialogCallback.sendMailButtonClicked();
                    }
                }
            });
        }
        if (ivShare != null) {
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InvitationFailedDialog_.this.dialogCallback != null) {
                        InvitationFailedDialog_.this.dialogCallback.shareButtonClicked();
                    }
                }
            });
        }
    }
}
