/*
 * Gathers every per-area vehicle status, the units and metadata, and the guest, honk and flash
 * flags into one object.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Status {
	public AuxiliaryStatus auxiliaryStatus;
	public BodyStatus bodyStatus;
	public ChargingStatus chargingStatus;
	public ClimaStatus climaStatus;
	public FuelStatus fuelStatus;
	public GasStatus gasStatus;
	public ParkingPosition parkingPosition;
	public Units units;
	public MetaData metaData;
	public VehicleStatus vehicleStatus;
	public boolean isGuestUser;
	public DepartureTimerStatus departureTimerStatus;
	/**
	 * Defaults to 30, which stays if the JSON omits this key.
	 */
	public int alertDisplayInterval = 30;
	public boolean isHonkForbidden;
	public boolean isFlashForbidden;
}
