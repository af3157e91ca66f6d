/*
 * Records the outcome of one data sync run: which services updated successfully, which failed and
 * why, which were ignored, and whether metadata changed, plus a set of tags. The package-private
 * mutators are synchronized and keep success and failure exclusive for a service, so a recorded
 * failure always wins whatever the call order. The public query methods read the sets without
 * locking. getConsolidatedUpdateFailureType folds all failures into a single type for callers that
 * need one answer.
 */
package de.tellero.carnet.app.sync;

import de.tellero.carnet.app.state.vehicle.Service;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DataChangedEvent {
	/**
	 * A service is only added here while it has no failure entry, and it is removed again if a
	 * failure is recorded later.
	 */
	private Set<Service> successfulServiceUpdates = new HashSet<Service>();
	/**
	 * Entries are equal by service and failure type, so one service failing with both types gives
	 * two entries here.
	 */
	private Set<UpdateFailedInfo> failedServiceUpdates = new HashSet<UpdateFailedInfo>();
	private Set<Service> ignoredServiceUpdates = new HashSet<Service>();
	private boolean isMetadataUpdated;
	private Set<String> tags = new HashSet<String>();

	public static DataChangedEvent forService(final Service service) {
		final DataChangedEvent dataChangedEvent = new DataChangedEvent();
		dataChangedEvent.addSuccessfulServiceUpdate(service);
		return dataChangedEvent;
	}

	DataChangedEvent() {
	}

	/**
	 * The failure check makes the result order-independent: success after failure is dropped, and
	 * failure after success removes the success.
	 */
	synchronized void addSuccessfulServiceUpdate(final Service service) {
		if (!isFailedServiceUpdate(service)) {
			successfulServiceUpdates.add(service);
		}
	}

	synchronized void addFailedServiceUpdate(final Service service, final UpdateFailureType updateFailureType) {
		failedServiceUpdates.add(new UpdateFailedInfo(service, updateFailureType));
		successfulServiceUpdates.remove(service);
	}

	synchronized void addIgnoredServiceUpdates(final Service... service) {
		ignoredServiceUpdates.addAll(Arrays.asList(service));
	}

	synchronized void addIgnoredServiceUpdate(final Service service) {
		ignoredServiceUpdates.add(service);
	}

	/**
	 * True if the service appears in any of the three outcome sets, i.e. it was dealt with in some
	 * way during the run.
	 */
	public boolean isServiceSuccessFulFailedOrIgnored(final Service service) {
		return isDataChangedForService(service) || isIgnoredServiceUpdate(service) || isFailedServiceUpdate(service);
	}

	public boolean isDataChangedForService(final Service service) {
		return successfulServiceUpdates.contains(service);
	}

	/**
	 * Checks whether this service has been updated (successfully or not)
	 */
	public boolean hasPerformedServiceUpdate(final Service service) {
		return isDataChangedForService(service) || isFailedServiceUpdate(service);
	}

	public boolean isFailedServiceUpdate(final Service service) {
		for (final UpdateFailedInfo updateFailedInfo : failedServiceUpdates) {
			// Reference comparison on the service, the same test UpdateFailedInfo.equals uses.
			if (updateFailedInfo.service==service) {
				return true;
			}
		}
		return false;
	}

	public boolean isIgnoredServiceUpdate(final Service service) {
		return ignoredServiceUpdates.contains(service);
	}

	public boolean isDataChangedForServices(final Set<Service> serviceSet) {
		// Works on a copy because retainAll mutates its receiver. For example, successes {A, B}
		// and argument {B, C} leave {B}, so the result is true.
		final Set<Service> copy = new HashSet<Service>(successfulServiceUpdates);
		copy.retainAll(serviceSet);

		return !copy.isEmpty();
	}

	public boolean isMetaDataChanged() {
		return isMetadataUpdated;
	}

	void setMetadataUpdated(final boolean isMetadataUpdated) {
		this.isMetadataUpdated = isMetadataUpdated;
	}

	void setTags(final Set<String> tags) {
		this.tags = tags;
	}

	public boolean isTagged(final String tag) {
		return tags.contains(tag);
	}

	public boolean hasSuccessfulServiceUpdates() {
		if (successfulServiceUpdates.isEmpty()) {
			return false;
		}
		// A set holding only PERSONALIZATION reports false, while {PERSONALIZATION, X} reports
		// true.
		if (successfulServiceUpdates.size()==1 && successfulServiceUpdates.contains(Service.PERSONALIZATION) ) {
			// personalization only changes do not count!
			return false;
		}
		return true;
	}

	public boolean hasFailedServiceUpdates() {
		return !failedServiceUpdates.isEmpty();
	}

	public static enum UpdateFailureType {
		BACKEND_ERROR, NO_INTERNET_CONNECTION;
	}

	/**
	 * Returns null when nothing failed, and NO_INTERNET_CONNECTION only if every failure has that
	 * type. Any other failure makes the result BACKEND_ERROR, and it stays that way. For example,
	 * [no-internet, no-internet] gives NO_INTERNET_CONNECTION, while [no-internet, backend] or
	 * [backend, no-internet] give BACKEND_ERROR.
	 */
	public UpdateFailureType getConsolidatedUpdateFailureType() {
		UpdateFailureType updateFailureType = null;
		for (final UpdateFailedInfo failedInfo : failedServiceUpdates) {
			if (updateFailureType==null && failedInfo.isNoInternetConnection()) {
				updateFailureType=UpdateFailureType.NO_INTERNET_CONNECTION;
			} else if (failedInfo.isNoInternetConnection() && updateFailureType==UpdateFailureType.NO_INTERNET_CONNECTION) {
				continue;
			} else {
				updateFailureType=UpdateFailureType.BACKEND_ERROR;
			}
		}
		return updateFailureType;
	}

	/**
	 * An object to keep the service which was updated and the type of failure which happened.
	 */
	final static class UpdateFailedInfo {
		/**
		 * Package-visible so isFailedServiceUpdate can read it without an accessor.
		 */
		final Service service;
		private final UpdateFailureType updateFailureType;

		UpdateFailedInfo(final Service service, final UpdateFailureType updateFailureType) {
			super();
			this.service = service;
			this.updateFailureType = updateFailureType;
		}

		final boolean isNoInternetConnection() {
			return updateFailureType == UpdateFailureType.NO_INTERNET_CONNECTION;
		}

		@Override
		public final boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			final UpdateFailedInfo that = (UpdateFailedInfo) o;

			// Compares both fields by reference, which matches the fields hashCode combines.
			return this.service==that.service && this.updateFailureType==that.updateFailureType;
		}

		@Override
		public final int hashCode() {
			int result;
			result = service.hashCode();
			result = 31 * result + updateFailureType.hashCode();
			return result;
		}
	}
}
