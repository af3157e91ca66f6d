/*
 * Inflates the detailed vehicle information layout into the box view once, binds the pager, title
 * and indicator, and adds a CurrentPageChangeListener so currentPage follows the pager. The
 * constructor registers this view on its own OnViewChangedNotifier while it is briefly current,
 * and creates a VehicleDetailsManager_ for the view's context. onFinishInflate then inflates the
 * layout and notifies, which runs onViewChanged.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.vehicle.VehicleDetailsManager_;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleInformationDetailsBoxView_
    extends VehicleInformationDetailsBoxView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so the layout is added and bound at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleInformationDetailsBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_detailed_vehicle_information, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Creates a new instance for each view, unlike the getInstance_ lookups in
        // SpinHmiDisabledView_.
        vehicleDetailsManager = new VehicleDetailsManager_(getContext());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        tvBoxTitle = ((TextView) hasViews.internalFindViewById(R.id.tvBoxTitle));
        circleIndicator = ((CircleIndicator) hasViews.internalFindViewById(R.id.circleIndicator));
        // Called without a null check, so the inflated layout must contain R.id.viewPager.
        viewPager.addOnPageChangeListener(new CurrentPageChangeListener(this));
    }

}
