/*
 * Immutable TEE check result holding the eligibility status, TEE availability, trustlet installed
 * and personalized flags, and an error marker. All fields are final and set only by the
 * constructor.
 */
package de.tellero.carnet.app.evreza.ui.model;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

public final class TeeStatus {

	public final EligibilityStatus eligibilityStatus;
	public final boolean isTeeAvailable;
	public final boolean isTrustletInstalled;
	public final boolean isTrustletPersonalized;
	public final boolean isError;

	public TeeStatus(EligibilityStatus eligibilityStatus, boolean isTeeAvailable, boolean isTrustletInstalled, boolean isTrustletPersonalized, boolean isError) {
		this.eligibilityStatus = eligibilityStatus;
		this.isTeeAvailable = isTeeAvailable;
		this.isTrustletInstalled = isTrustletInstalled;
		this.isTrustletPersonalized = isTrustletPersonalized;
		this.isError = isError;
	}
}
