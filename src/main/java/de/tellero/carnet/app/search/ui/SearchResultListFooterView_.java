/*
 * build constructs the footer and then calls onFinishInflate itself. On its first run that
 * inflates the footer layout into this view and notifies the instance's notifier. The constructor
 * registered the instance as a listener on that notifier, so onViewChanged then fills the two box
 * fields by id. Since the constructor is private, build is this class's only way to create an
 * instance.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.NoPermissionBoxView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchResultListFooterView_ extends SearchResultListFooterView implements HasViews,
		OnViewChangedListener {
	private boolean alreadyInflated = false;

	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	public static SearchResultListFooterView build(Context context) {
		SearchResultListFooterView_ instance = new SearchResultListFooterView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private SearchResultListFooterView_(Context context) {
		super(context);
		// The listener is registered while this instance's notifier is the current one, so it
		// attaches there; the previous notifier is then restored.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void onFinishInflate() {
		// Inflation and field lookup happen once even if onFinishInflate is called again.
		if (!alreadyInflated) {
			alreadyInflated = true;
			inflate(getContext(), R.layout.a_search_list_footer_view, this);
			onViewChangedNotifier.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public final void onViewChanged(HasViews hasViews) {
		// Runs right after inflation; each id must exist in the inflated layout for its field to
		// be set.
		poweredByGoogleBoxView = hasViews.internalFindViewById(R.id.poweredByGoogleBoxView);
		noPermissionBoxView = hasViews.internalFindViewById(R.id.noPermissionBoxView);
	}

}
