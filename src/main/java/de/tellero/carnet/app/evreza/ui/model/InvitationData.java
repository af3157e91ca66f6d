/*
 * Holds an invitation's name or email and its vehicle alias. Each getter stores an empty string in
 * place of null, so callers never receive null.
 */
package de.tellero.carnet.app.evreza.ui.model;

public class InvitationData {

	private String nameOrEmail;
	private String vehicleAlias;

	public InvitationData(String nameOrEmail, String vehicleAlias) {
		this.nameOrEmail = nameOrEmail;
		this.vehicleAlias = vehicleAlias;
	}

	public String getNameOrEmail() {
		if (nameOrEmail == null) {
			nameOrEmail = "";
		}
		return nameOrEmail;
	}

	public String getVehicleAlias() {
		if (vehicleAlias == null) {
			vehicleAlias = "";
		}
		return vehicleAlias;
	}

}
