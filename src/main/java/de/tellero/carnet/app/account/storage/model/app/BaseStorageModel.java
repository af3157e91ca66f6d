/*
 * Abstract base for stored destinations, holding a display name, three timestamps, a new flag and
 * a UUID shared by each concrete type. Subclasses supply their type, clone logic and address.
 * Equality and hashing use only customName and createdOn, so two entries with different UUIDs or
 * usage times can still compare equal.
 */
package de.tellero.carnet.app.account.storage.model.app;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import de.tellero.carnet.app.main.search.model.IAddress;

import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public abstract class BaseStorageModel implements Serializable, Cloneable {

	protected String customName;
	protected long createdOn;
	protected long modifiedOn;
	protected long usedOn;
	protected boolean isNew = false;
	protected UUID uuid;

	/**
	 * Starts with an empty name, all three timestamps at 0 and a fresh random UUID; setCustomName
	 * is overridable, so a subclass override runs before the subclass's own fields are set.
	 */
	protected BaseStorageModel() {
		setCustomName("");
		this.uuid = UUID.randomUUID();
	}

	/**
	 * Package-private, so only classes in this package can create a model with preset timestamps;
	 * the UUID is still random and isNew stays false.
	 */
	BaseStorageModel(String customName, long createdOn, long modifiedOn, long usedOn) {
		setCustomName(customName);
		this.createdOn = createdOn;
		this.modifiedOn = modifiedOn;
		this.usedOn = usedOn;
		this.uuid = UUID.randomUUID();
	}

	public final String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public final long getCreatedOn() {
		return createdOn;
	}

	public final void setCreatedOn(long createdOn) {
		this.createdOn = createdOn;
	}

	public final long getModifiedOn() {
		return modifiedOn;
	}

	public final void setModifiedOn(long modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public final long getUsedOn() {
		return usedOn;
	}

	public final void setUsedOn(long usedOn) {
		this.usedOn = usedOn;
	}

	public final boolean isNew() {
		return isNew;
	}

	/**
	 * Only turns the flag on; no method here clears it again.
	 */
	public final void setNew() {
		this.isNew = true;
	}

	public final UUID getUuid() {
		return uuid;
	}

	public final void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("customName", customName)
				.add("createdOn", createdOn)
				.add("modifiedOn", modifiedOn)
				.add("usedOn", usedOn)
				.add("isNew", isNew)
				.add("uuid", uuid)
				.toString();
	}

	/**
	 * Requires the exact same runtime class, so instances of two different subclasses are never
	 * equal even with identical fields. Example: two models of one class named "Home" with
	 * createdOn 1000 are equal even if their UUIDs and usedOn differ.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(o == null || getClass() != o.getClass()) {
			return false;
		}
		BaseStorageModel that = (BaseStorageModel) o;
		return createdOn == that.createdOn && Objects.equal(customName, that.customName);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, keeping the hash consistent with equals when
		// the models are used in hash-based collections.
		return Arrays.hashCode(new Object[] {customName, createdOn});
	}

	public abstract Type getType();
	public abstract BaseStorageModel delegateClone();
	public abstract IAddress getAddress();

	public enum Type {
		POI,
		TOUR
	}
}
