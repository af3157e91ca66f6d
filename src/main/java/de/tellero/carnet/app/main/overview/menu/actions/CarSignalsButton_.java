/*
 * Creates `CarSignalsButton` instances in code and wires them to their dependencies: `init_`
 * assigns the analytics, data-sync, honk-and-flash, unit and location managers. `build` inflates
 * the remote-button layout into the instance. The instance's notifier then calls `onViewChanged`,
 * which looks up each view by id and finally runs `setupViews`, which reads the honk-and-flash
 * configuration to pick the label.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarSignalsButton_ extends CarSignalsButton implements HasViews, OnViewChangedListener {

    /**
     * Makes repeated `onFinishInflate` calls skip inflation and view binding after the first.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private CarSignalsButton_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // The instance registers itself on its own notifier while that notifier is current, then
        // the outer notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        // The managers are assigned here, before any view exists, because `setupViews` and
        // `updateButton` read `honkAndFlashManager` as soon as views are bound.
        honkAndFlashManager = HonkAndFlashManager_.getInstance_(getContext(), null);
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        locationManager = LocationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The private constructor makes this the only way to get an instance; it triggers inflation
     * itself because no XML inflater will.
     */
    public static CarSignalsButton build(Context context) {
        CarSignalsButton_ instance = new CarSignalsButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout with this button as parent, so its views become children of this
            // instance.
            inflate(getContext(), R.layout.view_remote_button_item, this);
            // Leads to `onViewChanged` below, since this instance is the notifier's registered
            // listener.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up in this instance's own hierarchy through `internalFindViewById`.
        imgRemoteIcon = (ImageView) hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = (ImageView) hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = (ImageView) hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = (TextView) hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = (TextView) hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = (SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = (DividerView) hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = (LinearLayout) hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.statusContainer);
        // Runs last, because setting the label and progress state needs `tvRemoteButtonName` and
        // the other views assigned above.
        setupViews();
    }

}
