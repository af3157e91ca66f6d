/*
 * Builds a ContactContent that carries its own collaborators and layout. The private constructor
 * fills the manager, preference and binding fields from the context. build then inflates the
 * contact layout, and the notifier calls onViewChanged, which assigns every view field from that
 * layout and then calls init. Only after build returns are the views ready for a bind call.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.splitview.content.ui.DistanceViewModelBinding_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactContent_
    extends ContactContent
    implements HasViews, OnViewChangedListener {

  /**
   * Lets onFinishInflate inflate the layout and look up views only once per instance, even if it
   * is called again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private ContactContent_(Context context) {
    super(context);
    init_();
  }

  public static ContactContent build(Context context) {
    ContactContent_ instance = new ContactContent_(context);
    // The constructor alone leaves every view field null; this call inflates the layout and
    // assigns them before the instance is handed out.
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // Makes this instance's notifier current while fields are filled, so the listener registration
    // below attaches this object to its own notifier. The previous notifier is restored at the end
    // of init_.
    final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    debugPreferences = new DebugPreferences_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    locationManager = LocationManager_.getInstance_(getContext());
    unitSpec = UnitSpec_.getInstance_(getContext(), null);
    // distanceBinding is filled here, before any view exists, so it is ready when bind or
    // onDetachedFromWindow use it.
    distanceBinding = DistanceViewModelBinding_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Inflates with this as the root, so the layout's children are added directly to this
      // vertical LinearLayout.
      inflate(getContext(), R.layout.view_split_view_contact_content, this);
      // Triggers onViewChanged on this object, which looks up every view field in the freshly
      // inflated children.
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
    tvDistance = hasViews.internalFindViewById(R.id.tvDistance);
    ivDragPanelIcon = hasViews.internalFindViewById(R.id.ivDragPanelIcon);
    moreButtonContainer = hasViews.internalFindViewById(R.id.moreButtonContainer);
    btnSetAsFavorite = hasViews.internalFindViewById(R.id.btnSetAsFavorite);
    btnNavigateToStop = hasViews.internalFindViewById(R.id.btnNavigateToStop);
    btnNavigateToVehicle = hasViews.internalFindViewById(R.id.btnNavigateToVehicle);
    btnRouteToHere = hasViews.internalFindViewById(R.id.btnRouteToHere);
    btnShare = hasViews.internalFindViewById(R.id.btnShare);
    btnSetAsGeofence = hasViews.internalFindViewById(R.id.btnSetAsGeofence);
    // Runs only after all view fields, including the superclass headline and drag panel views, are
    // assigned, so init can use them.
    init();
  }

}
