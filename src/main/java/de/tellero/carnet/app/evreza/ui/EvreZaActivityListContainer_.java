/*
 * Adds layout inflation and view binding to EvreZaActivityListContainer when it is built from XML.
 * The constructor briefly installs this instance's own OnViewChangedNotifier as the current one,
 * registers itself on it, fetches the EvreZaManager instance and then restores the previous
 * notifier. When inflation finishes, onFinishInflate inflates the container layout into this view
 * once and fires the notifier. That calls onViewChanged, which looks up the eight child views
 * through internalFindViewById and stores them in the parent's fields. The parent's
 * onFinishInflate runs only after those fields are set.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class EvreZaActivityListContainer_ extends EvreZaActivityListContainer implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called again, which would attach a
     * second copy of the layout's children.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EvreZaActivityListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // registerOnViewChangedListener attaches to whichever notifier is current, so the swap is
        // needed to route this listener to onViewChanged_ and not to a notifier belonging to
        // another view being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // uiManager is set in the constructor, before inflation, so it is already available when
        // the child views are bound and the parent's onFinishInflate runs.
        uiManager = EvreZaManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_digital_key_activity_list_container, this);
            // Must come before super.onFinishInflate so the parent sees bound child views and not
            // nulls.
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
        // Each cast throws ClassCastException if the layout uses a different view type for that
        // id, and a missing id leaves the field null.
        hvActive = (HeadlineView) hasViews.internalFindViewById(R.id.hvActive);
        activeActivityListContainer = (LinearLayout) hasViews.internalFindViewById(R.id.activeActivityListContainer);
        dividerAfterActiveContainer = (DividerView) hasViews.internalFindViewById(R.id.dividerAfterActiveContainer);
        hvInactive = (HeadlineView) hasViews.internalFindViewById(R.id.hvInactive);
        inactiveActivityListContainer = (LinearLayout) hasViews.internalFindViewById(R.id.inactiveActivityListContainer);
        dividerAfterInactiveContainer = (DividerView) hasViews.internalFindViewById(R.id.dividerAfterInactiveContainer);
        activeActivityListEmpty = (TextView) hasViews.internalFindViewById(R.id.activeActivityListEmpty);
        inactiveActivityListEmpty = (TextView) hasViews.internalFindViewById(R.id.inactiveActivityListEmpty);
    }

}
