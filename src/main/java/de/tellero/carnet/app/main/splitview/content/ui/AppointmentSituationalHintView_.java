/*
 * Custom hint view that, once inflation finishes for the first time, adds the hint layout to
 * itself, binds its message text and top divider, and then hides that divider. The constructor
 * registers this view with its own notifier, inflation fires that notifier, and the notifier calls
 * back into onViewChanged to bind the child views.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AppointmentSituationalHintView_
    extends AppointmentSituationalHintView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppointmentSituationalHintView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier swap makes init_ register this view with its own notifier. Restoring the
        // previous notifier afterwards leaves the shared current notifier as it was for any other
        // view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the hint layout from being added a second time if onFinishInflate runs
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_hint, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvHintMessage = ((TextView) hasViews.internalFindViewById(R.id.tvHintMessage));
        topDivider = hasViews.internalFindViewById(R.id.topDivider);
        // This hint always hides the top divider as soon as the views are bound.
        AppointmentSituationalHintView_.this.topDivider.setVisibility(View.GONE);
    }
}
