/*
 * Identifies a secure element by id and type for JSON binding, with both fields also tagged with
 * an XML namespace through the Simple XML annotation.
 */
package de.tellero.carnet.app.evreza.model.se;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Namespace;

public class EvreZaSecureElement {

    @JsonProperty("id")
    @Namespace(reference = "http://www.vendor.example/mbb/mobiledevicemanagement/trusteddevice/types")
    private String id;

    @JsonProperty("type")
    @Namespace(reference = "http://www.vendor.example/mbb/mobiledevicemanagement/trusteddevice/types")
    private String type;

    private String msisdn;

    public EvreZaSecureElement() {
    }

    /**
     * Stores the given msisdn as the id and fixes type to "EMBEDDED", which is the pair that
     * equals and hashCode compare.
     */
    public EvreZaSecureElement(String msisdn) {
        this.id = msisdn;
        this.type = "EMBEDDED";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Equality is decided by id and type alone, and both are dereferenced directly, so both must
     * be non-null before this method or hashCode is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EvreZaSecureElement that = (EvreZaSecureElement) o;

        if (!id.equals(that.id)) return false;
        return type.equals(that.type);

    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }
}
