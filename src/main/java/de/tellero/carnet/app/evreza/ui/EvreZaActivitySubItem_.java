/*
 * Lets EvreZaActivitySubItem rows be created in code. build runs the private constructor, which
 * registers the instance as a listener on its own notifier through a temporary swap. build then
 * calls onFinishInflate directly, which inflates the row layout once and binds the status and
 * timestamp TextViews in onViewChanged.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaActivitySubItem_ extends EvreZaActivitySubItem implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also performs the inflation.
     */
    private EvreZaActivitySubItem_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The listener is registered on onViewChangedNotifier_ because it is the current notifier
        // at this point; the previous one is put back right after.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EvreZaActivitySubItem build(Context context) {
        EvreZaActivitySubItem_ instance = new EvreZaActivitySubItem_(context);
        // No layout inflater calls onFinishInflate for a view created in code, so without this
        // call tvStatusLabel and tvTimestamp would stay null and bind would fail.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation, which would add duplicate children, if the framework later
        // calls onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_digital_key_sub_activity_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups depend on the ids in view_digital_key_sub_activity_item; a missing id
        // leaves the field null.
        tvStatusLabel = (TextView) hasViews.internalFindViewById(R.id.tvStatusLabel);
        tvTimestamp = (TextView) hasViews.internalFindViewById(R.id.tvTimestamp);
    }
}
