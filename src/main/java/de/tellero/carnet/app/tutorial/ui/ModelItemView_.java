/*
 * Builds a ModelItemView in code and wires its TextView. build constructs the view, whose
 * constructor registers it as a listener on its own notifier, then calls onFinishInflate by hand.
 * That call inflates the row layout into the view and notifies the listener, which looks up
 * modelName. Registration must happen before the notify call, or modelName stays null.
 */
package de.tellero.carnet.app.tutorial.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModelItemView_ extends ModelItemView implements HasViews, OnViewChangedListener {

  /**
   * Guards against inflating twice when the framework calls onFinishInflate again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private ModelItemView_(Context context) {
    super(context);
    init_();
  }

  public static ModelItemView build(Context context) {
    ModelItemView_ instance = new ModelItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The current notifier is swapped only for the registration and then restored, so the listener
    // is registered on this view's own notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;

      // With this as the root, the layout's views become children of this view.
      inflate(getContext(), R.layout.a_view_list_item_car_checking, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    modelName = (TextView) hasViews.internalFindViewById(R.id.modelName);
  }
}
