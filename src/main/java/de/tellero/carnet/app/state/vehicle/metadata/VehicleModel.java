/*
 * Turns a short model code and model year into the display data for one vehicle: a name string
 * resource, a smartwatch model name and the drawable names used to draw the car. The constructor
 * asks VehicleModelMapping.mappingOf for the matching table row, builds the image prefix from it,
 * and tests the code against fixed patterns to set the T6PA, Cupra, Born, multivan and
 * fuel-fallback flags. All of this is fixed at construction. The other methods only append
 * suffixes or door-layout variants to the stored names, and resolve them to drawable ids through
 * the app's Resources with a default-car fallback.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;

public class VehicleModel implements Cloneable {

    private static final String CAR_PREFIX = "car_";
    private static final String DRAWABLE = "drawable";

    private final String modelName;
    /**
     * Always "car_" + modelName + "_", for example "car_se326_ateca_fr_" for the Ateca FR row;
     * every drawable name built here starts from this value.
     */
    private final String carModelImagePrefix;
    private final int stringResourceId;
    private final String smartwatchModelName;
    /**
     * These flags are all overwritten in the constructor, so the field initialisers never survive
     * into a finished object.
     */
    private boolean isT6PA = false;
    private boolean isCupraModel;
    private boolean isBorn;
    private boolean isMultiVan = false;
    private boolean isFuelFallback = false;

    /**
     * Each constant holds the text appended to an image prefix; SUFFIX_15R appends "15_r", so
     * "car_se380_leon_fr_" becomes "car_se380_leon_fr_15_r".
     */
    @Deprecated
    public enum ImageSuffix {

        SUFFIX_10("10"), SUFFIX_15R("15_r"), SUFFIX_20("20"), SUFFIX_30("30");

        private String suffix;

        ImageSuffix(String suffix) {
            this.suffix = suffix;
        }

        public final String getSuffix() {
            return suffix;
        }
    }

    public VehicleModel(String shortModelCode, String modelYear) {

        // mappingOf returns either a table row or UNSUPPORTED_MODELCODE, so the three fields below
        // are always copied from a real mapping object.
        VehicleModelMapping mapping = VehicleModelMapping.mappingOf(shortModelCode, modelYear);
        this.smartwatchModelName = mapping.smartwatchModelName;
        this.modelName = mapping.modelName;
        this.stringResourceId = mapping.stringResourceId;
        // For an unknown code the model name is "default_vehicle", which gives the prefix
        // "car_default_vehicle_" and makes isDefaultVehicle true.
        this.carModelImagePrefix = CAR_PREFIX + modelName + "_";

        isT6PA = checkT6PA(shortModelCode);
        isCupraModel = VehicleModelMapping.checkCupraMappingModels(shortModelCode);
        isBorn = VehicleModelMapping.isBorn(shortModelCode);
        isMultiVan = checkMultiVan(shortModelCode);
        isFuelFallback = checkFallbackModel(shortModelCode);
    }

    private boolean checkT6PA(String shortModelCode) {
        // Needs one of the listed prefixes followed by at least one character that is not 'N', 'M'
        // or '^'. So "SHA1" matches, "SHM1" does not, and a bare "SH" does not.
        return shortModelCode != null && shortModelCode.matches("((SJE)|(SJL)|(SJZ)|(SJD)|(SH))[^N^M].*");
    }

    private boolean checkMultiVan(String shortModelCode) {
        // "SHM…" and "SHN…" are exactly the "SH" codes that checkT6PA turns away because of their
        // third letter.
        return shortModelCode != null && shortModelCode.matches("((SHM)|(SHN)).*");
    }

    private boolean checkFallbackModel(String shortModelCode) {
        // Same prefixes as checkT6PA but with no condition on what follows. Every T6PA code is
        // therefore also a fuel-fallback code, and so are "SH" alone and the "SHM"/"SHN" multivan
        // codes.
        return shortModelCode != null && shortModelCode.matches("((SJE)|(SJL)|(SJZ)|(SJD)|(SH)).*");
    }

    private boolean checkPoloPA2021(String shortModelCode) {
        return shortModelCode != null && shortModelCode.matches("(AE1.*)");
    }

    public boolean isFuelFallback() {
        return isFuelFallback;
    }

    public boolean isT6PA() {
        return isT6PA;
    }

    public boolean isMultiVan(RemoteVehicleStatusFeature.DoorLayout doorLayout) {
        return isMultiVan;
    }

    /**
     * True only for a multivan whose layout has a single sliding door; other layouts, including
     * null, give false.
     */
    public boolean isIncompleteMultiVan(RemoteVehicleStatusFeature.DoorLayout doorLayout) {
        return isMultiVan &&
                (doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_RIGHT ||
                        doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS_ONE_SLIDE_DOOR_LEFT);
    }

    /**
     * A null doorLayout makes the enum switch throw NullPointerException. Layouts other than the
     * two single-slide-door cases return null.
     */
    public String getSpecialMultiVanImage(RemoteVehicleStatusFeature.DoorLayout doorLayout) {
        switch (doorLayout) {
            case TWO_DOORS_ONE_SLIDE_DOOR_RIGHT:
                return "car_t6_gp_door_ll_closed_2";
            case TWO_DOORS_ONE_SLIDE_DOOR_LEFT:
                return "car_t6_gp_door_lr_closed_2";

        }

        return null;
    }

    /**
     * The component is only checked for null. Any non-null value turns "car_x_" into
     * "car_x_solar_".
     */
    public String getModifiedCarModelImagePrefix(VehicleComponent solarRoof) {

        String modelImagePrefix = getCarModelImagePrefix();
        if (solarRoof != null) modelImagePrefix += "solar_";

        return modelImagePrefix;
    }

    public String getModifiedSmartwatchModelName(RemoteVehicleStatusFeature.DoorLayout doorLayout) {

        if (this.smartwatchModelName == null) {
            return VehicleModelMapping.INVALID_SMARTWATCH_VEHICLE_MODEL;
        }

        // The cases have no break, so control falls through. A TWO_DOORS name that does not end in
        // "_2017" is still checked against "caddy_35s" in the sliding-door cases and against
        // "t6_gp_64t" in the single-slide cases. A null doorLayout reaches this switch and throws
        // NullPointerException.
        switch (doorLayout) {
            case TWO_DOORS:
                if (this.smartwatchModelName.endsWith("_2017")) {
                    // Strips the five-character "_2017" and re-appends it after "_2T": "abc_2017"
                    // becomes "abc_2T_2017".
                    return smartwatchModelName.substring(0, smartwatchModelName.length() - 5) + "_2T_2017";
                }
            case TWO_DOORS_TWO_SLIDE_DOORS:
                if (this.smartwatchModelName.equals("caddy_35s")) {
                    return "caddy_lwb_35s_2019";
                }
            case TWO_DOORS_ONE_SLIDE_DOOR_RIGHT:
                if (this.smartwatchModelName.equals("caddy_35s")) {
                    return "caddy_lwb1_35s_2019";
                } else if (this.smartwatchModelName.equals("t6_gp_64t")) {
                    return "t6_gp_64t_3R";
                }
            case TWO_DOORS_ONE_SLIDE_DOOR_LEFT:
                if (this.smartwatchModelName.equals("caddy_35s")) {
                    return "caddy_lwb2_35s_2019";
                } else if (this.smartwatchModelName.equals("t6_gp_64t")) {
                    return "t6_gp_64t_3L";
                }
        }

        // Reached for layouts without a case and for names that no case rewrote.
        return this.smartwatchModelName;
    }

    public boolean isCupraModel() {
        return isCupraModel;
    }

    public boolean isBorn() {
        return isBorn;
    }

    public boolean isDefaultVehicle() {
        // Compares by model name, so any row sharing the name "default_vehicle" would also count
        // as the default vehicle.
        return modelName.equals(VehicleModelMapping.UNSUPPORTED_MODELCODE.modelName);
    }

    public String getCarModelImagePrefix() {
        return carModelImagePrefix;
    }

    public boolean hasVehicleRvsImages(Context context) {
        // For the prefix "car_se326_ateca_fr_" this looks up "car_se326_ateca_fr_car". A result
        // equal to R.drawable.a_empty is taken to mean there is no RVS artwork.
        return AndroidUtils.getImageResourceDefault(context, carModelImagePrefix + "car") != R.drawable.a_empty;
    }

    public int getStringResourceId() {
        return stringResourceId;
    }

    @Deprecated
    public int getImageResourceId(Context context, ImageSuffix size) {
        String drawableRessourceName = buildDrawableRessourceName(size);
        return getDrawableResourceId(drawableRessourceName, context);
    }

    public int getVehicleFrontRenderImageResourceId(Context context, ImageSuffix size) {

        // drop the last two "_"-separated parts of the prefix and append the size suffix
        int indexOfLast = carModelImagePrefix.lastIndexOf('_');
        // Worked example: for "car_se380_leon_fr_" the first cut removes the trailing '_' and
        // gives "car_se380_leon_fr". The second '_' found is the one before "fr", so with
        // SUFFIX_30 the result is "car_se380_leon_30".
        String lastRemoved = carModelImagePrefix.substring(0, indexOfLast);
        indexOfLast = lastRemoved.lastIndexOf('_');
        // The index is taken from lastRemoved but applied to carModelImagePrefix. This works
        // because lastRemoved is a leading substring of it, so positions line up.
        lastRemoved = carModelImagePrefix.substring(0, indexOfLast);
        String newPrefix = lastRemoved + '_' + size.getSuffix();

        return getDrawableResourceId(newPrefix, context);
    }

    @Deprecated
    public int getImageResourceIdForRvsScreen(Context context, ImageSuffix size) {
        // The default vehicle gets a fixed empty-car drawable instead of a name lookup, which
        // would otherwise end in the car_default_vehicle_30 fallback.
        if (isDefaultVehicle()) {
            return R.drawable.empty_car_30;
        }

        String drawableRessourceName = buildDrawableRessourceName(size);

        return getDrawableResourceId(drawableRessourceName, context);
    }

    protected String getSmartwatchModelName() {
        return this.smartwatchModelName;
    }

    public String getModelName() {
        return modelName;
    }

    @Deprecated
    private int getDrawableResourceId(String drawableRessourceName, Context context) {
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, so the check below maps every
        // unknown name to the default car image.
        int modelResourceId = res.getIdentifier(drawableRessourceName, DRAWABLE, packageName);
        if (modelResourceId == 0) {
            modelResourceId = R.drawable.car_default_vehicle_30;
        }
        return modelResourceId;
    }

    @Deprecated
    String buildDrawableRessourceName(ImageSuffix size) {
        return carModelImagePrefix + size.getSuffix();
    }

    @Override
    public VehicleModel clone() {
        try {
            return (VehicleModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Fixed drawable names that do not depend on this model's prefix.
     */
    public String getLeftRearDoorForMultiVan() {
        return "car_t6_gp_door_ll_closed";
    }

    public String getRightRearDoorForMultiVan() {
        return "car_t6_gp_door_lr_closed";
    }
}
