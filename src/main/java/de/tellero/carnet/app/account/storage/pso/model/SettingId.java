/*
 * Maps each personalization setting to its numeric backend id and the data format of its value.
 * fromValue reverses the map by scanning all constants, falling back to UNKNOWN.
 */
package de.tellero.carnet.app.account.storage.pso.model;

public enum SettingId {
    PREDICTED_DESTINATIONS(1291862633L, PersonalizationSettingValue.DataFormatType.PREDICTED_DESTINATIONS),
    LAST_DESTINATIONS(1258307202L, PersonalizationSettingValue.DataFormatType.LAST_DESTINATIONS),
    FAVORITE_DESTINATIONS(1493189725L, PersonalizationSettingValue.DataFormatType.FAVORITES),
    FAVORITE_HOME(1258307205L, PersonalizationSettingValue.DataFormatType.FAVORITE),
    FAVORITE_WORK(1258307206L, PersonalizationSettingValue.DataFormatType.FAVORITE),
    AVOID_HIGHWAYS(1258307213L, PersonalizationSettingValue.DataFormatType.ROUTE_OPTION),
    AVOID_FERRIES(1258307214L, PersonalizationSettingValue.DataFormatType.ROUTE_OPTION),
    AVOID_TOLL_ROADS(1258307215L, PersonalizationSettingValue.DataFormatType.ROUTE_OPTION),
    UNKNOWN(0L, null);

    private final long value;
    /**
     * Null for UNKNOWN, so callers must handle that case before using it.
     */
    public final PersonalizationSettingValue.DataFormatType type;

    SettingId(long value, PersonalizationSettingValue.DataFormatType type) {
        this.value = value;
        this.type = type;
    }

    public final long getValue() {
        return value;
    }

    /**
     * Linear scan over all constants, returning the first whose id matches. An unmatched id such
     * as 42 gives UNKNOWN, and so does 0 because UNKNOWN's own id is 0.
     */
    public static SettingId fromValue(long value) {
        for (SettingId settingId : SettingId.values()) {
            if (settingId.getValue() == value) {
                return settingId;
            }
        }
        return UNKNOWN;
    }
}
