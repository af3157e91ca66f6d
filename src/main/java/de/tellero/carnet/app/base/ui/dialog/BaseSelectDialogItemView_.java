/*
 * Builds BaseSelectDialogItemView rows in code with the AndroidAnnotations view helpers. It
 * inflates the row layout into the view and copies the label, check mark and divider into the
 * parent's fields. Instances are made only through build.
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSelectDialogItemView_ extends BaseSelectDialogItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private BaseSelectDialogItemView_(Context context) {
        super(context);
        // Swaps in this view's notifier, registers on it, then restores the previous one, so the
        // registration lands on this instance only.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public static BaseSelectDialogItemView build(Context context) {
        BaseSelectDialogItemView_ carSelectDialogItemView_ = new BaseSelectDialogItemView_(context);
        // A view made in code gets no inflate callback, so build calls it directly to load the
        // layout and bind the views.
        carSelectDialogItemView_.onFinishInflate();
        return carSelectDialogItemView_;
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second call from inflating the layout again and adding duplicate
        // children.
        if (!this.alreadyInflated) {
            this.alreadyInflated = true;
            inflate(getContext(), R.layout.a_view_simple_checkable_text, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return (T) findViewById(i);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null.
        this.textLabel = (TextView) hasViews.internalFindViewById(R.id.textLabel);
        this.checkbox = (ImageView) hasViews.internalFindViewById(R.id.checkbox);
        this.divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
    }
}
