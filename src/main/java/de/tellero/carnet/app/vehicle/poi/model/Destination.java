/*
 * Destination is mapped to and from XML with the Simple framework. Every child element and
 * attribute is optional, unknown content is ignored because the root is not strict, and @Order
 * fixes the sequence of child elements on output. Besides plain accessors it derives a display
 * name, a newest-first ordering, an IAddress and a clone that copies its date and contact objects.
 * equals and hashCode cover the same eleven fields, including the isInvalid flag that is not
 * mapped to XML.
 */
package de.tellero.carnet.app.vehicle.poi.model;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.EmptyAddress;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.utils.L;

import java.util.Comparator;

import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(
    elements ={"address", "destinationSource", "geoCoordinate", "POIContact", "fetchStatus"}
)
@Root(strict = false)
public class Destination implements Cloneable {

    @Element(required = false)
    private DestinationAddress address;

    @Element(required = false)
    private DestinationSource destinationSource;

    @Element(required = false)
    private GeoCoordinate geoCoordinate;

    // Maps to the element named POIContact, the same name listed in @Order.
    @Element(name = "POIContact", required = false)
    private POIContact poiContact;

    @Element(required = false)
    private FetchStatus fetchStatus;

    // This field and the ones after it are XML attributes of the destination element rather than
    // child elements; id maps to destinationId.
    @Attribute(required = false)
    private String destinationName;

    @Attribute(required = false)
    private boolean immediateDestination;

    @Attribute(required = false)
    private boolean sendToVehicle;

    @Attribute(name = "id", required = false)
    private String destinationId;

    @Attribute(required = false)
    private DestinationDateTime lastChange;

    // Has no XML annotation, so it is neither read from nor written to XML and is false after
    // parsing.
    private boolean isInvalid;

    public Destination(){

    }

    // Sets every XML-mapped field; isInvalid keeps its default of false.
    public Destination(DestinationAddress address, DestinationSource destinationSource, GeoCoordinate geoCoordinate, POIContact poiContact, FetchStatus fetchStatus, String destinationName, boolean immediateDestination, boolean sendToVehicle, String destinationId, DestinationDateTime lastChange) {
        this.address = address;
        this.destinationSource = destinationSource;
        this.geoCoordinate = geoCoordinate;
        this.poiContact = poiContact;
        this.fetchStatus = fetchStatus;
        this.destinationName = destinationName;
        this.immediateDestination = immediateDestination;
        this.sendToVehicle = sendToVehicle;
        this.destinationId = destinationId;
        this.lastChange = lastChange;
    }

    public boolean hasAddress(){

        // True only for a non-null address that reports itself as not empty.
        return address != null && address.isNotEmpty();
    }

    public DestinationAddress getAddress() {
        return address;
    }

    public void setAddress(DestinationAddress address) {
        this.address = address;
    }

    public DestinationSource getDestinationSource() {
        return destinationSource;
    }

    public void setDestinationSource(DestinationSource destinationSource) {
        this.destinationSource = destinationSource;
    }

    public GeoCoordinate getGeoCoordinate() {
        return geoCoordinate;
    }

    public void setGeoCoordinate(GeoCoordinate geoCoordinate) {
        this.geoCoordinate = geoCoordinate;
    }

    public POIContact getPoiContact() {
        return poiContact;
    }

    public void setPoiContact(POIContact poiContact) {
        this.poiContact = poiContact;
    }

    public FetchStatus getFetchStatus() {
        return fetchStatus;
    }

