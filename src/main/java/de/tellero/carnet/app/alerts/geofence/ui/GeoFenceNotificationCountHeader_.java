/*
 * Runtime header class: build creates it in code, injects the string formatter and then forces the
 * inflation step. init_ installs this instance's notifier just long enough to register itself as
 * listener, then restores the previous one. The first onFinishInflate inflates the header layout
 * into this view and triggers onViewChanged, which binds five child views and runs afterViews;
 * bind needs that to have happened first.
 */
package de.tellero.carnet.app.alerts.geofence.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeoFenceNotificationCountHeader_ extends GeoFenceNotificationCountHeader
		implements HasViews, OnViewChangedListener {

	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private GeoFenceNotificationCountHeader_(Context context) {
		super(context);
		init_();
	}

	/**
	 * A view made in code gets no onFinishInflate call from the framework, so it is called here;
	 * without it no child view would be bound.
	 */
	public static GeoFenceNotificationCountHeader build(Context context) {
		GeoFenceNotificationCountHeader_ instance = new GeoFenceNotificationCountHeader_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		stringFormatter = StringFormatter_.getInstance_(getContext(), null);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		// The flag keeps a repeated onFinishInflate from adding the layout a second time.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_alert_notification_header, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		notificationCounterContainer = (LinearLayout)hasViews.internalFindViewById(R.id.notificationCounterContainer);
		syncStateContainer = (LinearLayout)hasViews.internalFindViewById(R.id.syncStateContainer);
		headline = (TextView)hasViews.internalFindViewById(R.id.headline);
		ctvSubline = (ClickableTextView)hasViews.internalFindViewById(R.id.sublineClickable);
		btnEdit = (Button)hasViews.internalFindViewById(R.id.btnEdit);
		afterViews();
	}

}
