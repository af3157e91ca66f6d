/*
 * Holds an ordered table that maps short model-code patterns to a display-name string resource, an
 * image model name and a smartwatch model name. mappingOf scans that table in order and returns
 * the first row whose regular expression matches the whole code. The Arona and Ibiza codes have
 * two rows each, and the model year picks between them. When nothing matches, mappingOf returns
 * the UNSUPPORTED_MODELCODE row. A second, smaller table, plus a separate "K1" pattern, answer
 * only yes/no questions about Cupra and Born codes.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.Preconditions;

class VehicleModelMapping {

    /**
     * Its regex is null, and it appears in neither table. It is only returned by mappingOf when
     * nothing matches, and its "default_vehicle" name is what VehicleModel.isDefaultVehicle
     * compares against.
     */
    public static final VehicleModelMapping UNSUPPORTED_MODELCODE =
            new VehicleModelMapping(null, R.string.TXT_CNT_Overall_290, "default_vehicle", "INVALID");

    /**
     * Same text as the smartwatch name in every row of both tables, so a VehicleModel built from
     * any mapping here reports this value unchanged unless a door-layout rewrite matches it.
     */
    public static final String INVALID_SMARTWATCH_VEHICLE_MODEL = "INVALID";

    /**
     * The KL.* row reads this field while the static array is built. Because it is declared first,
     * the row captures "se380_leon_cupra", and later assignments to the field do not change the
     * table.
     */
    public static String leonImageChange380 = "se380_leon_cupra";
    public static String leonImageChange382 = "se382_leon_cupra";

    /**
     * Order matters because the first match wins. Specific codes come before broader ones: "KHP6…"
     * hits the CUPRA Ateca row before "KHP.*" and "KH.*", and "KL1B…" hits CUPRA Leon before
     * "KL1.*" and "KL.*". The "pa" row of each KJ7/KJ1 pair sits before its "fr" row, which
     * mappingOf relies on.
     */
    private static final VehicleModelMapping[] modelMappings = {
            new VehicleModelMapping("KE1.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Mii, "se316_emii_fr", "INVALID"),
            new VehicleModelMapping("KJ7.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Arona, "se216_arona_pa", "INVALID"),
            new VehicleModelMapping("KJ7.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Arona, "se216_arona_fr", "INVALID"),
            new VehicleModelMapping("KJ1.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ibiza, "se270_ibiza_pa", "INVALID"),
            new VehicleModelMapping("KJ1.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ibiza, "se270_ibiza_fr", "INVALID"),

            new VehicleModelMapping("KHP6.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KHPC.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KHPB.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KHPR.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KBPC.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KBP6.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KBPB.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KBPR.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KH7.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ateca, "se326_ateca_fr", "INVALID"),
            new VehicleModelMapping("KHP.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ateca, "se326_ateca_fr", "INVALID"),

            new VehicleModelMapping("KN2.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Tarraco, "se326_2_tarraco", "INVALID"),
            new VehicleModelMapping("KL1B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL1C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL16.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL1R.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU1B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU1C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU16.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU1R.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL86.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8R.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU8B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU8C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU86.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU8R.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Leon, "se382_leon_fr", "INVALID"),
            new VehicleModelMapping("KL1.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Leon, "se380_leon_fr", "INVALID"),
            new VehicleModelMapping("KM7.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Formentor, "se316_formentor_fr", "INVALID"),
            new VehicleModelMapping("KE.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Mii, "se316_emii_fr", "INVALID"),
            new VehicleModelMapping("KH.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Ateca, "se326_ateca_fr", "INVALID"),
            new VehicleModelMapping("KN.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Tarraco, "se326_2_tarraco", "INVALID"),
            new VehicleModelMapping("KL.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Leon, leonImageChange380, "INVALID"),
            new VehicleModelMapping("KM.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Formentor, "se316_formentor_fr", "INVALID"),
            new VehicleModelMapping("K11.*", R.string.SEATconnect_WobMenu_ShopSEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_CUPRAborn, "se326_fr_ghost", "INVALID")
    };

    /**
     * Only checkCupraMappingModels reads this table. Its name, image and string fields are never
     * returned, so only the patterns affect results.
     */
    private static final VehicleModelMapping[] cupraModelMappings = {
            new VehicleModelMapping("KHP6.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KHPC.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KBPC.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRAAteca, "se326_ateca_cupra", "INVALID"),
            new VehicleModelMapping("KL1B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL1C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU1B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU1C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se380_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KL8C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU8B.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KU8C.*", R.string.SEATconnect_Onboarding_CompatibleCar_v3_CarModel_CUPRA_Leon, "se382_leon_cupra", "INVALID"),
            new VehicleModelMapping("KM7.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Formentor, "se316_formentor_fr", "INVALID"),
            new VehicleModelMapping("KM.*", R.string.SEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_Formentor, "se316_formentor_fr", "INVALID"),
            new VehicleModelMapping("K11.*", R.string.SEATconnect_WobMenu_ShopSEATconnect_Onboarding_CompatibleCar_v1_Textfield_Model_CUPRAborn, "se326_fr_ghost", "INVALID")
    };

    /**
     * A pattern for String.matches, so it must cover the whole short model code; hence the
     * trailing ".*" on every row.
     */
    final String modelCodeRegEx;
    /**
     * Becomes the middle of VehicleModel's image prefix, "car_" + modelName + "_".
     */
    final String modelName;
    final String smartwatchModelName;
    final int stringResourceId;

    /**
     * Returns the first matching row in table order, or UNSUPPORTED_MODELCODE when none matches,
     * so the result is never null.
     */
    static VehicleModelMapping mappingOf(String shortModelCode, String modelYear) {
        Preconditions.checkArgumentNotNull(shortModelCode, "Argument >modelCode< must not be null!");
        Preconditions.checkArgumentNotNull(modelYear, "Argument >modelYear< must not be null!");

        int year = 0;

        if (modelYear != null) {
            // Integer.parseInt throws NumberFormatException on a year that is not a plain decimal
            // integer, for example "MY22". "2021" becomes 2021.
            year = Integer.parseInt(modelYear);
        }

        // A row that matches but is turned down by the year rule does not stop the scan, so the
        // next row is tried.
        for (VehicleModelMapping mapping : modelMappings) {
            if (mapping.matches(shortModelCode)) {
                // Arona and Ibiza pick the "pa" image from model year 2022 on, the "fr" image before
                if (mapping.modelCodeRegEx.equals("KJ7.*") || mapping.modelCodeRegEx.equals("KJ1.*")) {
                    // Example: "KJ1AB" with year 2021 matches the "pa" row first, but 2021 < 2022
                    // and the name ends in "pa", so neither branch returns. The loop goes on to
                    // the next "KJ1.*" row, which ends in "fr" and is returned. With 2022 the "pa"
                    // row is returned at once. Since every year is either < 2022 or >= 2022, one
                    // row of each pair always applies.
                    if (year >= 2022 && mapping.modelName.endsWith("pa")) {
                        return mapping;
                    } else if (year < 2022 && mapping.modelName.endsWith("fr")) {
                        return mapping;
                    }
                } else {
                    return mapping;
                }
            }
        }

        // Also reached for empty codes, because every pattern needs at least its literal prefix
        // characters.
        return UNSUPPORTED_MODELCODE;
    }

    private VehicleModelMapping(String modelCodeRegEx, int stringResourceId,
                                String modelName, String smartwatchModelName) {
        this.modelCodeRegEx = modelCodeRegEx;
        this.stringResourceId = stringResourceId;
        this.modelName = modelName;
        this.smartwatchModelName = smartwatchModelName;
    }

    private boolean matches(String shortModelCode) {
        // String.matches needs the whole string to fit the pattern, so "KM7.*" accepts "KM7X1" but
        // not "XKM7".
        return shortModelCode != null && shortModelCode.matches(modelCodeRegEx);
    }

    /**
     * Returns true as soon as any row in the Cupra table matches. Code order in that table
     * therefore cannot change the answer, unlike in mappingOf.
     */
    static boolean checkCupraMappingModels(String shortModelCode) {
        Preconditions.checkArgumentNotNull(shortModelCode, "Argument >modelCode< must not be null!");

        for (VehicleModelMapping mapping : cupraModelMappings) {
            if (mapping.matches(shortModelCode)) {
                return true;
            }
        }

        return false;
    }

    static boolean isBorn(String shortModelCode) {
        Preconditions.checkArgumentNotNull(shortModelCode, "Argument >modelCode< must not be null!");
        // Any code starting with "K1" counts, which covers the "K11" codes that both tables map to
        // the Born row.
        return shortModelCode != null && shortModelCode.matches("K1.*");
    }
}
