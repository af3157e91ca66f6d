/*
 * Maps one personalization setting value to and from XML through Simple XML. It holds the setting
 * id as a long, a factory-setting flag, a data format type, and the value as text. Both SettingId
 * constructors copy the id and the format type from the SettingId. One stores a hex value, the
 * other an empty value with a factory flag. isValid decides whether the value can be read, and the
 * package-private readers then decode it through ProtoUtils as a boolean or as base16 bytes. The
 * nested converter stores the format type as a decimal integer.
 */
package de.tellero.carnet.app.account.storage.pso.model;

import com.google.common.io.BaseEncoding;
import com.google.common.primitives.Ints;

import de.tellero.carnet.app.utils.ProtoUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;
import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

@Root(name = "settingValue", strict = false)
@Order(elements = {"settingId", "isFactorySetting", "dataformatId", "value"})
public class PersonalizationSettingValue {

    @Element(name = "settingId", required = false)
    private Long settingId;

    @Element(name = "isFactorySetting", required = false)
    private Boolean isFactorySetting = Boolean.FALSE;

    @Element(name = "dataformatId", required = false)
    private DataFormatType dataType;

    // For ROUTE_OPTION the text is read as a boolean, and for every other format as base16 bytes,
    // as isValid shows.
    @Element(name = "value", required = false)
    private String value;

    public PersonalizationSettingValue() {}

    public PersonalizationSettingValue(SettingId settingId, String hexValue) {
        this.settingId = settingId.getValue();
        this.dataType = settingId.type;
        this.value = hexValue;
    }

    public PersonalizationSettingValue(SettingId settingId, boolean isFactorySetting) {
        this.settingId = settingId.getValue();
        this.dataType = settingId.type;
        // The value is an empty string, not null, so isValid rejects it through the factory check
        // rather than the null check.
        this.value = "";
        this.isFactorySetting = isFactorySetting;
    }

    public SettingId getSettingId() {
        if (settingId == null)
            return null;
        return SettingId.fromValue(settingId);
    }

    // A missing value becomes FALSE instead of null. A value that is present but unparsable
    // returns whatever convertToBoolean gives, which isValid treats as possibly null.
    Boolean getBooleanValue() {
        if (value == null) {
            return Boolean.FALSE;
        }
        return ProtoUtils.convertToBoolean(value);
    }

    byte[] getByteArrayValue() {
        if (value == null) {
            return null;
        }
        return ProtoUtils.convertStringToBytes(BaseEncoding.base16(), value);
    }

    // Checks run in this order: missing value, factory setting, format mismatch, then a trial
    // parse. For example, a factory entry with an empty value returns false at the second check
    // whatever the expected type.
    boolean isValid(DataFormatType expectedTypeValue) {
        if (value == null) {
            return false;
        }

        if (isFactorySetting) {
            return false;
        }

        if (dataType != expectedTypeValue) {
            return false;
        }

        if (dataType == DataFormatType.ROUTE_OPTION) {
            return ProtoUtils.convertToBoolean(value) != null;
        } else {
            return ProtoUtils.convertStringToBytes(BaseEncoding.base16(), value) != null;
        }
    }

    @Root
    @Convert(value = DataFormatTypeConverter.class)
    public enum DataFormatType {
        /**
         * The ids are written in hex and stored as decimal, so 0xA8 goes out as "168".
         */
        PREDICTED_DESTINATIONS(0xA8),
        LAST_DESTINATIONS(0x84),
        FAVORITES(0xA9),
        FAVORITE(0x89),
        ROUTE_OPTION(0x90);

        private final int dataFormatId;

        DataFormatType(int dataformatId) {
            dataFormatId = dataformatId;
        }

        public final boolean equalTo(int otherInt) {
            return dataFormatId == otherInt;
        }
    }

    public static class DataFormatTypeConverter implements Converter<PersonalizationSettingValue.DataFormatType> {
        @Override
        public PersonalizationSettingValue.DataFormatType read(InputNode node) throws Exception {
            // Ints.tryParse reads decimal text and returns null for non-numeric or out-of-range
            // input. A number that matches no constant also gives null. For example, "144" equals
            // 0x90 and maps to ROUTE_OPTION.
            String dataFormatValue = node.getValue();
            Integer dataFormatValueInt = Ints.tryParse(dataFormatValue);
            if (dataFormatValueInt == null) {
                return null;
            }
            for (PersonalizationSettingValue.DataFormatType dataFormatType : PersonalizationSettingValue.DataFormatType.values()) {
                if (dataFormatType.equalTo(dataFormatValueInt)) {
                    return dataFormatType;
                }
            }
            return null;
        }

        @Override
        public void write(OutputNode node, PersonalizationSettingValue.DataFormatType value) throws Exception {
            // Writes the id in decimal, so FAVORITE (0x89) is written as "137".
            node.setValue(Integer.toString(value.dataFormatId));
        }
    }
}
