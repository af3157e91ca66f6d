/*
 * Builds an issue row from code. The private constructor is reached only through build, which
 * inflates the row layout; onViewChanged then binds the icon and both labels. A private notifier,
 * registered in the constructor, connects the inflation step to the binding step.
 */
package de.tellero.carnet.app.vehicle.healthReport.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleHealthReportIssueItemView_ extends VehicleHealthReportIssueItemView
implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private VehicleHealthReportIssueItemView_(Context context) {
		super(context);
		// Registers with this view's own notifier, then restores the previous one so other views
		// are unaffected.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

	/**
	 * A view created in code never gets the inflater's callback, so build calls onFinishInflate
	 * itself; without that call the child fields would stay null.
	 */
	public static VehicleHealthReportIssueItemView build(Context context) {
		VehicleHealthReportIssueItemView_ instance_ = new VehicleHealthReportIssueItemView_(
				context);
		instance_.onFinishInflate();
		return instance_;
	}

	@Override
	public final void onFinishInflate() {
		// Guards against inflating the row layout twice if onFinishInflate is called again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_list_item_vehicle_health_report, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();

	}

	/**
	 * The suppressions cover the unchecked cast to the caller's T.
	 */
	@SuppressWarnings({
		"unchecked", "TypeParameterUnusedInFormals"
	})
	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
		tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
		tvSubLabel = (TextView) hasViews.internalFindViewById(R.id.tvSubLabel);
	}

}
