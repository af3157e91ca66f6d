/*
 * Subclass that fills the three managers in its constructor, registering itself with a
 * per-instance notifier along the way. On the first onFinishInflate it inflates the connected
 * account layout into itself, fires the notifier and so reaches onViewChanged. That method binds
 * the three text views and routes clicks on the more-options button to btnMoreOptions.
 */
package de.tellero.carnet.app.account.garage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ConnectedAccountView_
  extends ConnectedAccountView
  implements HasViews, OnViewChangedListener
{

  /**
   * Ensures the layout is inflated into this view at most once, even if onFinishInflate is called
   * again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ConnectedAccountView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Swaps in this view's notifier so the registration below attaches here; the previous notifier
    // is restored before the constructor ends.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    accountManager = AccountManagerFactory.getAccountManager(getContext());
    fodManager = FodManager_.getInstance_(getContext());
    stringFormatter = StringFormatter_.getInstance_(getContext(), null);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as root adds the layout's children directly to this LinearLayout.
      inflate(getContext(), R.layout.view_connected_account, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  public<T extends View> T internalFindViewById(int id) {
    // Searches this view's own hierarchy; the cast is unchecked, so a wrong type fails at the
    // caller's assignment.
    return ((T) findViewById(id));
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvAccountCircle = ((TextView) hasViews.internalFindViewById(R.id.tvAccountCircle));
    tvLabel = ((TextView) hasViews.internalFindViewById(R.id.tvLabel));
    tvSubLabel = ((TextView) hasViews.internalFindViewById(R.id.tvSubLabel));
    View view_btnMoreOptions = hasViews.internalFindViewById(R.id.btnMoreOptions);
    // When the layout has no such button, no click handler is set and the menu cannot be opened.
    if (view_btnMoreOptions!= null) {
      view_btnMoreOptions.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          ConnectedAccountView_.this.btnMoreOptions();
        }

      }
      );
    }
  }

}
