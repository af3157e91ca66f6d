/*
 * Empty marker class that identifies the app's database to FlowManager.getDatabase.
 */
package de.tellero.carnet.app.state.persistence;

public class PersistenceConfiguration {
}