    public void setFetchStatus(FetchStatus fetchStatus) {
        this.fetchStatus = fetchStatus;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getNameOrAddress() {

    	// A null or empty name falls back to the single-line formatted address, and to "" when
    	// there is no address either.
    	if (destinationName == null || destinationName.isEmpty()) {
    		if (address != null) {
    			return address.getFormattedAddressSingleLine();
    		} else {
    			return "";
    		}
    	}
    	return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public boolean isImmediateDestination() {
        return immediateDestination;
    }

    public void setImmediateDestination(boolean immediateDestination) {
        this.immediateDestination = immediateDestination;
    }

    public boolean isSendToVehicle() {
        return sendToVehicle;
    }

    public void setSendToVehicle(boolean sendToVehicle) {
        this.sendToVehicle = sendToVehicle;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public LocalDateTime getLastChange() {

	    // Converts the stored DestinationDateTime to a Joda LocalDateTime on each call; a missing
	    // value gives null, which the comparator and DestinationAdapter treat as undated.
	    return lastChange == null ? null : lastChange.toDateTime().toLocalDateTime();
    }

	public void setLastChange(LocalDateTime lastChange) {

		// Always wraps the argument in a new DestinationDateTime, so the field is non-null after
		// this call even when the argument is null.
		this.lastChange = new DestinationDateTime(lastChange);
	}

    /**
     * Newest lastChange first. Entries without lastChange go last and compare as equal, so a sort
     * keeps their order.
     */
    public static Comparator<Destination> newestFirstComparator() {
        return new Comparator<Destination>() {
            @Override
            public int compare(Destination lhs, Destination rhs) {
                if (lhs.getLastChange() == null && rhs.getLastChange() == null) {
                    return 0;
                } else if (rhs.getLastChange() == null) {
                    return -1;
                } else if (lhs.getLastChange() == null) {
                    return 1;
                } else {
                    // Reverses the natural order: when lhs is earlier, rhs.compareTo(lhs) is
                    // positive, so lhs moves behind rhs.
                    return rhs.getLastChange().compareTo(lhs.getLastChange());
                }
            }
        };
    }

    public void setLastChange(DestinationDateTime lastChange) {
        // Unlike the LocalDateTime overload, this stores the object as given, null included.
        this.lastChange = lastChange;
    }

    public boolean isInvalid() {
        return isInvalid;
    }

    public void setInvalid(boolean invalid) {
        isInvalid = invalid;
    }

    public IAddress toAddress() {
        // With neither coordinates nor an address, the shared empty instance is returned and
        // nothing is built.
        if (geoCoordinate == null && address == null) {
            return EmptyAddress.INSTANCE;
        }

        Address.AddressBuilder builder = Address.newBuilder();
        // Each part is added only when present, so a destination with just coordinates or just an
        // address yields a partial address.
        if (geoCoordinate != null) {
            builder.withLatlng(new LatLng(geoCoordinate.getLatitude(), geoCoordinate.getLongitude()));
        }
        if (address != null) {
            builder.withFormattedAddress(address.getFormattedAddress()).withStreet(address.getStreet()).withCity(address
                    .getCity()).withCountry(address.getCountry()).withRegion(address.getRegion())
                   .withZipCode(address.getZipCode());
        }

        IAddress destAddress = builder.build();

        return destAddress;
    }

    @Override
    public Destination clone() {
        Destination destination;
        try {
            // Object.clone copies field by field, so address and the other references are shared
            // with the original until replaced below.
            destination = (Destination) super.clone();
        } catch (CloneNotSupportedException e) {
            destination = new Destination();
            destination.address = address;
            destination.destinationId = destinationId;
            destination.destinationSource = destinationSource;
            destination.sendToVehicle = sendToVehicle;
            destination.immediateDestination = immediateDestination;
            destination.fetchStatus = fetchStatus;
            L.e(e);
        }

        // lastChange and poiContact get their own copies, so changing them on the clone leaves the
        // original untouched.
        if (lastChange != null) {
            destination.lastChange = lastChange.clone();
        }
        if (geoCoordinate != null) {
            // Assigned by reference, so the clone and the original share one GeoCoordinate.
            destination.geoCoordinate = geoCoordinate;
        }

        if (poiContact != null) {
            destination.poiContact = poiContact.clone();
        }

        return destination;
    }

    @Override
    public String toString() {
        return "Destination{" +
               "address=" + address +
               ", destinationSource=" + destinationSource +
               ", geoCoordinate=" + geoCoordinate +
               ", poiContact=" + poiContact +
               ", fetchStatus=" + fetchStatus +
               ", destinationName='" + destinationName + '\'' +
               ", immediateDestination=" + immediateDestination +
               ", sendToVehicle=" + sendToVehicle +
               ", destinationId=" + destinationId +
               ", lastChange=" + lastChange +
               ", isInvalid=" + isInvalid +
               '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain Destination.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Destination that = (Destination) o;

        if (immediateDestination != that.immediateDestination) {
            return false;
        }
        if (sendToVehicle != that.sendToVehicle) {
            return false;
        }
        if (isInvalid != that.isInvalid) {
            return false;
        }
        if (address != null ? !address.equals(that.address) : that.address != null) {
            return false;
        }
        // destinationSource and fetchStatus are compared by reference, not with equals.
        if (destinationSource != that.destinationSource) {
            return false;
        }
        if (geoCoordinate != null ? !geoCoordinate.equals(that.geoCoordinate) : that.geoCoordinate != null) {
            return false;
        }
        if (poiContact != null ? !poiContact.equals(that.poiContact) : that.poiContact != null) {
            return false;
        }
        if (fetchStatus != that.fetchStatus) {
            return false;
        }
        if (destinationName != null ? !destinationName.equals(that.destinationName) : that.destinationName != null) {
            return false;
        }
        if (destinationId != null ? !destinationId.equals(that.destinationId) : that.destinationId != null) {
            return false;
        }
        // Together with hashCode this makes mutable fields such as lastChange and isInvalid part
        // of equality, so changing them on an object kept in a hash set or map leaves it under its
        // old hash.
        return lastChange != null ? lastChange.equals(that.lastChange) : that.lastChange == null;

    }

    @Override
    public int hashCode() {
        // Folds the same eleven fields as equals with the multiplier 31, with null counting as 0
        // and booleans as 1 or 0.
        int result = address != null ? address.hashCode() : 0;
        result = 31 * result + (destinationSource != null ? destinationSource.hashCode() : 0);
        result = 31 * result + (geoCoordinate != null ? geoCoordinate.hashCode() : 0);
        result = 31 * result + (poiContact != null ? poiContact.hashCode() : 0);
        result = 31 * result + (fetchStatus != null ? fetchStatus.hashCode() : 0);
        result = 31 * result + (destinationName != null ? destinationName.hashCode() : 0);
        result = 31 * result + (immediateDestination ? 1 : 0);
        result = 31 * result + (sendToVehicle ? 1 : 0);
        result = 31 * result + (destinationId != null ? destinationId.hashCode() : 0);
        result = 31 * result + (lastChange != null ? lastChange.hashCode() : 0);
        result = 31 * result + (isInvalid ? 1 : 0);
        return result;
    }
}
