/*
 * Wraps another GeoModel as one point of a tour. Name, address, marker, distance, phone and
 * geocoding state are read from and written to the wrapped model. The wrapper keeps only its own
 * tour role (type) and its position (indexInTour). Origin, destination and favourite destination
 * take their icons from the type. A stopover picks a numbered flag from its position, and any
 * other type gets a fixed pin. A clone shares the wrapped model, so only role and position are
 * independent between copies.
 */
package de.tellero.carnet.app.main.search.model;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;

import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Preconditions;

import java.util.Collections;
import java.util.List;

public class StopoverWrapperGeoModel implements GeoModel, Cloneable {

    /**
     * The tour role. It is separate from the wrapped model's own type, which getStopoverType
     * returns.
     */
    private GeoModelType type;
    private GeoModel stopoverGeoModel;
    /**
     * Affects icons only when type is TOUR_STOPOVER. Values 1 to 9 select the matching flag, and
     * any other value falls back to flag 1.
     */
    private int indexInTour;

    /**
     * Leaves stopoverGeoModel null. It is used only by clone's fallback, which assigns the wrapped
     * model right after.
     */
    private StopoverWrapperGeoModel(GeoModelType type, int indexInTour) {
        Preconditions.checkArgumentNotNull(type, "Argument >type< must not be null!");
        this.type = type;
        this.indexInTour = indexInTour;
    }

    public StopoverWrapperGeoModel(GeoModel stopOverGeoModel, GeoModelType type, int indexInTour) {
        // Rejects a null wrapped model, but type is not checked. A null type makes the icon
        // switches throw NullPointerException.
        Preconditions.checkArgumentNotNull(stopOverGeoModel, "Argument >type< must not be null!");
        this.type = type;
        this.stopoverGeoModel = stopOverGeoModel;
        this.indexInTour = indexInTour;
    }

    @Override
    public String getName() {
        return stopoverGeoModel.getName();
    }

    public List<String> getPlaceTypes() {
        // Both tests are needed before the cast. For example, a GOOGLE_PLACE model whose address
        // reports another AddressType returns an empty list instead of failing the cast.
        if (stopoverGeoModel.getType() == GeoModelType.GOOGLE_PLACE && stopoverGeoModel.getAddress().getAddressType() == AddressType.GOOGLE_ADDRESS) {
            return ((GoogleAddress) stopoverGeoModel.getAddress()).getPlaceTypes();
        }

        return Collections.emptyList();
    }

    /**
     * Swaps the wrapped model without a null check. Every delegating getter and setter then works
     * on the new model.
     */
    public void setStopoverGeoModel(GeoModel mapMarkerModel) {
        this.stopoverGeoModel = mapMarkerModel;
    }

    @Override
    public void setName(String name) {
        stopoverGeoModel.setName(name);
    }

    @Override
    public Marker getMapMarker() {
        return stopoverGeoModel.getMapMarker();
    }

    @Override
    public void setMarker(Marker marker) {
        stopoverGeoModel.setMarker(marker);
    }

    @Override
    public double getDistance() {
        return stopoverGeoModel.getDistance();
    }

    @Override
    public void setDistance(double distance) {
        stopoverGeoModel.setDistance(distance);
    }

    /**
     * Returns the wrapped model's own type, unlike getType, which returns the tour role.
     */
    public GeoModelType getStopoverType() {
        return stopoverGeoModel.getType();
    }

    public GeoModel getStopoverGeoModel() {
        return stopoverGeoModel;
    }

    @Override
    public IAddress getAddress() {
        return stopoverGeoModel.getAddress();
    }

    @Override
    public void setAddress(IAddress address) {
        stopoverGeoModel.setAddress(address);
    }

    @Override
    public GeoModelType getType() {
        return type;
    }

    @Override
    public void setType(GeoModelType geoModelType) {
        this.type = geoModelType;
    }

    @Override
    public boolean hasPhoneNumber() {
        return stopoverGeoModel.hasPhoneNumber();
    }

    @Override
    public String getPhoneNumber() {
        return stopoverGeoModel.getPhoneNumber();
    }

    @Override
    public boolean isGeoCoding() {
        return stopoverGeoModel.isGeoCoding();
    }

    @Override
    public void setGeoCoding(boolean isGeoCoding) {
        stopoverGeoModel.setGeoCoding(isGeoCoding);
    }

    public void setIndexInTour(int indexInTour) {
        this.indexInTour = indexInTour;
    }

    @Override
    public int getDefaultIconResId() {
        // Example: type TOUR_STOPOVER with indexInTour 3 resolves to icn_flag_3_c01, while
        // TOUR_ORIGIN ignores the index and uses its enum's icon.
        switch (type) {
            case TOUR_ORIGIN:
            case TOUR_DESTINATION:
            case TOUR_FAVOURITE_DESTINATION:
                return type.defaultIconResourceId;
            case TOUR_STOPOVER:
                return getDefaultIconResIdForStopoverIndex(indexInTour);

            default:
                // Any role other than the four listed gets this generic pin.
                return R.drawable.icn_pin_c01;
        }
    }

    @Override
    public int getSplitviewRouteIconResId() {
        switch (type) {
            case TOUR_ORIGIN:
            case TOUR_DESTINATION:
            case TOUR_FAVOURITE_DESTINATION:
                return type.splitviewRouteIconResourceId;
            case TOUR_STOPOVER:
                return getSplitViewRouteIconResIdForStopoverIndex(indexInTour);

            default:
                return R.drawable.icn_pin_c01;
        }
    }

