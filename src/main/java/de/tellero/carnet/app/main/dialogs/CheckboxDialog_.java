/*
 * AndroidAnnotations-style subclass that inflates dialog_checkbox into this layout and binds the
 * view fields of CheckboxDialog. The constructor registers this instance on its own notifier.
 * build() then calls onFinishInflate by hand, which inflates the layout and notifies
 * onViewChanged, so all fields are set before any Builder method touches them.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckboxItemView;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckboxDialog_ extends de.tellero.carnet.app.main.dialogs.CheckboxDialog implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private CheckboxDialog_(Context context) {
        super(context);
        // Makes the private notifier current for a moment so the registration goes to it, then
        // restores whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static de.tellero.carnet.app.main.dialogs.CheckboxDialog build(Context context) {
        CheckboxDialog_ instance = new CheckboxDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating twice if onFinishInflate is called again after the manual call
        // in build().
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_checkbox, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each cast requires that the view with this id in dialog_checkbox is of that type;
        // otherwise a ClassCastException is thrown during build().
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tvDialogMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogMessage);
        checkboxContainer = (LinearLayout) hasViews.internalFindViewById(R.id.checkboxContainer);
        viewCheckboxItem = (CheckboxItemView) hasViews.internalFindViewById(R.id.viewCheckboxItem);
        btnDialogActivate = (Button) hasViews.internalFindViewById(R.id.btnDialogActivate);
        btnDialogCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogCancel);
        tvLink = (ClickableTextView) hasViews.internalFindViewById(R.id.tvLink);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
    }
}
