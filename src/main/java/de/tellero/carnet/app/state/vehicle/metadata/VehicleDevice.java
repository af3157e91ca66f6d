/*
 * Describes a vehicle device read from XML. Every element is optional, so the helpers below check
 * the embedded SIM and its identification for null before reading them.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class VehicleDevice {

    @Element(required = false)
    private String deviceType;

    @Element(required = false)
    private String deviceId;

    @Element(required = false)
    private String ecuGeneration;

    @Element(required = false)
    private EmbeddedSim embeddedSim;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEcuGeneration() {
        return ecuGeneration;
    }

    public EmbeddedSim getEmbeddedSim() {
        return embeddedSim;
    }

    public String getEmbeddedSimIdentification() {
        if (embeddedSim == null) {
            return null;
        }
        if (embeddedSim.getIdentification() == null) {
            return null;
        }
        return embeddedSim.getIdentification().getId();
    }

    /**
     * A null argument or a missing SIM or identification gives false. The match is a
     * case-sensitive equals, and a null type on the identification never matches.
     */
    public boolean hasEmbeddedSimWithIdentificationType(String identificationType) {
        if (identificationType == null) {
            return false;
        }
        if (embeddedSim == null) {
            return false;
        }
        if (embeddedSim.getIdentification() == null) {
            return false;
        }
        return identificationType.equals(embeddedSim.getIdentification().getType());
    }

    /**
     * Only the exact value OCU2 gives false; a missing generation counts as allowed.
     */
    public boolean isEcuGenerationAllowed() {
        return !("OCU2".equals(getEcuGeneration()));
    }
}
