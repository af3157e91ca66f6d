/*
 * Creates a DestinationAdapter through getInstance_, which returns a new adapter on every call. It
 * fills the adapter's fields from the context's resources and the manager instances, then calls
 * updateAdapter, so the adapter holds its rows as soon as it exists.
 */
package de.tellero.carnet.app.vehicle.poi.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;

public final class DestinationAdapter_
    extends DestinationAdapter {

  private Context context_;
  private Object rootFragment_;

  private DestinationAdapter_(Context context, Object rootFragment) {
    super();
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  private void init_() {
    Resources resources_ = context_.getResources();
    NO_DATA = resources_.getString(R.string.VALUE_NO_DATA);
    months = resources_.getStringArray(R.array.overall_months);
    dataSyncManager = DataSyncManager_.getInstance_(context_);
    destinationManager = DestinationManager_.getInstance_(context_);
    context = context_;
    // Runs last because building the rows reads NO_DATA, months and destinationManager, which are
    // set above.
    updateAdapter();
  }

  public static DestinationAdapter_ getInstance_(Context context, Object rootFragment) {
    return new DestinationAdapter_(context, rootFragment);
  }

}
