/*
 * Carries six optional text fields of a contact, read from and written to the "POIContact" XML
 * element. Their element order is fixed by @Order. The plain getters and setters are the only way
 * callers change them. clone, equals and hashCode each cover all six fields, so a new field has to
 * be added to every one of these and to @Order. toString prints only three of them.
 */
package de.tellero.carnet.app.vehicle.poi.model;

import de.tellero.carnet.app.utils.L;

import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Contact data of a destination; the app puts the destination name into the last name.
 */
@Order(
    elements = {"firstName", "firstNamePhonetics", "lastName", "lastNamePhonetics", "organisationName", "position"}
)
@Root(name = "POIContact", strict = false)
public class POIContact implements Cloneable {

    // Every element is optional: an absent one leaves its field null, and a null field is left out
    // when writing.
    @Element(required = false)
    private String firstName;

    @Element(required = false)
    private String firstNamePhonetics;

    @Element(required = false)
    private String lastName;

    @Element(required = false)
    private String lastNamePhonetics;

    @Element(required = false)
    private String organisationName;

    @Element(required = false)
    private String position;

    public POIContact() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstNamePhonetics() {
        return firstNamePhonetics;
    }

    public void setFirstNamePhonetics(String firstNamePhonetics) {
        this.firstNamePhonetics = firstNamePhonetics;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastNamePhonetics() {
        return lastNamePhonetics;
    }

    public void setLastNamePhonetics(String lastNamePhonetics) {
        this.lastNamePhonetics = lastNamePhonetics;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public POIContact clone() {
        try {
            // A shallow copy is a full copy here because every field is an immutable String.
            return (POIContact) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            // The fallback copies each field by hand, so it must list any field added later.
            POIContact contact = new POIContact();
            contact.firstName = firstName;
            contact.firstNamePhonetics = firstNamePhonetics;
            contact.lastName = lastName;
            contact.lastNamePhonetics = lastNamePhonetics;
            contact.organisationName = organisationName;
            contact.position = position;
            return contact;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        POIContact that = (POIContact) o;
        // Objects.equals lets two null values match. The fields compared here must stay the same
        // as those hashed below.
        return Objects.equals(firstName, that.firstName) && Objects.equals(firstNamePhonetics, that.firstNamePhonetics)
               && Objects.equals(lastName, that.lastName) && Objects.equals(lastNamePhonetics, that.lastNamePhonetics)
               && Objects.equals(organisationName, that.organisationName) && Objects.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal contacts get equal hashes.
        return Objects.hash(firstName, firstNamePhonetics, lastName, lastNamePhonetics, organisationName, position);
    }

    @Override
    public String toString() {
        // The phonetic fields and position are left out, so two unequal contacts can print the
        // same text.
        return "POIContact{firstName='" + firstName + "', lastName='" + lastName + "', organisationName='"
               + organisationName + "'}";
    }
}
