/*
 * Contact detail with an extra uuId and a settable email, which can be copied through clone.
 */
package de.tellero.carnet.app.evreza.ui.model;

import android.net.Uri;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;

public final class MobileKeyContactDetail extends ContactDetail implements Cloneable {

	public String uuId;

	public MobileKeyContactDetail(String displayName, String emailAddress, Uri thumbnailUri) {
		super(displayName, emailAddress, thumbnailUri);
	}

	public final void setEmail(String email) {
		this.emailAddress = email;
	}

	@Override
	public final MobileKeyContactDetail clone() {
		MobileKeyContactDetail newMobileKeyContactDetail;
		try {
			// Copies the fields through super.clone(), so uuId and the inherited fields carry
			// over.
			newMobileKeyContactDetail = (MobileKeyContactDetail) super.clone();
		} catch (final CloneNotSupportedException e) {
			// If cloning is refused, a new detail is built from the display name, email and
			// thumbnail.
			newMobileKeyContactDetail = new MobileKeyContactDetail(this.displayName, this.emailAddress, this.thumbnailUri);
		}
		return newMobileKeyContactDetail;
	}
}
