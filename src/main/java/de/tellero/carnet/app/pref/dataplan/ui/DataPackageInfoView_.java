/*
 * Builds one row for AbstractPackageGroupView.setPackages. build constructs the view, fetches both
 * formatters and forces inflation. Inflation fires onViewChanged, which binds the name, volume,
 * validity and bar children that bind writes to. bind called before that point throws
 * NullPointerException.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_data_package_info and binds its child views; create it through build.
 */
public class DataPackageInfoView_ extends DataPackageInfoView
        implements HasViews, OnViewChangedListener {

    /**
     * Lets the forced call in build and any later framework call share one inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DataPackageInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier swap attaches this view as listener only for its own notifier, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        // Both formatters are set before inflation, so bind and formatVolume can use them as soon
        // as build returns.
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DataPackageInfoView build(Context context, AttributeSet attrs) {
        // setPackages passes a null attrs, so no XML attributes apply to a row built this way.
        DataPackageInfoView_ instance = new DataPackageInfoView_(context, attrs);
        // A view built in code is never inflated from XML, so onFinishInflate is called by hand.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the row layout as children of this view before the notification looks them
            // up by id.
            inflate(getContext(), R.layout.view_data_package_info, this);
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
        // bind falls back to the package code when the name is null, but this field itself must be
        // found in the layout.
        packageName = (TextView) hasViews.internalFindViewById(R.id.packageName);
        packageVolume = (TextView) hasViews.internalFindViewById(R.id.packageVolume);
        packageValidity = (TextView) hasViews.internalFindViewById(R.id.packageValidity);
        volumeBar = (RemainingDataPlanVolumeBar) hasViews.internalFindViewById(R.id.volumeBar);
    }

}
