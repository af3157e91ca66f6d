/*
 * Creates a CurrentDevicePositionContent with its managers, layout and view fields in place. The
 * private constructor passes the interaction mode to the superclass and fills the manager and
 * preference fields from the context. build then inflates the layout, which triggers the view
 * lookup. Once every view field is assigned, onViewChanged calls init and then
 * initCurrentDevicePositionContent, so the position, nearby results and buttons are already shown
 * when build returns.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CurrentDevicePositionContent_
    extends CurrentDevicePositionContent
    implements HasViews, OnViewChangedListener {

  /**
   * Lets onFinishInflate inflate and look up views at most once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private CurrentDevicePositionContent_(Context context, Main.InteractionMode currentContext) {
    super(context, currentContext);
    init_();
  }

  public static CurrentDevicePositionContent build(Context context, Main.InteractionMode currentContext) {
    CurrentDevicePositionContent_ instance = new CurrentDevicePositionContent_(context, currentContext);
    // Without this call the view fields stay null and initCurrentDevicePositionContent never runs.
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // Makes this instance's notifier current while fields are filled, so the registration below
    // attaches this object to it. The previous notifier is restored at the end of init_.
    final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    debugPreferences = new DebugPreferences_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    searchManager = SearchManager_.getInstance_(getContext());
    locationManager = LocationManager_.getInstance_(getContext());
    routeManager = RouteManager_.getInstance_(getContext());
    // Unlike the other managers, the account manager is obtained from a factory rather than a
    // getInstance_ call.
    accountManager = AccountManagerFactory.getAccountManager(getContext());
    calendarAppointmentManager = CalendarAppointmentManager_.getInstance_(getContext());
    unitSpec = UnitSpec_.getInstance_(getContext(), null);
    analyticsManager = AnalyticsManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflates with this as the root, so the layout's children, including llAdditionalContent,
      // become children of this view.
      inflate(getContext(), R.layout.view_split_view_content_current_device_position, this);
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
    tvHeadline = hasViews.internalFindViewById(R.id.tvHeadline);
    ivDragPanelGrip = hasViews.internalFindViewById(R.id.ivDragPanelGrip);
    dragPanel = hasViews.internalFindViewById(R.id.dragPanel);
    tvAddress = hasViews.internalFindViewById(R.id.tvAddress);
    sendToXButtonView = hasViews.internalFindViewById(R.id.sendToXButtonView);
    llAdditionalContent = hasViews.internalFindViewById(R.id.llAdditionalContent);
    moreButtonContainer = hasViews.internalFindViewById(R.id.moreButtonContainer);
    btnSetAsFavorite = hasViews.internalFindViewById(R.id.btnSetAsFavorite);
    btnShare = hasViews.internalFindViewById(R.id.btnShare);
    btnSetAsGeofence = hasViews.internalFindViewById(R.id.btnSetAsGeofence);
    btnNavigateToVehicle = hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
    // The superclass init runs first, after every view field, including the inherited headline and
    // drag panel views, has been assigned.
    init();
    // Must follow the view assignments. It uses tvAddress, llAdditionalContent, the option buttons
    // and the send-to view, plus the managers already set in init_ during construction.
    initCurrentDevicePositionContent();
  }

}
