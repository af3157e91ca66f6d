/*
 * Describes which services one sync should fetch, plus flags for metadata, user binding and a
 * profile integrity check, and a mutable set of tags. Instances come only from the static
 * factories, which fix the services and the two final flags. performProfileIntegrityCheck and
 * addTag can then adjust the request before it is used.
 */
package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.state.vehicle.Service;

import java.util.HashSet;
import java.util.Set;

public class DataSyncRequest {
	private final Service[] requestedServiceDataUpdates;
	private final boolean includeMetadata;
	private final boolean isUserBound;
	private boolean includeProfileIntegrityCheck;
	private Set<String> tags;

	/**
	 * Vehicle-bound request without metadata; forVehicleAndServicesWithMetadata differs only in
	 * passing true.
	 */
	public static DataSyncRequest forVehicleAndServices(final Service... services) {
		return new DataSyncRequest(false, services);
	}

	/**
	 * The only factory that yields a user-bound request; metadata is always off for it.
	 */
	public static DataSyncRequest forServices(final Service... services) {
		return new DataSyncRequest(services);
	}

	public static DataSyncRequest forVehicleAndServicesWithMetadata(final Service... services) {
		return new DataSyncRequest(true, services);
	}

	private DataSyncRequest(final boolean includeMetadata, final Service[] services) {
		// Stores the caller's array itself, so later changes to that array show through this
		// request.
		this.requestedServiceDataUpdates = services;
		this.includeMetadata = includeMetadata;
		this.isUserBound = false;
		tags = new HashSet<String>();
	}

	private DataSyncRequest(final Service[] userBoundServices) {
		this.requestedServiceDataUpdates = userBoundServices;
		this.includeMetadata = false;
		this.isUserBound = true;
		tags = new HashSet<String>();
	}

	Service[] getRequestedServiceDataUpdates() {
		return requestedServiceDataUpdates;
	}

	boolean isIncludeMetadata() {
		return includeMetadata;
	}

	boolean isUserBound() {
		return isUserBound;
	}

	boolean isIncludeProfileIntegrityCheck() {
		return includeProfileIntegrityCheck;
	}

	public void addTag(final String tag) {
		this.tags.add(tag);
	}

	Set<String> getTags() {
		return tags;
	}

	public boolean isForService(final Service service) {
		// Reference comparison on each requested service; an empty request matches nothing and
		// returns false.
		for (final Service requestedService : requestedServiceDataUpdates) {
			if (requestedService == service) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns this same instance so the call can be chained onto a factory; the flag cannot be
	 * cleared again.
	 */
	public DataSyncRequest performProfileIntegrityCheck() {
		this.includeProfileIntegrityCheck = true;
		return this;
	}
}
