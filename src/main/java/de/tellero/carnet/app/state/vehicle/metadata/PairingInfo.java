/*
 * Maps a vehicle's pairing status from XML, ignoring unknown elements. The element is optional, so
 * a document without it leaves the status null rather than UNKNOWN.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The pairing (enrollment) state of a vehicle with the user's account.
 */
@Root(strict = false)
public class PairingInfo {

    public enum PairingStatus { UNKNOWN, UNENROLLED, INPROCESS, ENROLLMENTCOMPLETE, INACTIVE }

    @Element(required = false)
    private PairingStatus pairingStatus;

    /**
     * Lets the XML reader create the object before it fills the field.
     */
    public PairingInfo() {
    }

    public PairingInfo(PairingStatus pairingStatus) {
        this.pairingStatus = pairingStatus;
    }

    public PairingStatus getPairingStatus() {
        return pairingStatus;
    }

    public void setPairingStatus(PairingStatus pairingStatus) {
        this.pairingStatus = pairingStatus;
    }
}
