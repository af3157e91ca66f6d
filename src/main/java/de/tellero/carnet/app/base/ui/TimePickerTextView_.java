/*
 * Supplies TimePickerTextView's dependencies and binds its child views. The constructor sets
 * disabledColor and a new UnitSpec_ while this view's own OnViewChangedNotifier is briefly
 * installed as the current one, registering the view as its listener. On the first onFinishInflate
 * the row layout is inflated into this view and the notifier calls onViewChanged, which looks up
 * the three children and then runs setupViews.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TimePickerTextView_
    extends TimePickerTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TimePickerTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration below attach to it; the previous
        // notifier is restored so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        disabledColor = ContextCompat.getColor(getContext(), R.color.t2);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children exist only after this inflation, so the id lookups in onViewChanged
            // depend on it.
            inflate(getContext(), R.layout.a_view_time_picker_text, this);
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
        textLabel = ((TextView) hasViews.internalFindViewById(R.id.textLabel));
        selectedTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.selectedTimeLabel));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        // Called after all three fields are assigned, because setupViews dereferences each of
        // them.
        setupViews();
    }

}
