/*
 * Models the cumulated license element: Simple XML fills in the expiration date text, a status
 * attribute and the inline profile list under licenseProfiles, and strict = false lets it skip
 * other content. Callers ask whether the status is activated or expired and whether any profiles
 * exist. Equality, hashing and parceling use only status and expiration date, and the profile list
 * takes no part in them.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import android.os.Parcel;
import android.os.Parcelable;

import de.tellero.carnet.app.utils.L;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CumulatedLicense implements Parcelable, Serializable, Cloneable
{
	/**
	 * Parcels carry a status as its ordinal, so the order of these constants must stay fixed.
	 * Reordering them or inserting one changes which status an ordinal read back in the parcel
	 * constructor stands for.
	 */
	enum Status
	{
		ACTIVATED, NOTACTIVATED, OFFERED, EXPIRED, REVOKED, NOTLICENSED, LICENSED,
	}

	@Element(name = "expirationDate", required = false)
	private String expirationDate;
	@Attribute(name = "status", required = false)
	private Status status;
	@ElementList(inline = true, required = false)
	@Path("licenseProfiles")
	private List<LicenseProfile> licenseProfiles;


	public String getExpirationDate()
	{
		return expirationDate;
	}

	public boolean isStatusActivated()
	{
		return status != null && status == Status.ACTIVATED;
	}

	public boolean isStatusExpired()
	{
		return status != null && status == Status.EXPIRED;
	}

	/**
	 * Returns false both when the list is missing and when it is empty, so a license without
	 * profiles looks the same either way.
	 */
	public boolean hasLicenseProfiles()
	{
		return licenseProfiles != null && licenseProfiles.size() > 0;
	}

	public List<LicenseProfile> getLicenseProfiles()
	{
		return licenseProfiles;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if ( ! (o instanceof CumulatedLicense))
		{
			return false;
		}

		CumulatedLicense that = (CumulatedLicense) o;

		if (status != that.status)
		{
			return false;
		}
		return expirationDate != null ? expirationDate.equals(that.expirationDate) : that.expirationDate == null;
	}

	@Override
	public int hashCode()
	{
		int result = status != null ? status.hashCode() : 0;
		result = 31 * result + (expirationDate != null ? expirationDate.hashCode() : 0);
		return result;
	}

	@Override
	public CumulatedLicense clone()
	{
		CumulatedLicense cumulatedLicense;
		try
		{
			// Object.clone copies fields shallowly, so on this path the clone shares the same
			// licenseProfiles list as this object.
			cumulatedLicense = (CumulatedLicense) super.clone();
		}
		catch (Exception e)
		{
			cumulatedLicense = new CumulatedLicense();
			cumulatedLicense.status = status;
			cumulatedLicense.expirationDate = expirationDate;
			L.e(e);
		}
		return cumulatedLicense;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A value of -1 encodes a null status, and any other value is an index into
		// Status.values(). Only these two fields are written, and the parcel constructor must read
		// them back in this same order.
		dest.writeInt(this.status == null ? -1 : this.status.ordinal());
		dest.writeString(this.expirationDate);
	}

	public CumulatedLicense() {}

	protected CumulatedLicense(Parcel in)
	{
		int tmpStatus = in.readInt();
		this.status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
		this.expirationDate = in.readString();
	}

	public static final Parcelable.Creator<CumulatedLicense> CREATOR = new Parcelable.Creator<CumulatedLicense>()
	{
		@Override
		public CumulatedLicense createFromParcel(Parcel source)
		{
			return new CumulatedLicense(source);
		}

		@Override
		public CumulatedLicense[] newArray(int size)
		{
			return new CumulatedLicense[size];
		}
	};
}
