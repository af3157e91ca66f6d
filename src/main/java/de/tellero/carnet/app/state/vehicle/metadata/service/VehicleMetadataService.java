package de.tellero.carnet.app.state.vehicle.metadata.service;

/**
 * The vehicle metadata service of the backend, held by the enrollment manager.
 */
public class VehicleMetadataService {
}
