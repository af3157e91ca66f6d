/*
 * Holds vehicle attributes read from XML by the Simple framework, with setters only for model code
 * and model year. Instances can be copied with clone, and toString prints only the model fields.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict is false, so XML elements with no matching field are skipped instead of failing the read.
 */
@Root(strict = false)
public class CarportData implements Cloneable {

    @Element(required = false)
    private String color;

    @Element(required = false)
    private String countryCode;

    @Element(required = false)
    private String engine;

    @Element(required = false)
    private String mmi;

    /**
     * This is the only element here without required = false, so Simple treats it as required and
     * a document lacking it fails to deserialize.
     */
    @Element
    private String modelCode;

    @Element(required = false)
    private String modelName;

    @Element(required = false)
    private String modelYear;

    @Element(required = false)
    private String transmission;

    public String getColor() {
        return color;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEngine() {
        return engine;
    }

    public String getMmi() {
        return mmi;
    }

    public String getModelCode() {
        return modelCode;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelYear() {
        return modelYear;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setModelYear(String modelYear) {
        this.modelYear = modelYear;
    }

    @Override
    public CarportData clone() {
        CarportData clone;
        // Object.clone makes a field-by-field shallow copy; the fields are immutable Strings, so
        // the copies can share them.
        try {
            clone = (CarportData)super.clone();
        }
        catch(Exception e) {
            // If cloning throws, a fresh instance is built, all eight fields are copied by hand,
            // and the exception is logged.
            clone = new CarportData();
            clone.mmi = this.mmi;
            clone.color = this.color;
            clone.engine = this.engine;
            clone.modelCode = this.modelCode;
            clone.modelName = this.modelName;
            clone.modelYear = this.modelYear;
            clone.countryCode = this.countryCode;
            clone.transmission = this.transmission;
            L.e(e);
        }
        return clone;
    }

    @Override
    public String toString() {
        // Only model year, name and code are printed; the other five fields are left out.
        return "CarportData{" +
                "modelYear='" + modelYear + '\'' +
                ", modelName='" + modelName + '\'' +
                ", modelCode='" + modelCode + '\'' +
                '}';
    }
}
