package de.tellero.carnet.app.account.enrollment.provider.mod3;

/**
 * Mileage read from the vehicle's odometer for the mileage owner verification; unit is "Km" or
 * "Mi".
 */
public class Mod3OdometerData {
    private int mileage;
    private String unit;

    public Mod3OdometerData(int mileage, String unit) {
        this.mileage = mileage;
        this.unit = unit;
    }

    public int getMileage() {
        return mileage;
    }

    public String getUnit() {
        return unit;
    }
}
