/*
 * Subclass of MoreDeleteFavoriteButton that inflates view_more_button_delete_favorite, looks up
 * its child views and handles the tap that deletes the bound item. The constructor fetches the
 * manager singletons and registers for view changes. onFinishInflate inflates the layout and fires
 * the notifier. onViewChanged binds the views, sets the click listener and only then calls init,
 * so the state setters find their views. A tap opens a confirmation dialog whose confirm action
 * runs the delete that matches the model type.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @see de.tellero.carnet.app.main.splitview.content.ui.base.MoreDeleteFavoriteButton
 */
public class MoreDeleteFavoriteButton_
    extends MoreDeleteFavoriteButton
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MoreDeleteFavoriteButton_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  @Override
  public void onFinishInflate() {
    // Guards against inflating the layout twice if onFinishInflate is called again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_more_button_delete_favorite, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The managers are assigned here, before inflation, because init at the end of onViewChanged
    // already reads personalizationManager.
    dataSyncManager = DataSyncManager_.getInstance_(getContext());
    personalizationManager = PersonalizationManager_.getInstance_(getContext());
    personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
    stringFormatter = StringFormatter_.getInstance_(getContext(), null);
    analyticsManager = AnalyticsManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
    btnContainer = hasViews.internalFindViewById(R.id.btnContainer);
    tvDescription = hasViews.internalFindViewById(R.id.tvDescription);
    progressBar = hasViews.internalFindViewById(R.id.progressBar);
    // The listener is attached only when the layout has a btnContainer; init still runs either
    // way.
    if (btnContainer != null) {
      btnContainer.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          final MoreDeleteFavoriteButton button = MoreDeleteFavoriteButton_.this;
          // ignore clicks while a favorite is being saved or deleted
          if (button.personalizationManager.isDeleteFavoriteActionRunning
              || button.personalizationManager.isSaveFavoriteActionRunning) {
            return;
          }
          // The default title embeds the model's name; home and work replace it with their fixed
          // delete labels, the same ones bind uses.
          String title = button.stringFormatter.getString(R.string.Fav_Popup_Title_DeleteFav,
              button.storageGeoModel.getName());
          if (button.storageGeoModel.getType().isHomeOrWorkType()) {
            title = button.getContext().getString(
                button.storageGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_HOME
                    ? R.string.Fav_BTN_DeleteHome : R.string.Fav_BTN_DeleteWork);
          }
          Dialogs.showDeleteDestinationDialog(button.getContext(), title, new Runnable() {
            @Override
            public void run() {
              // The switch reads storageGeoModel at confirmation time, not at tap time.
              switch (button.storageGeoModel.getType()) {
                case FAVORITE_HOME:
                  button.personalizationManager.deleteHome();
                  break;
                case FAVORITE_WORK:
                  button.personalizationManager.deleteWork();
                  break;
                case FAVORITE_POI:
                case FAVORITE_TOUR:
                  // POIs and tours are deleted only if the favorites payload stays within its size
                  // limit for a DELETE action. Otherwise the memory-exceeded dialog is shown and
                  // nothing is deleted.
                  if (button.personalizationManager.isFavoritesProtobufLengthWithinBounds(
                      button.storageGeoModel.getModel(), PersonalizationManager.Action.DELETE)) {
                    button.personalizationManager.deleteFavorite(button.storageGeoModel.getModel());
                  } else {
                    MoreDeleteFavoriteButton.showMemoryExceededDialog(button);
                  }
                  break;
                case LAST_DESTINATION:
                  // Last destinations are cast to Poi and checked against their own size limit in
                  // the same way.
                  if (button.personalizationManager.isLastDestinationsProtobufLengthWithinBounds(
                      (Poi) button.storageGeoModel.getModel())) {
                    button.personalizationManager.deleteLastDestination((Poi) button.storageGeoModel.getModel());
                  } else {
                    MoreDeleteFavoriteButton.showMemoryExceededDialog(button);
                  }
                  break;
                // Other model types delete nothing.
                default:
                  break;
              }
              // The analytics event fires on every confirmation, including when the size check
              // fails or the type matched no case.
              button.analyticsManager.fireActionEvent(AnalyticsEvent.DeleteFavoriteFromMap);
            }
          });
        }
      });
    }
    init();
  }
}
