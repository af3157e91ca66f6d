/*
 * Gives fragments that show an empty-state screen thin helpers. Each helper forwards an image,
 * headline, content text or vehicle image setting to the GenericsEmptyStateView held in
 * genericsEmptyStateView.
 */
package de.tellero.carnet.app.base;

import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;

public abstract class EmptyStateViewFragment
    extends BaseFragment
{
    /**
     * Must be assigned before any helper is called, because each helper dereferences it directly.
     */
    protected GenericsEmptyStateView genericsEmptyStateView;

    protected void setEmptyViewImageResource(int resourceId) {
        genericsEmptyStateView.setImageViewResource(resourceId);
    }

    protected void setEmptyViewHeadlineText(String headlineText) {
        genericsEmptyStateView.setHeadlineTextView(headlineText);
    }

    /**
     * This overload takes a string resource id instead of literal text.
     */
    protected void setEmptyViewHeadlineText(int resourceId) {
        genericsEmptyStateView.setHeadlineTextView(resourceId);
    }

    protected void setEmptyContentText(int resourceId) {
        genericsEmptyStateView.setContentClickableTextView(resourceId);
    }

    /**
     * The error image id is passed through unchanged for the view to use.
     */
    protected void loadCarImageViewWithDefault(final VehicleMetadata vehicleMetadata, VehicleModel.ImageSuffix imageSuffix, final int errorImageID) {
        genericsEmptyStateView.loadCarImageViewWithDefault(vehicleMetadata, imageSuffix, errorImageID);
    }
}
