/*
 * Base list row for a stored destination (home, work, favourite place, favourite tour or last
 * destination): bind stores the model, fills the name and address or stopover text, then calls
 * setEnabled, which picks the text colour and icon from the model's type. Whether a row is enabled
 * depends on its type and on whether its address has coordinates. The divider indent is kept in a
 * field so every bind reapplies it. The view and helper fields are not assigned in this class, so
 * they must be set before bind or setEnabled runs.
 */
package de.tellero.carnet.app.persnavi.base.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

/**
 * Base view for a single personalization list item.
 */

public abstract class AbstractPersonalizationItemView<T extends BaseStorageGeoModel> extends LinearLayout implements View.OnClickListener {

    public T model;
    public TextView tvName;
    protected GeoCoderTextView geoCoderTvAddress;
    protected TextView tvVia;
    protected ImageView ivIcon;
    protected ImageView ivOptions;
    protected DividerView divider;
    public StringFormatter stringFormatter;
    protected RouteManager routeManager;
    protected int textColorEnabled;
    protected int textColorDisabled;
    /**
     * Stored so that bind can reapply the indent each time the row is filled.
     */
    private boolean indentDivider;

    /**
     * Only the context is passed up; the child views, formatter and route manager are left
     * unassigned here.
     */
    public AbstractPersonalizationItemView(Context context) {
        super(context);
    }

    /**
     * This method is used to fill the item with data you set up in the model.
     */
    public void bind(final T model, boolean showOptions) {
        // The model must be stored first, because setEnabled below reads its type to pick the
        // icon.
        this.model = model;
        ivOptions.setVisibility(showOptions ? VISIBLE : GONE);
        divider.setIndentDivider(indentDivider);
        bindNameAndAddress(this.model);
        setOnClickListener(this);
        // Types not listed here skip setEnabled, so the row keeps its earlier enabled state and
        // icon.
        switch (this.model.getType()) {
            case FAVORITE_HOME:
            case FAVORITE_WORK:
                setEnabled(true);
                break;
            case FAVORITE_POI:
            case LAST_DESTINATION:
            case FAVORITE_TOUR:
                // Favourite places, tours and last destinations are only enabled when their
                // address carries coordinates.
                final boolean isAddressAvailable = model.getAddress().hasLatLng();
                setEnabled(isAddressAvailable);
                break;
        }
    }

    /**
     * Fills the title line and, depending on type, either the geocoded address line or the
     * stopover line; the address and stopover lines also depend on the model's type.
     */
    protected void bindNameAndAddress(T model) {
        // Both secondary lines are hidden first, so only the branch taken below makes one visible
        // again.
        geoCoderTvAddress.setVisibility(View.GONE);
        tvVia.setVisibility(View.GONE);
        switch (model.getType()) {
            case FAVORITE_HOME:
            case FAVORITE_WORK:
                // A home or work entry that is still new shows the prompt to set it instead of the
                // fixed label, and gets no address line.
                final boolean isDummyValue = model.getModel().isNew();
                if (model.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
                    tvName.setText(getContext().getString(isDummyValue ? R.string.Map_Overlay_Label_SetFav1 : R.string.Splitview_Label_Homeaddress));
                } else {
                    tvName.setText(getContext().getString(isDummyValue ? R.string.Map_Overlay_Label_SetFav2 : R.string.Splitview_Label_Workaddress));
                }

                if (!isDummyValue) {
                    geoCoderTvAddress.setVisibility(View.VISIBLE);
                    geoCoderTvAddress.showAddressForPersonalization(model, false);
                }
                break;
            case FAVORITE_TOUR:
                // The stopover line for a tour comes from its route; if no route object can be
                // built, only the name is shown.
                RouteMapObject routeMapObject = routeManager.createRouteMapObject(model);
                if (routeMapObject != null) {
                    List<StopoverWrapperGeoModel> stopOverGeoModels = routeMapObject.getStopOverGeoModels();

                    // This reads the stored field rather than the parameter; both are the same
                    // object when called from bind.
                    if (this.model.getAddress().hasLatLng()) {
                        if (stopOverGeoModels.size() == 1) {
                            final StopoverWrapperGeoModel stopoverWrapperGeoModel = stopOverGeoModels.get(0);
                            tvVia.setVisibility(View.VISIBLE);
                            String stopoverName = stopoverWrapperGeoModel.getName();
                            // A stopover without a name falls back to the generic stopover title.
                            if (TextUtils.isEmpty(stopoverName)) {
                                stopoverName = getContext().getString(R.string.Splitview_Title_Stopover);
                            }
                            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via1Stopover, stopoverName));

                        } else if (stopOverGeoModels.size() > 1) {
                            tvVia.setVisibility(View.VISIBLE);
                            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via2Stopovers, stopOverGeoModels.size()));
                        }
                    } else {
                        tvVia.setText(R.string.TM_Label_NoAdress);
                        tvVia.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvVia.setVisibility(View.GONE);
                }
                tvName.setText(model.getName());
                break;

            default:
                tvName.setText(model.getName());
                geoCoderTvAddress.setVisibility(View.VISIBLE);
                geoCoderTvAddress.showAddressForPersonalization(model, false);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tvName.setTextColor(enabled ? textColorEnabled : textColorDisabled);
        // Default icon, kept for an enabled favourite place and for any type not named below.
        int icnResId = R.drawable.icn_star_fav_c02;

        switch (model.getType()) {
            // Home and work use the same icon whether enabled or not.
            case FAVORITE_HOME:
                icnResId = R.drawable.icn_home_c01;
                break;
            case FAVORITE_WORK:
                icnResId = R.drawable.icn_work_c01;
                break;
            case LAST_DESTINATION:
                icnResId = enabled ? R.drawable.icn_clock_last_desinations_c02 : R.drawable.icn_clock_last_desinations_c01;
                break;
            case FAVORITE_TOUR:
                icnResId = enabled ? R.drawable.icn_route_star_fav_c02 : R.drawable.icn_route_star_fav_c01;
                break;
            case FAVORITE_POI:
                if (!enabled) {
                    icnResId = R.drawable.icn_star_fav_c01;
                }
                break;
            default:
                if (!enabled) {
                    icnResId = R.drawable.icn_star_fav_c01;
                }
                break;
        }
        ivIcon.setImageResource(icnResId);

        // A home or work entry that is still new overrides the icon chosen above with its add
        // variant.
        if (model.getType().isHomeOrWorkType() && model.getModel().isNew()) {
            if (model.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
                ivIcon.setImageResource(R.drawable.icn_home_add_c01);
            } else {
                ivIcon.setImageResource(R.drawable.icn_work_add_c01);
            }
        }
    }

    /**
     * Applies the indent now and keeps it so later binds reapply it.
     */
    public void setIndentDivider(boolean indentDivider) {
        this.indentDivider = indentDivider;
        divider.setIndentDivider(indentDivider);
    }

}
