/*
 * Builds the fuel range row. build() constructs the view; its init_ registers the view for
 * view-change callbacks and fills unitSpec and tripStatisticsManager. build() then calls
 * onFinishInflate() directly, which inflates the shared simple range layout once and notifies, so
 * onViewChanged binds the scale, value, unit and icon children. The constructor is private, so
 * build() is the only way to obtain an instance with those children bound.
 */
package de.tellero.carnet.app.vehicle.ranges;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleCombustionRangeView_
    extends SimpleCombustionRangeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate() is reached again after build() has
     * already called it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SimpleCombustionRangeView_(Context context) {
        super(context);
        init_();
    }

    public static SimpleCombustionRangeView build(Context context) {
        SimpleCombustionRangeView_ instance = new SimpleCombustionRangeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_simple_range, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration and injection run while this view's notifier is current; the previous
        // notifier is restored afterwards so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        tripStatisticsManager = TripStatisticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs through the notifier after inflation; an id missing from view_simple_range would leave
     * its field null, because findViewById returns null.
     */
    public void onViewChanged(HasViews hasViews) {
        rangeScale = ((RangeScaleView) hasViews.internalFindViewById(R.id.rangeScale));
        tvRangeValue = ((TextView) hasViews.internalFindViewById(R.id.tvRangeValue));
        tvRangeUnit = ((TextView) hasViews.internalFindViewById(R.id.tvRangeUnit));
        ivRangeType = ((ImageView) hasViews.internalFindViewById(R.id.ivRangeType));
    }

}
