/*
 * Row showing a Google place's open-now status and a five-star rating, each hidden when the place
 * has no such data. bind sets the visibility of the whole row and its parts and rebuilds the stars
 * from the rating on each call.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;
import de.tellero.carnet.app.utils.LayoutUtils;

public class GooglePlaceRatingOpenView extends LinearLayout {

    LinearLayout starsContainer;
    TextView tvOpenNow;
    View dotDivider;

    public GooglePlaceRatingOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void bind(final GooglePlaceGeoModel poi, boolean dotsAllowed) {

        boolean hasOpenInfo = poi.hasIsOpenInfo();

        // A negative rating means there is no rating, so the row is hidden only when both the open
        // state and the rating are missing.
        if (!hasOpenInfo && poi.getRating() < 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            if (hasOpenInfo) {
                tvOpenNow.setVisibility(VISIBLE);
                if (poi.isOpen()) {
                    tvOpenNow.setText(getContext().getString(R.string.Splitview_Text_OpenNow));
                } else {
                    tvOpenNow.setText(getContext().getString(R.string.Splitview_Text_Closed));
                }
                // The dot divider appears only next to the open-state text, and only when the
                // caller allows it.
                if (dotsAllowed) {
                    dotDivider.setVisibility(VISIBLE);
                } else {
                    dotDivider.setVisibility(GONE);
                }
            } else {
                tvOpenNow.setVisibility(GONE);
                dotDivider.setVisibility(GONE);
            }

            if (poi.getRating() >= 0) {
                addGoogleStarRating(poi.getRating());
                starsContainer.setVisibility(VISIBLE);
            } else {
                starsContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears old stars first so that repeated binds do not pile up, then adds five 20dp squares. A
     * star is filled while its position is at most the rating: 3.7 fills stars one to three, and 0
     * leaves all five empty.
     */
    private void addGoogleStarRating(double rating) {

        starsContainer.removeAllViews();
        for (int i = 1; i <= 5; i++) {
            LinearLayout.LayoutParams params;
            int heightInDPs = 20;
            int heightinPixels = (int) LayoutUtils.convertDPToPixel(getContext(), heightInDPs);
            params = new LinearLayout.LayoutParams(heightinPixels, heightinPixels);
            params.setMargins(0, 0, 0, 0);

            ImageView star = new ImageView(getContext());
            star.setLayoutParams(params);
            star.setAdjustViewBounds(true);
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i <= rating) {
                star.setImageResource(R.drawable.icn_star_c03);
            } else {
                star.setImageResource(R.drawable.icn_star_c02);
            }
            starsContainer.addView(star);
        }
    }

    /**
     * Takes a color resource id, not a color value, and applies it only to the open-state text.
     */
    public void setTextColor(int colorResource) {
        tvOpenNow.setTextColor(getResources().getColor(colorResource));
    }
}
