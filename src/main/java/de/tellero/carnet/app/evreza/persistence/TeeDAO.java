package de.tellero.carnet.app.evreza.persistence;

/**
 * Empty type that the Tee save and delete transactions keep a reference to.
 */
public class TeeDAO {

}
