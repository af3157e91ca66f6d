/*
 * Groups the four charger status sections read from XML. The getters create an empty section on
 * first access, so callers never receive null. clone copies each present section through its own
 * clone, so the copy and the original do not share section objects.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Status implements Cloneable {
    @Element(required = false)
    ChargingStatusData chargingStatusData;
    @Element(required = false)
    BatteryStatusData batteryStatusData;
    @Element(required = false)
    CruisingRangeStatusData cruisingRangeStatusData;
    @Element(required = false)
    PlugStatusData plugStatusData;

    /**
     * The lazy creation writes to this object. After the call, the empty section is part of its
     * state and is copied by a later clone. The other three getters behave the same way.
     */
    public BatteryStatusData getBatteryStatusData() {
        if(batteryStatusData == null){
            batteryStatusData = new BatteryStatusData();
        }
        return batteryStatusData;
    }

    public ChargingStatusData getChargingStatusData() {
        if(chargingStatusData == null){
            chargingStatusData = new ChargingStatusData();
        }
        return chargingStatusData;
    }

    public CruisingRangeStatusData getCruisingRangeStatusData() {
        if(cruisingRangeStatusData == null) {
            cruisingRangeStatusData = new CruisingRangeStatusData();
        }
        return cruisingRangeStatusData;
    }

    public PlugStatusData getPlugStatusData() {
        if(plugStatusData == null) {
            plugStatusData = new PlugStatusData();
        }
        return plugStatusData;
    }

    @Override
    public Status clone() {
        Status clone;
        try {
            // Object.clone copies the four section references as they are. The null-checked steps
            // below replace each one with a separate clone, so that changes to the copy leave the
            // original untouched.
            clone = (Status) super.clone();
        } catch (CloneNotSupportedException e) {
            // This fallback starts with all sections null. The steps below still fill in every
            // section that is present in the original.
            clone = new Status();
            L.e(e);
        }


        // Sections that are null in the original stay null in the copy, and the copy's getters
        // create them lazily when first read.
        if (this.chargingStatusData != null) {
            clone.chargingStatusData = chargingStatusData.clone();
        }
        if (this.batteryStatusData != null) {
            clone.batteryStatusData = batteryStatusData.clone();
        }
        if (this.cruisingRangeStatusData != null) {
            clone.cruisingRangeStatusData =cruisingRangeStatusData.clone();
        }
        if (this.plugStatusData != null) {
            clone.plugStatusData = plugStatusData.clone();
        }
        return clone;
    }
}
