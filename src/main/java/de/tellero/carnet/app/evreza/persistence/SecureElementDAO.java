/*
 * Declares no members; SaveSecureElementTransaction stores an instance of it as outer.
 */
package de.tellero.carnet.app.evreza.persistence;

public class SecureElementDAO {
}
