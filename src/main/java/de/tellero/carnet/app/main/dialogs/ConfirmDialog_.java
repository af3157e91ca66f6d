/*
 * AndroidAnnotations-style subclass that inflates a_dialog_confirm into this layout and binds
 * ConfirmDialog's view fields. The constructor registers this instance on its private notifier by
 * briefly making it the current one. build() calls onFinishInflate directly, which inflates once
 * and fires onViewChanged, so the Builder finds every view bound.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmDialog_
        extends ConfirmDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private ConfirmDialog_(Context context) {
        super(context);
        // Swapping the notifier in and back out keeps the registration off whatever notifier was
        // current before this constructor ran.
        OnViewChangedNotifier onViewChangedNotifierPreviousValue = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierPreviousValue);
    }

    public static ConfirmDialog build(Context context) {
        ConfirmDialog_ instance = new ConfirmDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second inflation when onFinishInflate runs again after build() already
        // called it.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_confirm, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Buttons added by the Builder are placed into btnDialogContainer. A missing id would
        // leave its field null and break the Builder setter that uses it.
        container = (LinearLayout) hasViews.internalFindViewById(R.id.btnDialogContainer);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        tvExtraMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogExtraMessage);
        ivImage = (ImageView) hasViews.internalFindViewById(R.id.ivDialogTopImage);
        tvClickableExtraMessage = (ClickableTextView) hasViews.internalFindViewById(R.id.tvDialogClickableExtraMessage);
    }
}
