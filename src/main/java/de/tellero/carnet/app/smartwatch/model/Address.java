/*
 * Address holder of public string fields, including a formatted form.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Address {
    public String city;
    public String zip;
    public String street;
    public String number;
    public String country;
    public String state;
    public String formattedAddress;
}
