/*
 * Immutable result of the secure element checks. It holds the eligibility status, flags for
 * availability, possible availability, cardlet installed and cardlet personalized, and an error
 * marker. All fields are final and set once in the constructor, so a changed result needs a new
 * instance.
 */
package de.tellero.carnet.app.evreza.ui.model;

import de.tellero.carnet.app.evreza.model.eligibility.EligibilityStatus;

public final class SecureElementStatus {

	public final EligibilityStatus eligibilityStatus;
	public final boolean isSecureElementAvailable;
	public final boolean isSecureElementMaybeAvailable;
	public final boolean isCardletInstalled;
	public final boolean isCardletPersonalized;
	public final boolean isError;

	public SecureElementStatus(EligibilityStatus eligibilityStatus, boolean isSecureElementAvailable, boolean isSecureElementMaybeAvailable, boolean isCardletInstalled, boolean isCardletPersonalized, boolean isError) {
		this.eligibilityStatus = eligibilityStatus;
		this.isSecureElementAvailable = isSecureElementAvailable;
		this.isSecureElementMaybeAvailable = isSecureElementMaybeAvailable;
		this.isCardletInstalled = isCardletInstalled;
		this.isCardletPersonalized = isCardletPersonalized;
		this.isError = isError;
	}
}
