/*
 * Adds view-change notification to the search list view. The constructor swaps in its own notifier
 * and at once restores the previous one, registering no listener in between. On the first
 * onFinishInflate it notifies that notifier before calling super. internalFindViewById casts
 * findViewById's result to the type the caller asks for.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SearchListView_ extends SearchListView implements HasViews {

	/**
	 * Ensures the notification fires only once, even if onFinishInflate runs again.
	 */
	private boolean alreadyInflated = false;

	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public SearchListView_(Context context, AttributeSet attrs) {
		super(context, attrs);

		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);

		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public void onFinishInflate() {
		if (!alreadyInflated) {
			alreadyInflated = true;

			onViewChangedNotifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

}
