/*
 * Builds the active-group view. The constructor registers the view for view callbacks and fetches
 * unitSpec. onFinishInflate inflates the layout once and fires onViewChanged, which binds the
 * child views, sends header clicks to groupHeaderClicked and applies the collapsed state.
 * headline, periodSubHeadline and the base fields stay null until this sequence has run.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ActiveDataPlanPackageGroupView_ extends ActiveDataPlanPackageGroupView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ActiveDataPlanPackageGroupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this view's notifier current so that the registration below attaches to it. The
        // old notifier is then restored, which leaves any outer view being built untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this as root, the layout's children are attached to this view, so the
            // notification that follows can find them by id.
            inflate(getContext(), R.layout.view_active_data_plan_package_group, this);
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
        collapseToggleIcon = (ImageView) hasViews.internalFindViewById(R.id.collapseToggleIcon);
        dataPackagesContainer = (LinearLayout) hasViews.internalFindViewById(R.id.dataPackagesContainer);
        headline = (TextView) hasViews.internalFindViewById(R.id.headline);
        periodSubHeadline = (TextView) hasViews.internalFindViewById(R.id.periodSubHeadline);
        {
            View view = hasViews.internalFindViewById(R.id.packageGroupHeader);
            // Without a header the group simply gets no click handler instead of failing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ActiveDataPlanPackageGroupView_.this.groupHeaderClicked();
                    }
                });
            }
        }
        // Runs after binding so the arrow and the container show the initial collapsed state at
        // once.
        super.updateCollapsedState();
    }
}
