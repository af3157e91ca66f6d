/*
 * Subclass of MockServerItemView that can only be obtained through build, because its constructor
 * is private. build creates the view in code and calls onFinishInflate itself. That first call
 * inflates the mock server item layout into the view and fires the notifier. The notifier then
 * binds the three text views and the container.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MockServerItemView_
  extends MockServerItemView
  implements HasViews, OnViewChangedListener
{

  /**
   * Ensures the layout is inflated only once when onFinishInflate is called again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private MockServerItemView_(Context context) {
    super(context);
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static MockServerItemView build(Context context) {
    MockServerItemView_ instance = new MockServerItemView_(context);
    // Called by hand because a view created in code gets no onFinishInflate from the framework;
    // this guarantees the views are bound before the instance is returned.
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflating with this as root adds the item layout's children directly to this view.
      inflate(getContext(), R.layout.view_item_mock_server, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent's onFinishInflate runs on every call, not just the first.
    super.onFinishInflate();
  }

  public<T extends View> T internalFindViewById(int id) {
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
    tvUrl = ((TextView) hasViews.internalFindViewById(R.id.tvUrl));
    tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
    container = ((LinearLayout) hasViews.internalFindViewById(R.id.container));
  }

}
