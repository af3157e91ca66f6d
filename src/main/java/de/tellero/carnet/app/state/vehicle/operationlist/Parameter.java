/*
 * Models one named parameter of an operation as a name attribute and a text value. ParameterType
 * ties each known parameter to its XML name, and isType compares a parameter's name against it,
 * which is how Operation finds parameters. Equality and hashing cover both name and value. Cloning
 * is shallow because both fields are immutable Strings.
 */
package de.tellero.carnet.app.state.vehicle.operationlist;

import de.tellero.carnet.app.utils.L;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Without strict = false, Simple applies its default strict mode here. An unexpected attribute on
 * a parameter element then fails deserialization instead of being ignored.
 */
@Root(name = "parameter")
public class Parameter implements Serializable, Cloneable
{
	/**
	 * Names are matched exactly, case included, so mixed-case entries such as change_Charge_Mode
	 * or RLZ_eUP must be kept as they are. For example, "change_charge_mode" would not match
	 * PARAM_CHANGE_CHARGE_MODE.
	 */
	public enum ParameterType
	{
		PARAM_DOORS("doors"),
		PARAM_MODIFIED_DOORS("2_doors_modified"),
		PARAM_NEXT_SERVICE_INTERVAL("next_serviceinterval"),
		PARAM_WINDOW_STATE("windowstate"),
		PARAM_NEXT_OIL_SERVICE_INTERVAL("oil_serviceinterval"),
		PARAM_VEHICLE_TYPE("vehicletype"),
		PARAM_HIDE_CNG_FUEL_LEVEL("hide_cng_fuel_level"),
		PARAM_ELECTRIC_OVERALL_CONSUMPTION("electric_overall_consumption"),
		PARAM_AUXILIARY_CONSUMPTION("auxiliary_consumption"),
		PARAM_ELECTRIC_CONSUMPTION("electric_consumption"),
		PARAM_FUEL_OVERALL_CONSUMPTION("fuel_overall_consumption"),
		PARAM_CNG_OVERALL_CONSUMPTION("cng_overall_consumption"),

		PARAM_RECURPERATION("recuperation"),
		PARAM_TRIPTYPE_SHORT("triptype_short"),
		PARAM_TRIPTYPE_LONG("triptype_long"),
		PARAM_TRIPTYPE_CYCLIC("triptype_cyclic"),
		// Current Charging Mode
		PARAM_MAX_CHARGING("max_current"),
		PARAM_CHANGE_CHARGE_MODE("change_Charge_Mode"),
		PARAM_MAX_CURRENT_REDUCED("max_current_reduced"),
		// Charging Remaining eUP
		PARAM_E_UP_REMAINING_CHARGING_TIME("RLZ_eUP"),
		// Loud Push
		PARAM_LOUD_PUSH("loudpush"),
		PARAM_LOUD_PUSH_COMPLETED("loudpush_completed"),
		// rARA
		PARAM_PARKING_ASSIST("rARA"),
		// RAH
		PARAM_RAH_TIMER_COUNT("timercount"),
		PARAM_RAH_VENTILATION_ONLY("ventilation_only"),
		// RDT_AUX_HEATING_SETTINGS
		PARAM_RDT_LOWER_MAX_LIMIT("lower_limit_max"),
		PARAM_RDT_HIDDEN_USER_PROFILES("hidden_user_profiles"),

		PARAM_HAS_MVNO_PORTAL_LINK("has_MvnoPortalLink"),
		PARAM_HAS_MVNO_SHOW_DATA_VOLUME("has_MvnoShowDataVolume"),

		// Climatization Timer
		PARAM_ICT_TIMERS("timebase_ict"),
		PARAM_KEEP_NIGHT_RATE_ACTIVE("keep_nightrate_active"),
		PARAM_TEMPERATURE_NOT_FOR_TIMER("temperature_not_for_timer"),
		PARAM_ALLOW_CLIMA_SOURCE_SELECTION_BY_VEHICLE("allow_selection"),
		PARAM_NIGHTRATE_RANGE("nightrate_range"),

		// Clima
		PARAM_MIRROR_WINDOW_HEATING_VOKO("mirror_window_heating_voko"),
		PARAM_CLIMA_ZONE_SETTING_FL("zone_setting_FL"),
		PARAM_CLIMA_ZONE_SETTING_FR("zone_setting_FR"),
		PARAM_CLIMA_ZONE_SETTING_RL("zone_setting_RL"),
		PARAM_CLIMA_ZONE_SETTING_RR("zone_setting_RR"),
		PARAM_NO_STARTMODE("no_startmode"),

		PARAM_HIDE_OFFGRID_CLIMA("hide_offgrid_clima"),

		PARAM_HIDE_CRUISING_RANGE_ELECTRIC("hide_cruising_range_electric"),
		// Speech
		PARAM_SPEECH_CONSENT("speechConsent");

		private final String parameterName;

		ParameterType(String parameterName)
		{
			this.parameterName = parameterName;
		}

		public final String getParameterName()
		{
			return parameterName;
		}
	}

	@Attribute(name = "name", required = false)
	private String name;
	@Text(required = false)
	private String value;

	public Parameter() {}

	public Parameter(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Returns false when either side is null, so a parameter without a name never matches any
	 * type.
	 */
	public boolean isType(ParameterType parameterType)
	{
		return name != null && parameterType != null && name.equals(parameterType.getParameterName());
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if ( ! (o instanceof Parameter))
		{
			return false;
		}

		Parameter parameter = (Parameter) o;

		// Two parameters are equal only if both name and value match. A getParameter result with a
		// null value therefore differs from any parameter of that name that has a value.
		if (name != null ? ! name.equals(parameter.name) : parameter.name != null)
		{
			return false;
		}
		return value != null ? value.equals(parameter.value) : parameter.value == null;
	}

	@Override
	public int hashCode()
	{
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (value != null ? value.hashCode() : 0);
		return result;
	}

	@Override
	public Parameter clone()
	{
		Parameter parameter;
		try
		{
			// A shallow copy is enough here: name and value are immutable Strings, so the copy
			// shares nothing that can change.
			parameter = (Parameter) super.clone();
		}
		catch (Exception e)
		{
			parameter = new Parameter(name, value);
			L.e(e);
		}
		return parameter;
	}
}
