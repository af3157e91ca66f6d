/*
 * Row view for a search result whose enabled state recolours its label and, for favourite and
 * last-destination entries, swaps the icon. The child view fields and geoModel are public and set
 * from outside. The child views are assigned by the generated subclass after inflation, so
 * setEnabled depends on them being set first. setTextAppearance picks the platform call by API
 * level.
 */
package de.tellero.carnet.app.main.search.ui;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

public class SearchResultListItemView extends RelativeLayout {

    /**
     * When null, setEnabled changes only the text colours and the subtitle state and leaves the
     * icon alone.
     */
    public GeoModel geoModel;

    public ImageView ivIcon;
    public TextView tvLabel;
    public GeoCoderTextView tvSubLabel;
    public ProgressIndicatorView progressBar;

    public SearchResultListItemView(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tvSubLabel.setEnabled(enabled);

        // Enabled and disabled labels use two different colour resources, resolved against this
        // view's context.
        int color = ContextCompat.getColor(getContext(), enabled ? R.color.blue800 : R.color.grey400);
        tvLabel.setTextColor(color);

          if (geoModel != null) {
            // Enabled rows show the model's own default icon, while disabled rows show a fixed
            // drawable chosen per type. Types not listed here leave the icon as it is.
            switch (geoModel.getType()) {

                case FAVORITE_HOME:
                    ivIcon.setImageResource(enabled ? geoModel.getDefaultIconResId() : R.drawable.icn_wallbox_house_c02);
                    break;

                case FAVORITE_WORK:
                    ivIcon.setImageResource(enabled ? geoModel.getDefaultIconResId() : R.drawable.icn_work_c02);
                    return;

                case FAVORITE_POI:
                    ivIcon.setImageResource(enabled ? geoModel.getDefaultIconResId() : R.drawable.icn_favorite_c02);
                    return;

                case FAVORITE_TOUR:
                    ivIcon.setImageResource(enabled ? geoModel.getDefaultIconResId() : R.drawable.icn_route_star_fav_c02);
                    return;

                case LAST_DESTINATION:
                    ivIcon.setImageResource(enabled ? geoModel.getDefaultIconResId() : R.drawable.icn_time_c02);
                    break;
            }

        }
    }

    @SuppressWarnings("deprecation")
    public final void setTextAppearance(TextView textView, int resId) {
        // From API 23 the single-argument form is used; older versions need the variant that takes
        // a context, which later became deprecated, hence the suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(getContext(), resId);
        }
    }
}
