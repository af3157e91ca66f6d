/*
 * Holds one vehicle's stored metadata row and builds it from a live VehicleMetadata: from copies
 * the scalar fields, folds the boolean flags into the integer codes disabledState and userRole,
 * and converts each image entry. clone copies the object, then gives the copy its own list of
 * cloned image entries so the two lists can change independently.
 */
package de.tellero.carnet.app.state.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageData;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PersistentVehicleMetadata extends BaseModel implements Cloneable {

	/**
	 * Link to the owning user; the adapter stores only this user's id, in the user_id column.
	 */
	public PersistentUser user;

	int id;

	public String vin;

	String modelCode;

	String modelYear;

	boolean activeVehicle;

	String customVehicleAlias;

	/**
	 * Stays 0 when no role flag is set; from sets 1, 2 or 3, and disabledState follows the same
	 * scheme.
	 */
	public int userRole = 0;

	int disabledState = 0;

	/**
	 * The vehicle image data.
	 */
	public List<PersistentVehicleImageData> vehicleImageDataList = new ArrayList<>();

	public static PersistentVehicleMetadata from(VehicleMetadata vehicleMetadata) {
		PersistentVehicleMetadata data = new PersistentVehicleMetadata();
		data.modelCode = vehicleMetadata.getCarportData().getModelCode();
		data.modelYear = vehicleMetadata.getCarportData().getModelYear();
		data.vin = vehicleMetadata.getVin();
		data.activeVehicle = vehicleMetadata.isActiveVehicle();

		data.customVehicleAlias = vehicleMetadata.getCustomVehicleAlias();

		// Later checks overwrite earlier ones, so the last true flag wins: with both HMI and SPIN
		// disabled the stored code is 2, and 0 remains when no flag is set.
		if (vehicleMetadata.isHmiDisabled()) {
			data.disabledState = 1;
		}
		if (vehicleMetadata.isSpinDisabled()) {
			data.disabledState = 2;
		}
		if (vehicleMetadata.isSpinOfPrimaryUserDisabled()) {
			data.disabledState = 3;
		}

		// Same last-wins order for roles: a user flagged as both primary and guest gets 3.
		if (vehicleMetadata.isPrimaryUser()) {
			data.userRole = 1;
		}
		if (vehicleMetadata.isSecondaryUser()) {
			data.userRole = 2;
		}
		if (vehicleMetadata.isGuestUser()) {
			data.userRole = 3;
		}

		ArrayList<PersistentVehicleImageData> imageDataList = new ArrayList<>();
		for (VehicleImageData vehicleImageData : vehicleMetadata.getVehicleImageDataList()) {
			imageDataList.add(PersistentVehicleImageData.from(vehicleImageData));
		}
		data.vehicleImageDataList = imageDataList;
		return data;
	}

	@Override
	public final PersistentVehicleMetadata clone() {
		PersistentVehicleMetadata clone;
		try {
			// super.clone gives a field-by-field copy that still shares the user object and the
			// image list; the list is replaced below.
			clone = (PersistentVehicleMetadata) super.clone();
		} catch (CloneNotSupportedException e) {
			clone = new PersistentVehicleMetadata();
			clone.activeVehicle = this.activeVehicle;
			clone.id = this.id;
			clone.modelCode = this.modelCode;
			clone.modelYear = this.modelYear;
			clone.vin = this.vin;
			clone.userRole = this.userRole;
			clone.disabledState = this.disabledState;
			L.e(e);
		}
		if (this.vehicleImageDataList != null) {
			clone.vehicleImageDataList = new ArrayList<PersistentVehicleImageData>();
			for( PersistentVehicleImageData data:this.vehicleImageDataList)
			{
				clone .vehicleImageDataList.add(data.clone());
			}
		}
		return clone;
	}
}
