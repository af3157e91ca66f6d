/*
 * Row view for a place in a result list. bind fills the child views from a GeoModel and an
 * optional value/unit pair, and shows rating and opening details only for Google place models. The
 * child fields are assigned by the generated subclass after inflation, so bind must run on an
 * instance created by that subclass's build method.
 */
package de.tellero.carnet.app.main.search.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.ValueUnitView;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;

public class GooglePlaceListItemView extends LinearLayout {
    TextView tvLabel;
    GeoCoderTextView tvSubLabel;
    GooglePlaceRatingOpenView googlePlaceRatingOpenView;
    DividerView divider;
    ValueUnitView valueUnitView;

    public GooglePlaceListItemView(Context context) {
        super(context);
    }

    /**
     * A null pair hides the value/unit view; otherwise the pair's first half is shown as the value
     * and its second half as the unit.
     */
    public final void bind(GeoModel reverseGeocodedResult, Pair<String, String> valueUnitPair) {
        tvLabel.setText(reverseGeocodedResult.getName());
        tvSubLabel.showAddressFor(reverseGeocodedResult);
        if (valueUnitPair == null) {
            valueUnitView.setVisibility(GONE);
        } else {
            valueUnitView.setVisibility(VISIBLE);
            valueUnitView.setValue(valueUnitPair.first);
            valueUnitView.setUnit(valueUnitPair.second);
        }
        // Any other model type hides the rating view instead of binding it.
        if (reverseGeocodedResult instanceof GooglePlaceGeoModel) {
            googlePlaceRatingOpenView.bind((GooglePlaceGeoModel) reverseGeocodedResult, false);
        } else {
            googlePlaceRatingOpenView.setVisibility(View.GONE);
        }
    }
}
