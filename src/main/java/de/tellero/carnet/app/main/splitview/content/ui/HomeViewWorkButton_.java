/*
 * Adds dependency and view wiring to HomeViewWorkButton at runtime. The constructor injects the
 * same eight collaborators as the home button's wiring class and registers this view with its own
 * notifier. onFinishInflate inflates the shared favorite-button layout once and fires the
 * notifier. onViewChanged binds the view fields used by updateUi, routes favoriteContainer clicks
 * to onFavoriteButtonClick, and ends with init().
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.NaviUtils_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HomeViewWorkButton_ extends HomeViewWorkButton implements HasViews, OnViewChangedListener {
  /**
   * Guards against a second inflation and binding when onFinishInflate is called again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public HomeViewWorkButton_(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The previous notifier is kept and restored after init_, so the registration on the next line
    // applies only to this view's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    init_();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * Called during construction, so the managers are present before the layout is inflated or
   * clicked.
   */
  private void init_() {
    accountManager = AccountManagerFactory.getAccountManager(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
    locationManager = LocationManager_.getInstance_(getContext());
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    routeManager = RouteManager_.getInstance_(getContext());
    naviUtils = NaviUtils_.getInstance_(getContext(), null);
    analyticsManager = AnalyticsManager_.getInstance_(getContext());
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Uses the same layout as the home button, so view ids must match in both classes.
      inflate(getContext(), R.layout.view_splitview_home_view_favorite_button, this);
      // Triggers onViewChanged on this instance through the registration made in the constructor.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // Invoked after fields are bound, so the parent's onFinishInflate can use them.
    super.onFinishInflate();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked generic cast; the target type comes from the field being assigned.
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
    ivTravelMode = hasViews.internalFindViewById(R.id.ivTravelMode);
    llRouteInfo = hasViews.internalFindViewById(R.id.llRouteInfo);
    // Without explicit casts, a type mismatch still fails at this assignment with
    // ClassCastException.
    tvTourInfo = hasViews.internalFindViewById(R.id.tvTourInfo);
    tvBtnTitle = hasViews.internalFindViewById(R.id.tvBtnTitle);
    tvSetFavorite = hasViews.internalFindViewById(R.id.tvSetFavorite);
    favoriteContainer = hasViews.internalFindViewById(R.id.favoriteContainer);
    tvAddress = hasViews.internalFindViewById(R.id.tvAddress);
    // A missing favoriteContainer leaves the field null and the button unclickable.
    if (favoriteContainer != null) {
      favoriteContainer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          onFavoriteButtonClick();
        }
      });
    }
    if (favoriteContainer != null) {
      favoriteContainer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          onFavoriteButtonClick();
        }
      });
    }
    // Runs after binding and click wiring, so init can rely on the view fields.
    init();
  }
}
