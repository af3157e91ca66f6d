/*
 * Holds the parsed operation list of one vehicle: identifying attributes, the garage flag element
 * and the inline services as ServiceInfo entries. Two flags, flightMode and recreationInProgress,
 * carry no XML annotation and are set only from code. Role and security level stay strings and are
 * mapped to enums on request, and findService searches the services by reference. Cloning copies
 * the fields and replaces the services with cloned entries.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;
@Root(name = "operationList", strict = false)
public class OperationList extends ModelBase implements Cloneable
{
	@Attribute(name = "vin", required = false)
	private String vin;
	@Attribute(name = "role", required = false)
	private String role;
	@Attribute(name = "userId", required = false)
	private String userId;
	@Attribute(name = "securityLevel", required = false)
	private String securityLevel;
	@Attribute(name = "channelClient", required = false)
	private String channelClient;
	@Element(name = "vehicleLifeCycleStatus", required = false)
	private GarageMode garageMode;
	@ElementList(inline = true, required = false, name = "services")
	private ArrayList<ServiceInfo> serviceInfos;
	private boolean flightMode;
	private boolean recreationInProgress;

	/**
	 * Builds an empty list flagged as in recreation. Because it has no services, isSafeMode also
	 * returns true for it.
	 */
	public static OperationList createRecreationInProgress()
	{
		OperationList operationList = new OperationList();
		operationList.recreationInProgress = true;
		return operationList;
	}

	public String getVin()
	{
		return vin;
	}

	/**
	 * Boolean.parseBoolean accepts only "true", in any case. A missing element, a null attribute
	 * or text such as "yes" all give false.
	 */
	public boolean isGarage()
	{
		if (garageMode != null)
		{
			return Boolean.parseBoolean(garageMode.getGarage());
		}
		return false;
	}

	public void setFlightMode(boolean flightMode)
	{
		this.flightMode = flightMode;
	}

	public boolean isFlightmode()
	{
		return flightMode;
	}

	public void setRecreationInProgress(boolean recreationInProgress)
	{
		this.recreationInProgress = recreationInProgress;
	}

	public boolean isRecreationInProgress()
	{
		return recreationInProgress;
	}

	/**
	 * Collapses every result of UserRole.forString other than PRIMARY_USER and SECONDARY_USER to
	 * GUEST_USER.
	 */
	public UserRole getRole()
	{
		UserRole result = UserRole.forString(role);
		if (result == UserRole.PRIMARY_USER || result == UserRole.SECONDARY_USER)
		{
			return result;
		}
		else
		{
			return UserRole.GUEST_USER;
		}
	}

	public SecurityLevel getSecurityLevel()
	{
		return SecurityLevel.forString(securityLevel);
	}

	/**
	 * Safe mode: the list could not be worked out (it failed or came without any service), so it
	 * grants nothing reliable and the vehicle keeps the list it had.
	 */
	public boolean isSafeMode()
	{
		return hasErrors() || serviceInfos == null || serviceInfos.isEmpty();
	}

	public ArrayList<ServiceInfo> getServiceInfos()
	{
		return serviceInfos;
	}

	public ServiceInfo findService(Service service)
	{
		if (serviceInfos == null)
		{
			return null;
		}
		// Compares by reference with == and returns the first match. A null result means either
		// that there are no services or that nothing matched.
		for (ServiceInfo serviceInfo : serviceInfos)
		{
			if (serviceInfo.getService() == service)
			{
				return serviceInfo;
			}
		}
		return null;
	}

	@Override
	public OperationList clone()
	{
		OperationList operationList;
		try
		{
			operationList = (OperationList) super.clone();
		}
		catch (Exception e)
		{
			operationList = new OperationList();
			operationList.vin = vin;
			operationList.role = role;
			operationList.userId = userId;
			operationList.securityLevel = securityLevel;
			operationList.channelClient = channelClient;
			operationList.garageMode = garageMode;
			operationList.flightMode = flightMode;
			operationList.recreationInProgress = recreationInProgress;
			L.e(e);
		}
		// A null services list stays null in the copy. Otherwise the copy gets its own list of
		// cloned ServiceInfo entries, so changing one list does not touch the other.
		if (serviceInfos != null)
		{
			operationList.serviceInfos = cloneList(serviceInfos);
		}
		return operationList;
	}

	private ArrayList<ServiceInfo> cloneList(ArrayList<ServiceInfo> list)
	{
		ArrayList<ServiceInfo> clone = new ArrayList<>();
		for (ServiceInfo entry : list)
		{
			clone.add(entry.clone());
		}
		return clone;
	}
}
