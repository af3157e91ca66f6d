/*
 * Jackson model of one service partner: id, name, url, address, contact, a specialization flag and
 * opening hours. Each field maps to the JSON key named in its annotation. Any key absent from the
 * JSON leaves its field null. The getters return fields unchanged, so nested objects may be null
 * too.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.backend.model.ModelBase;

public class PreferredServicePartner extends ModelBase {

    public static final String SERVICE_DEPARTMENT_NAME = "SERVICE";

    @JsonProperty(value = "id")
	private String id;

	@JsonProperty("name")
	private String name;

	@JsonProperty("url")
	private String url;

	@JsonProperty("address")
	private PreferredServicePartnerAddress address;

	@JsonProperty("contact")
	private PredictiveMantainanceContactDataModel contact;

	/**
	 * A boxed Boolean has three states: true, false, or null when the key is absent. Unboxing it
	 * with if (getCupraSpecialized()) throws a NullPointerException when it is null.
	 */
	@JsonProperty("cupraSpecialized")
	private Boolean cupraSpecialized;

	@JsonProperty("openingHours")
	private PredictiveMantainanceOpeningHoursDataModel openingHours;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public PreferredServicePartnerAddress getAddress() {
		return address;
	}

	public void setAddress(PreferredServicePartnerAddress address) {
		this.address = address;
	}

	public PredictiveMantainanceContactDataModel getContact() {
		return contact;
	}

	public void setContact(PredictiveMantainanceContactDataModel contact) {
		this.contact = contact;
	}

	public Boolean getCupraSpecialized() {
		return cupraSpecialized;
	}

	public void setCupraSpecialized(Boolean cupraSpecialized) {
		this.cupraSpecialized = cupraSpecialized;
	}

	public PredictiveMantainanceOpeningHoursDataModel getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(PredictiveMantainanceOpeningHoursDataModel openingHours) {
		this.openingHours = openingHours;
	}

	@Override
	public String toString() {
		// Nested objects are printed through their own toString. Null fields print as the text
		// null.
		return "PreferredServicePartnerCupra{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", url='" + url + '\'' +
				", address=" + address +
				", contact=" + contact +
				", cupraSpecialized=" + cupraSpecialized +
				", openingHours=" + openingHours +
				'}';
	}
}
