/*
 * Maps an embeddedSim XML element: four optional child elements become fields, and an optional
 * nested identification element is read into Identification.
 */
package de.tellero.carnet.app.state.vehicle.metadata;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Strict is false, so unknown child elements are skipped.
 */
@Root(name = "embeddedSim", strict = false)
public class EmbeddedSim {

    @Element(required = false)
    private Identification identification;

    @Element(required = false)
    private String imei;

    @Element(required = false)
    private String mno;

    @Element(required = false)
    private String mnoPortalURL;

    public Identification getIdentification() {
        return identification;
    }

    public String getImei() {
        return imei;
    }

    public String getMno() {
        return mno;
    }

    public String getMnoPortalURL() {
        return mnoPortalURL;
    }

    @Root(name = "identification", strict = false)
    public static class Identification {

        /**
         * Id and type come from attributes of the identification element, not from child elements,
         * and both stay null when absent.
         */
        @Attribute(name = "id", required = false)
        private String id;

        @Attribute(name = "type", required = false)
        private String type;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }
}
