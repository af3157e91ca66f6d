/*
 * Inflates the report grid layout into itself once, then looks up the seven category cells by id
 * and stores them in the inherited public fields. The constructor registers this view with its own
 * notifier. onFinishInflate fires that notifier after inflation, which runs the lookups in
 * onViewChanged.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class VehicleHealthReportGridLayoutView_ extends VehicleHealthReportGridLayoutView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleHealthReportGridLayoutView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The private notifier is installed only long enough to register this view, then the
        // previous notifier is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps repeat calls from inflating the grid a second time and duplicating its
        // cells.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_grid_layout_vehicle_health_report, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass callback runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }


    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type at the call site decides T.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the id resolves to a VehicleHealthReportGridItemView in the inflated
        // layout; an id that is not found leaves that field null.
        engineItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.engineItem);
        brakesItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.brakesItem);
        tiresItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.tiresItem);
        lightingItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.lightingItem);
        assistanceItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.assistanceItem);
        comfortItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.comfortItem);
        otherItem = (VehicleHealthReportGridItemView) hasViews.internalFindViewById(R.id.otherItem);
    }

}
