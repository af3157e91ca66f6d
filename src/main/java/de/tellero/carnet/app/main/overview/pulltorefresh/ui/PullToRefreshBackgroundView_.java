/*
 * Subclass that wires PullToRefreshBackgroundView through AndroidAnnotations. The constructor
 * injects the StringFormatter and UnitSpec beans, and onFinishInflate inflates
 * view_pull_to_refresh into this view, then notifies listeners so onViewChanged assigns the child
 * view fields. Until that happens those fields stay null, so the base class update methods depend
 * on inflation having finished.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//CHECKSTYLE:OFF
public class PullToRefreshBackgroundView_
	extends PullToRefreshBackgroundView
	implements HasViews, OnViewChangedListener
{

	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PullToRefreshBackgroundView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This instance's notifier is installed while beans are created and the previous one is
		// restored afterwards, so the listener registration lands on this view's notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		stringFormatter = StringFormatter_.getInstance_(getContext(), null);
		unitSpec = UnitSpec_.getInstance_(getContext(), null);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onFinishInflate() {
		// The flag limits inflation and notification to the first call, even if onFinishInflate
		// runs again.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_pull_to_refresh, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@SuppressWarnings({
		"unchecked",
		"TypeParameterUnusedInFormals"
	})
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup is cast to the type the layout is expected to hold; a mismatched view type
		// fails here with a ClassCastException.
		tvHeaderLabel = (TextView) hasViews.internalFindViewById(R.id.tvHeaderLabel);
		tvProgress = (TextView) hasViews.internalFindViewById(R.id.tvProgress);
		refreshFirstLevelView = (RefreshStepImageView) hasViews.internalFindViewById(R.id.refreshFirstLevelView);
		refreshSecondLevelView = (RefreshStepImageView) hasViews.internalFindViewById(R.id.refreshSecondLevelView);
		progressLayout = (LinearLayout) hasViews.internalFindViewById(R.id.progressLayout);
	}

}
//CHECKSTYLE:ON
