/*
 * Builds the available-group view the same way: register for callbacks, inflate the layout once in
 * onFinishInflate, then bind the children and wire the header in onViewChanged. It needs no
 * formatter, so the constructor only sets up the notifier.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AvailableDataPlanPackageGroupView_ extends AvailableDataPlanPackageGroupView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later call skips inflation but still reaches the
     * base implementation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AvailableDataPlanPackageGroupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swapping in this view's notifier around the registration ties the listener to this
        // instance; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The group's layout becomes this view's children, and notifyViewChanged then calls
            // onViewChanged on this view.
            inflate(getContext(), R.layout.view_available_data_plan_package_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"UncheckedCast", "unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The base fields are assigned here, so setPackages must not run before inflation has
        // finished.
        collapseToggleIcon = (ImageView) hasViews.internalFindViewById(R.id.collapseToggleIcon);
        dataPackagesContainer = (LinearLayout) hasViews.internalFindViewById(R.id.dataPackagesContainer);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        {
            View view = hasViews.internalFindViewById(R.id.packageGroupHeader);
            // The click handler is attached only if the layout has a header view.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AvailableDataPlanPackageGroupView_.this.groupHeaderClicked();
                    }
                });
            }
        }
        // Brings the icon and the row container into line with the expanded flag, which is false
        // on first inflation.
        super.updateCollapsedState();
    }
}