    @Override
    public int getMapMarkerIconResId() {
        switch (type) {
            case TOUR_ORIGIN:
            case TOUR_DESTINATION:
            case TOUR_FAVOURITE_DESTINATION:
                return type.markerIconResourceId;
            case TOUR_STOPOVER:
                return getMapMarkerIconResIdForStopoverIndex(indexInTour);

            default:
                // Unselected non-tour markers use the small pin, and the selected variant below
                // uses the full-size pin.
                return R.drawable.icn_map_pin_small;
        }
    }

    @Override
    public int getMapMarkerSelectedIconResId() {
        switch (type) {
            case TOUR_ORIGIN:
            case TOUR_DESTINATION:
            case TOUR_FAVOURITE_DESTINATION:
                return type.markerSelectedIconResourceId;
            case TOUR_STOPOVER:
                return getMapMarkerSelectedIconResIdForStopoverIndex(indexInTour);

            default:
                return R.drawable.icn_map_pin;
        }
    }

    @Override
    public BitmapDescriptor getMapMarkerIcon() {
        // Resolves the id through the role switch first, then builds a new descriptor on each
        // call.
        return BitmapDescriptorFactory.fromResource(getMapMarkerIconResId());
    }

    @Override
    public BitmapDescriptor getMapMarkerSelectedIcon() {
        return BitmapDescriptorFactory.fromResource(getMapMarkerSelectedIconResId());
    }

    @Override
    public boolean hasAddress() {
        return stopoverGeoModel.hasAddress();
    }

    public int getIndexInTour() {
        return indexInTour;
    }

    @Override
    public StopoverWrapperGeoModel clone() {
        StopoverWrapperGeoModel cloned;
        try {
            // Object.clone copies every field, including the reference to the wrapped model.
            cloned = (StopoverWrapperGeoModel) super.clone();
        } catch (CloneNotSupportedException cns) {
            // Fallback built through the private constructor; the exception is logged rather than
            // thrown.
            cloned =  new StopoverWrapperGeoModel(this.type, this.indexInTour);
            L.e(cns);
        }

        // Shares the wrapped model rather than copying it, so setName or setAddress on the clone
        // also changes the original.
        cloned.stopoverGeoModel = this.stopoverGeoModel;
        cloned.indexInTour = this.indexInTour;
        return cloned;
    }


    /**
     * Static, so callers can get a stopover flag for a position without an instance. Example:
     * index 12 and index 0 both give icn_flag_1_c01.
     */
    public static int getDefaultIconResIdForStopoverIndex(int indexInTour) {
        switch (indexInTour) {
            case 1:
                return R.drawable.icn_flag_1_c01;
            case 2:
                return R.drawable.icn_flag_2_c01;
            case 3:
                return R.drawable.icn_flag_3_c01;
            case 4:
                return R.drawable.icn_flag_4_c01;
            case 5:
                return R.drawable.icn_flag_5_c01;
            case 6:
                return R.drawable.icn_flag_6_c01;
            case 7:
                return R.drawable.icn_flag_7_c01;
            case 8:
                return R.drawable.icn_flag_8_c01;
            case 9:
                return R.drawable.icn_flag_9_c01;

            default:
                return R.drawable.icn_flag_1_c01;
        }
    }

    /**
     * Small map flags for unselected stopover markers, with the same fallback to flag 1 outside 1
     * to 9.
     */
    public static int getMapMarkerIconResIdForStopoverIndex(int indexInTour) {
        switch (indexInTour) {
            case 1:
                return R.drawable.icn_map_flag_1_small;
            case 2:
                return R.drawable.icn_map_flag_2_small;
            case 3:
                return R.drawable.icn_map_flag_3_small;
            case 4:
                return R.drawable.icn_map_flag_4_small;
            case 5:
                return R.drawable.icn_map_flag_5_small;
            case 6:
                return R.drawable.icn_map_flag_6_small;
            case 7:
                return R.drawable.icn_map_flag_7_small;
            case 8:
                return R.drawable.icn_map_flag_8_small;
            case 9:
                return R.drawable.icn_map_flag_9_small;

            default:
                return R.drawable.icn_map_flag_1_small;
        }
    }

    /**
     * Full-size map flags for selected stopover markers, which pair with the small ones above by
     * index.
     */
    public static int getMapMarkerSelectedIconResIdForStopoverIndex(int indexInTour) {
        switch (indexInTour) {
            case 1:
                return R.drawable.icn_map_flag_1;
            case 2:
                return R.drawable.icn_map_flag_2;
            case 3:
                return R.drawable.icn_map_flag_3;
            case 4:
                return R.drawable.icn_map_flag_4;
            case 5:
                return R.drawable.icn_map_flag_5;
            case 6:
                return R.drawable.icn_map_flag_6;
            case 7:
                return R.drawable.icn_map_flag_7;
            case 8:
                return R.drawable.icn_map_flag_8;
            case 9:
                return R.drawable.icn_map_flag_9;

            default:
                return R.drawable.icn_map_flag_1;
        }
    }

    /**
     * Uses the same table as getDefaultIconResIdForStopoverIndex, so the default and split-view
     * stopover icons always match.
     */
    public static int getSplitViewRouteIconResIdForStopoverIndex(int indexInTour) {
        switch (indexInTour) {
            case 1:
                return R.drawable.icn_flag_1_c01;
            case 2:
                return R.drawable.icn_flag_2_c01;
            case 3:
                return R.drawable.icn_flag_3_c01;
            case 4:
                return R.drawable.icn_flag_4_c01;
            case 5:
                return R.drawable.icn_flag_5_c01;
            case 6:
                return R.drawable.icn_flag_6_c01;
            case 7:
                return R.drawable.icn_flag_7_c01;
            case 8:
                return R.drawable.icn_flag_8_c01;
            case 9:
                return R.drawable.icn_flag_9_c01;

            default:
                return R.drawable.icn_flag_1_c01;
        }
    }
}
