/*
 * Holds one purchasable article as read from JSON, with value equality over all seven fields and a
 * clone that VehicleArticleInformation uses for its copies. Both dates are kept as raw strings,
 * and only the expiration date is turned into a DateTime, on request.
 */
package de.tellero.carnet.app.fod.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.FormatUtils;

import java.util.Objects;

import org.joda.time.DateTime;

public final class Article implements Cloneable{

    public String category;
    private String activationDate;
    public String salesPartNumber;
    private String expirationDate;
    /**
     * The annotation binds the JSON key "available" to this field, whose own name differs.
     */
    @JsonProperty("available")
    public boolean isAvailable;
    public String name;
    private String description;

    /**
     * Returns null when no expiration string was received; otherwise FormatUtils parses the stored
     * string as a UTC date on each call.
     */
    public final DateTime getExpirationDate() {
        if (this.expirationDate == null) {
            return null;
        }
        return FormatUtils.getUTCDateStringAsDateTime(this.expirationDate);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)return true;
        if (o == null || getClass() != o.getClass())return false;
        final Article that = (Article)o;
        // The private date strings are compared as raw text, so two articles whose dates name the
        // same instant in different string forms are not equal.
        return (this.isAvailable == that.isAvailable) &&
               (Objects.equals(this.salesPartNumber , that.salesPartNumber)) &&
               (Objects.equals(this.name , that.name)) &&
               (Objects.equals(this.description , that.description)) &&
               (Objects.equals(this.activationDate , that.activationDate)) &&
               (Objects.equals(this.expirationDate , that.expirationDate)) &&
               (Objects.equals(this.category , that.category));
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares, so equal articles get equal hash
        // codes.
        return Objects.hash(this.salesPartNumber, this.name, this.description, this.isAvailable,
                            this.activationDate, this.expirationDate, this.category);
    }

    @Override
    protected final Article clone() {
        try {
            // The fields are only strings and a boolean, so the field copy from Object.clone
            // leaves nothing shared that can be changed.
            return (Article)super.clone();
        } catch (CloneNotSupportedException e) {
            // ignored
        }

        // Fallback copy, built field by field, used only if super.clone throws.
        Article m = new Article();
        m.activationDate = this.activationDate;
        m.expirationDate = this.expirationDate;
        m.category = this.category;
        m.description = this.description;
        m.name = this.name;
        m.salesPartNumber = this.salesPartNumber;
        return m;
    }

}
