package de.tellero.carnet.app.account.enrollment.model;

/**
 * Utility class to hold information related to the vehicle's mileage as displayed on its odometer.
 */
public class MileageData {

    /**
     * Kept as entered text; nothing here parses or range-checks it, and neither field changes
     * after construction.
     */
    private final String mileageValue;
    private final MileageUnit mileageUnit;

    public MileageData(String mileageValue, MileageUnit mileageUnit) {
        this.mileageValue = mileageValue;
        this.mileageUnit = mileageUnit;
    }

    public String getMileageValue() {
        return mileageValue;
    }

    public MileageUnit getMileageUnit() {
        return mileageUnit;
    }

}
