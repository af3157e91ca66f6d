package de.tellero.carnet.app.evreza.model.trusteddevice;

import de.tellero.carnet.app.base.model.DefaultDateTime;

import lombok.NoArgsConstructor;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Represents the result from device registration
 * see {@link TrustedDeviceRegistration}
 */
@NoArgsConstructor
@Root(name = "trustedDeviceRegistrationResult", strict = false)
public class TrustedDeviceRegistrationResult {

    /**
     * The expiration time of the vTan request
     */
    @Element(name = "vtanExpirationDate", required = false)
    private DefaultDateTime expirationDate;

    /**
     * A missing vtanExpirationDate yields one hour from now, computed per call, so the result is
     * never null but moves between calls.
     */
    public DateTime getExpirationDate() {
        if (expirationDate == null) {
            return DateTime.now().plusHours(1);
        }
        return expirationDate.toDateTime();
    }
}
