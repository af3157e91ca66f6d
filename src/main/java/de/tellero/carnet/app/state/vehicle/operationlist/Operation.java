/*
 * Represents one operation of a service read from XML: an id, a permission text, an external
 * authentication mechanism, a required security level and user role, and a list of named
 * parameters. The raw strings are stored and turned into enums on every getter call, so unknown or
 * missing text falls back to that enum's default instead of failing the parse. Equality and
 * hashing use only id and permission. Cloning gives the copy its own parameter list with cloned
 * entries.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.utils.L;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "operation", strict = false)
public class Operation implements Serializable, Cloneable
{
	/**
	 * Binds each XML operation id to a ServiceOperation. The constant name itself is the id, so
	 * names such as registerTrustedDevice must keep the exact spelling and case that the XML uses.
	 */
	enum OperationId
	{
		P_START_WND(ServiceOperation.RPC_START_WINDOW_HEATING),
		P_STOP_WND(ServiceOperation.RPC_STOP_WINDOW_HEATING),
		P_START_CLIMA_AU(ServiceOperation.RPC_START_CLIMA_AU),
		P_IVHR(ServiceOperation.P_IVHR_Operation),
		G_VHR2(ServiceOperation.G_VHR2_Operation), G_VHR3(ServiceOperation.G_VHR3_Operation), G_VHR4(ServiceOperation.G_VHR4_Operation), LOCK(ServiceOperation.VEHICLE_LOCK), UNLOCK(ServiceOperation.VEHICLE_UNLOCK),
		P_QSACT(ServiceOperation.RAH_START_HEATING), P_DTACT(ServiceOperation.RAH_ACTIVATE_TIMER),
		G_ALERTS(ServiceOperation.ALERT_REQUEST_HISTORY), P_SETTINGS_AU(ServiceOperation.RDT_AUX_HEATING_SETTINGS),
		G_DLIST(ServiceOperation.ALERT_REQUEST_DEFINITIONS), P_PERMISSION_ORDER(ServiceOperation.DKY_GRANT_PERMISSION_ORDER), P_PERMISSION(ServiceOperation.DKY_GRANT_PERMISSION),
		G_KEYVOUCHERS(ServiceOperation.DKY_GET_VOUCHERS), registerTrustedDevice(ServiceOperation.DKY_REGISTER_TRUSTED_DEVICE),
		P_SETTINGS(ServiceOperation.RBC_CHARGING_SETTINGS), P_SETTING_CML(ServiceOperation.RDT_CHARGING_SETTINGS),
		C_NKEYENROLLMENT(ServiceOperation.ENROLLMENT_NKEYENROLLMENT), C_INITENROLLMENTCODE(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_1), R_ENROLLMENTCODE(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_2), P_INITENROLLMENTCODE(ServiceOperation.ENROLLMENT_CODE_BASED_ENROLLMENT_VARIANT_3),
		C_MILAGEENROLLMENT(ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_1), P_MILAGEENROLLMENT(ServiceOperation.ENROLLMENT_MILAGE_ENROLLMENT_VARIANT_2);

		private ServiceOperation serviceOperation;

		OperationId(ServiceOperation serviceOperation)
		{
			this.serviceOperation = serviceOperation;
		}

		public final ServiceOperation getServiceOperation()
		{
			return serviceOperation;
		}

		/**
		 * Matches case-sensitively and returns null for null input or when nothing matches, unlike
		 * the case-insensitive lookups in ExternalAuthentication and SecurityLevel. For example,
		 * "lock" finds nothing while "LOCK" finds LOCK.
		 */
		public static OperationId fromString(String operationId)
		{
			for (OperationId operation : values())
			{
				if (operation.name().equals(operationId))
				{
					return operation;
				}
			}
			return null;
		}
	}

	@Attribute(name = "id", required = false)
	private String id;
	@Element(name = "permission", required = false)
	private String permission;
	@Element(name = "extAuth", required = false)
	private String externalAuthenticationMechanism;
	@Element(name = "requiredSecurityLevel", required = false)
	private String requiredSecurityLevel;
	@Element(name = "requiredUserRole", required = false)
	private String requiredUserRole;
	/**
	 * Starts as an empty list, which the loops in hasParameter, getParameter and
	 * cloneParameterList iterate without a null check.
	 */
	@ElementList(inline = true, required = false)
	@Path("parameters")
	private List<Parameter> parameters = new ArrayList<>();

	/**
	 * A missing id, or one that OperationId does not know, gives ServiceOperation.Unknown instead
	 * of null.
	 */
	public ServiceOperation getServiceOperation()
	{
		OperationId operationId = OperationId.fromString(id);
		if (operationId != null)
		{
			return operationId.getServiceOperation();
		}
		return ServiceOperation.Unknown;
	}

	public SecurityLevel getRequiredSecurityLevel()
	{
		return SecurityLevel.forString(requiredSecurityLevel);
	}

	public ExternalAuthentication getExternalAuthentication()
	{
		return ExternalAuthentication.fromString(externalAuthenticationMechanism);
	}

	public UserRole getRequiredUserRole()
	{
		return UserRole.forString(requiredUserRole);
	}

	public String getExternalAuthenticationMechanism()
	{
		return externalAuthenticationMechanism;
	}

	public boolean hasParameter(Parameter.ParameterType parameterType)
	{
		for (Parameter parameter : parameters)
		{
			if (parameter.isType(parameterType))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first parameter of the given type. Otherwise it returns a new Parameter with the
	 * type's name and a null value, so callers can call getValue without a null check. For
	 * example, a missing PARAM_DOORS yields a Parameter named "doors" whose value is null.
	 */
	public Parameter getParameter(Parameter.ParameterType parameterType)
	{
		for (Parameter parameter : parameters)
		{
			if (parameter.isType(parameterType))
			{
				return parameter;
			}
		}
		return new Parameter(parameterType.getParameterName(), null);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if ( ! (o instanceof Operation))
		{
			return false;
		}

		Operation operation = (Operation) o;

		if (id != null ? ! id.equals(operation.id) : operation.id != null)
		{
			return false;
		}
		return permission != null ? permission.equals(operation.permission) : operation.permission == null;
	}

	@Override
	public int hashCode()
	{
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (permission != null ? permission.hashCode() : 0);
		return result;
	}

	@Override
	public Operation clone()
	{
		Operation operation;
		try
		{
			operation = (Operation) super.clone();
		}
		catch (Exception e)
		{
			operation = new Operation();
			operation.id = id;
			operation.permission = permission;
			L.e(e);
		}
		// Runs on both paths. The shallow super.clone would otherwise share the parameter list, so
		// the copy gets a new list of cloned Parameter objects.
		operation.parameters = cloneParameterList(parameters);
		return operation;
	}

	private List<Parameter> cloneParameterList(List<Parameter> list)
	{
		List<Parameter> clone = new ArrayList<>();
		for (Parameter entry : list)
		{
			clone.add(entry.clone());
		}
		return clone;
	}
}
