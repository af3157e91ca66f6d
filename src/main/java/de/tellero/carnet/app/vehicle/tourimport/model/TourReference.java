/*
 * Maps a tour reference XML element. The id and the optional timestamps are attributes, and the
 * optional name and destination count are child elements written in that order. Timestamps stay
 * raw strings, and equality and hash cover all five fields.
 */
package de.tellero.carnet.app.vehicle.tourimport.model;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(strict = false)
@Order(elements = {"name", "destinationCount"})
public final class TourReference extends ModelBase implements Cloneable {
	@Attribute
	public String id;
	@Attribute(required = false)
	private String lastModified;
	@Attribute(required = false)
	private String lastDownload;
	@Element(required = false)
	private String name;
	// If the destinationCount element is missing, the int stays at zero.
	@Element(required = false)
	private int destinationCount;

	public TourReference() {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TourReference that = (TourReference) o;

		return destinationCount == that.destinationCount
				&& Objects.equals(id, that.id)
				&& Objects.equals(lastModified, that.lastModified)
				&& Objects.equals(lastDownload, that.lastDownload)
				&& Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, lastModified, lastDownload, name, destinationCount);
	}

	@Override
	public TourReference clone()  {
		TourReference result;
		try {
			result = (TourReference) super.clone();
		} catch (CloneNotSupportedException e) {
			result = new TourReference();
			result.destinationCount = this.destinationCount;
			result.id = this.id;
			result.name = this.name;
			result.lastModified = this.lastModified;
			result.lastDownload = this.lastDownload;
		}

		return result;
	}
}
