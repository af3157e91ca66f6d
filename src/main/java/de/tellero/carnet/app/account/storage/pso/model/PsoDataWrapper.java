/*
 * Carries one batch of personalization settings and moves it between the app's Personalization
 * model and the backend's list of setting values, keeping locations as protobuf messages and route
 * options as nullable flags. Outbound, the Personalization constructor or a static factory fills
 * only the fields for the change at hand and sets a task string resource, and getSettingValueList
 * turns every non-null field into a PersonalizationSettingValue. Inbound, the constructor taking
 * supported ids and setting values decodes each value's bytes into the matching field, and
 * toPersonalization turns those fields back into app models. A null field means the setting is not
 * part of the batch.
 */
package de.tellero.carnet.app.account.storage.pso.model;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.io.BaseEncoding;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.model.converter.ByteToProtoConverter;
import de.tellero.carnet.app.account.storage.model.converter.InboundStorageProtoConverter;
import de.tellero.carnet.app.account.storage.model.converter.OutboundStorageProtoConverter;
import de.tellero.carnet.app.account.storage.model.proto.Favorites;
import de.tellero.carnet.app.account.storage.model.proto.HomeAddress;
import de.tellero.carnet.app.account.storage.model.proto.LastDestinations;
import de.tellero.carnet.app.account.storage.model.proto.LocationEntryObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationsAndTours;
import de.tellero.carnet.app.account.storage.model.proto.TourEntryObject;
import de.tellero.carnet.app.account.storage.model.proto.WorkAddress;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.ProtoUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * Wrapper class for PSO data
 */
public class PsoDataWrapper extends ModelBase {
	/**
	 * Filled only by the constructors taking raw ids; it is handed unchanged to the
	 * Personalization built by toPersonalization, and stays empty for wrappers made by the
	 * factories.
	 */
	private Set<SettingId>    supportedSettingIds = new HashSet<>();
	/**
	 * Non-null only on wrappers from factoryReset; when set, getSettingValueList emits just these
	 * ids and ignores every other field.
	 */
	private Set<SettingId>    settingsToReset;
	/**
	 * Non-null only when convertFromHome or convertFromWork get a null model; checked after
	 * settingsToReset and before any value field.
	 */
	private Set<SettingId>    settingsToDelete;
	private Favorites         favorites;
	private LastDestinations  lastDestinations;
	private HomeAddress       homeAddress;
	private WorkAddress       workAddress;
	/**
	 * Boxed so that null (option not in this batch) differs from an explicit false; the same holds
	 * for the two flags below.
	 */
	private Boolean           avoidFerries;
	private Boolean           avoidHighways;
	private Boolean           avoidTollRoads;
	/**
	 * A string resource id set by each static factory; the public constructors leave it at 0.
	 */
	private int taskId;

	/**
	 * Used only by the static factories, which then fill just the fields for their one change.
	 */
	private PsoDataWrapper() {
	}

	/**
	 * Builds an outbound batch of the four location settings, each converted only if the backend
	 * supports its id and the model holds a non-null value; route options and taskId are left
	 * unset.
	 */
	public PsoDataWrapper(Personalization source) {
		if (source.isSettingIdSupportedByBackend(SettingId.FAVORITE_DESTINATIONS) && source.getFavourites() != null) {
			this.favorites = Favorites.newBuilder()
					.addAllEntryObject(OutboundStorageProtoConverter.convertListOfBaseStorageModels(source.getFavourites()))
					.build();
			L.d("PSO Favorites: " + ProtoUtils.loggableString(this.favorites));
		}
		if (source.isSettingIdSupportedByBackend(SettingId.LAST_DESTINATIONS) && source.getLastDestinations() != null) {
			this.lastDestinations = LastDestinations.newBuilder()
					.addAllLocationEntryObject(OutboundStorageProtoConverter.convertListOfPoiModels(source.getLastDestinations()))
					.build();
			L.d("PSO Last Destinations: " + ProtoUtils.loggableString(this.lastDestinations));
		}
		if (source.getHomeAddress() != null && source.isSettingIdSupportedByBackend(SettingId.FAVORITE_HOME)) {
			this.homeAddress = HomeAddress.newBuilder()
					.setLocationEntryObject(OutboundStorageProtoConverter.convertSinglePoi(source.getHomeAddress()))
					.build();
			L.d("PSO Home Address: " + ProtoUtils.loggableString(this.homeAddress));
		}
		if (source.getWorkAddress() != null && source.isSettingIdSupportedByBackend(SettingId.FAVORITE_WORK)) {
			this.workAddress = WorkAddress.newBuilder()
					.setLocationEntryObject(OutboundStorageProtoConverter.convertSinglePoi(source.getWorkAddress()))
					.build();
			L.d("PSO Work Address: " + ProtoUtils.loggableString(this.workAddress));
		}

	}

	/**
	 * Turns raw backend ids into SettingId values, dropping ids that fromValue maps to UNKNOWN; a
	 * repeated id is stored once because the target is a set.
	 */
	public PsoDataWrapper(List<Long> supportedSettings){
		this.supportedSettingIds = new HashSet<>();

		for (Long supportedSetting: supportedSettings){
			SettingId settingId = SettingId.fromValue(supportedSetting);
			if (settingId != SettingId.UNKNOWN){
				supportedSettingIds.add(settingId);
			}
		}
	}

	/**
	 * Lists the settings to reset: route options when the backend supports them, favorites and
	 * last destinations whenever the model holds a non-null list, and home or work only when the
	 * model holds a value and the backend supports it. getSettingValueList then emits each with
	 * the flag true.
	 */
	public static PsoDataWrapper factoryReset(Personalization personalization) {
		PsoDataWrapper wrapper = new PsoDataWrapper();

		wrapper.settingsToReset = new HashSet<>();

		if (personalization.isSettingIdSupportedByBackend(SettingId.AVOID_FERRIES)){
			wrapper.settingsToReset.add(SettingId.AVOID_FERRIES);
		}

		if (personalization.isSettingIdSupportedByBackend(SettingId.AVOID_TOLL_ROADS)){
			wrapper.settingsToReset.add(SettingId.AVOID_TOLL_ROADS);
		}

		if (personalization.isSettingIdSupportedByBackend(SettingId.AVOID_HIGHWAYS)){
			wrapper.settingsToReset.add(SettingId.AVOID_HIGHWAYS);
		}

		if (personalization.getFavourites() != null){
			wrapper.settingsToReset.add(SettingId.FAVORITE_DESTINATIONS);
		}
		if (personalization.getLastDestinations() != null){
			wrapper.settingsToReset.add(SettingId.LAST_DESTINATIONS);
		}
		if (personalization.getHomeAddress() != null && personalization.isSettingIdSupportedByBackend(SettingId.FAVORITE_HOME)){
			wrapper.settingsToReset.add(SettingId.FAVORITE_HOME);
		}
		if (personalization.getWorkAddress() != null && personalization.isSettingIdSupportedByBackend(SettingId.FAVORITE_WORK)){
			wrapper.settingsToReset.add(SettingId.FAVORITE_WORK);
		}

		wrapper.taskId = R.string.Task_PSO_FactoryReset;

		return wrapper;
	}

	/**
	 * A null model asks for the home setting to be deleted through settingsToDelete; otherwise the
	 * POI is encoded into homeAddress. No backend support check is made here.
	 */
	public static PsoDataWrapper convertFromHome(Poi model) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		if (model == null) {
			wrapper.settingsToDelete = new HashSet<>();
			wrapper.settingsToDelete.add(SettingId.FAVORITE_HOME);
			L.d("PSO Home: null");
		} else {
			wrapper.homeAddress = HomeAddress.newBuilder()
					.setLocationEntryObject(OutboundStorageProtoConverter.convertSinglePoi(model))
					.build();
			L.d("PSO Home: " + ProtoUtils.loggableString(wrapper.homeAddress));
		}

		wrapper.taskId = R.string.Task_PSO_Home;
		return wrapper;
	}

	/**
	 * Same flow as convertFromHome, applied to the work address and its delete id.
	 */
	public static PsoDataWrapper convertFromWork(Poi model) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		if (model == null) {
			wrapper.settingsToDelete = new HashSet<>();
			wrapper.settingsToDelete.add(SettingId.FAVORITE_WORK);
			L.d("PSO Work: null");
		} else {
			wrapper.workAddress = WorkAddress.newBuilder()
					.setLocationEntryObject(OutboundStorageProtoConverter.convertSinglePoi(model))
					.build();
			L.d("PSO Work: " + ProtoUtils.loggableString(wrapper.workAddress));
		}

		wrapper.taskId = R.string.Task_PSO_Work;
		return wrapper;
	}

	/**
	 * Always sets lastDestinations, so getSettingValueList sends the list even when it was built
	 * from no entries; no support check is made.
	 */
	public static PsoDataWrapper convertFromLastDestinations(List<Poi> lastDestinations) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		wrapper.lastDestinations = LastDestinations.newBuilder()
				.addAllLocationEntryObject(OutboundStorageProtoConverter.convertListOfPoiModels(lastDestinations))
				.build();

		wrapper.taskId = R.string.Task_PSO_LastDest;
		L.d("PSO lastDestinations: " + ProtoUtils.loggableString(wrapper.lastDestinations));
		return wrapper;
	}

	/**
	 * Encodes the whole favorites list, locations and tours alike, into one Favorites message sent
	 * as a single setting value.
	 */
	public static PsoDataWrapper convertFromFavorites(List<BaseStorageModel> model) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		wrapper.favorites = Favorites.newBuilder()
				.addAllEntryObject(OutboundStorageProtoConverter.convertListOfBaseStorageModels(model))
				.build();

		wrapper.taskId = R.string.Task_PSO_Favorite;
		L.d("PSO Favorites: " + ProtoUtils.loggableString(wrapper.favorites));
		return wrapper;
	}

	/**
	 * Sets only this flag, so getSettingValueList emits one route option; the three route
	 * factories share the same task id.
	 */
	public static PsoDataWrapper convertFromOptionAvoidFerries(boolean avoidFerries) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		wrapper.avoidFerries = avoidFerries;
		wrapper.taskId = R.string.Task_PSO_RouteOptions;
		L.d("PSO avoidFerries: " + avoidFerries);
		return wrapper;
	}

	public static PsoDataWrapper convertFromOptionAvoidHighways(boolean avoidHighways) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		wrapper.avoidHighways = avoidHighways;
		wrapper.taskId = R.string.Task_PSO_RouteOptions;
		L.d("PSO avoidHighways: " + avoidHighways);
		return wrapper;
	}

	public static PsoDataWrapper convertFromOptionAvoidTollRoads(boolean avoidTollRoads) {
		PsoDataWrapper wrapper = new PsoDataWrapper();
		wrapper.avoidTollRoads = avoidTollRoads;
		wrapper.taskId = R.string.Task_PSO_RouteOptions;
		L.d("PSO avoidTollRoads: " + avoidTollRoads);
		return wrapper;
	}

	/**
	 * Decodes a backend read: the supported ids are collected first, then each value whose id maps
	 * to a field and whose data passes isValid for that field's format is converted. A value
	 * failing the check leaves its field null, and a later valid value for the same id overwrites
	 * an earlier one.
	 */
	public PsoDataWrapper(List<Long> supportedSettings, List<PersonalizationSettingValue> settings){
		this(supportedSettings);

		for (PersonalizationSettingValue settingValue : settings){

			// Ignore unknown settingId
			if (settingValue.getSettingId() == null){
				continue;
			}

			// Nothing follows the switch inside the loop, so continue and break both move on to
			// the next value; predicted destinations and unmatched ids are skipped.
			switch (settingValue.getSettingId()){
				case PREDICTED_DESTINATIONS:
					continue;
				case LAST_DESTINATIONS:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.LAST_DESTINATIONS)){
						this.lastDestinations = ByteToProtoConverter.convertToLastDestinations(settingValue.getByteArrayValue());
					}
					break;
				case FAVORITE_DESTINATIONS:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.FAVORITES)){
						this.favorites = ByteToProtoConverter.convertToFavorites(settingValue.getByteArrayValue());
					}
					break;
				case FAVORITE_HOME:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.FAVORITE)){
						this.homeAddress = ByteToProtoConverter.convertToHome(settingValue.getByteArrayValue());
					}
					break;
				case FAVORITE_WORK:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.FAVORITE)){
						this.workAddress = ByteToProtoConverter.convertToWork(settingValue.getByteArrayValue());
					}
					break;
				case AVOID_FERRIES:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.ROUTE_OPTION)){
						this.avoidFerries = settingValue.getBooleanValue();
					}
					break;
				case AVOID_HIGHWAYS:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.ROUTE_OPTION)){
						this.avoidHighways = settingValue.getBooleanValue();
					}
					break;
				case AVOID_TOLL_ROADS:
					if (settingValue.isValid(PersonalizationSettingValue.DataFormatType.ROUTE_OPTION)){
						this.avoidTollRoads = settingValue.getBooleanValue();
					}
					break;
				default:
					continue;
			}
		}

	}

	/**
	 * Emits the batch for sending, in precedence order: a reset set wins over a delete set, which
	 * wins over value fields. For a factoryReset wrapper holding AVOID_FERRIES and FAVORITE_HOME
	 * the result is two values built with true, in HashSet iteration order rather than insertion
	 * order.
	 */
	public PersonalizationSettingValueList getSettingValueList(){
		PersonalizationSettingValueList personalizationSettingValueList = new PersonalizationSettingValueList();

		List<PersonalizationSettingValue> settingValueList = new ArrayList<>();

		if (this.settingsToReset != null){
			for (SettingId settingId : this.settingsToReset){
				settingValueList.add(new PersonalizationSettingValue(settingId, true));
			}

			personalizationSettingValueList.setSettingValueList(settingValueList);
			return personalizationSettingValueList;
		}

		if (this.settingsToDelete != null){
			for (SettingId settingId : this.settingsToDelete){
				settingValueList.add(new PersonalizationSettingValue(settingId, false));
			}

			personalizationSettingValueList.setSettingValueList(settingValueList);
			return personalizationSettingValueList;
		}

		if (this.favorites != null){
			// Protos are serialized and written as base16 text, so the bytes 0x0A 0x01 become
			// "0A01".
			settingValueList.add(new PersonalizationSettingValue(SettingId.FAVORITE_DESTINATIONS, BaseEncoding.base16().encode(this.favorites.toByteArray())));
		}

		if (this.lastDestinations != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.LAST_DESTINATIONS, BaseEncoding.base16().encode(this.lastDestinations.toByteArray())));
		}

		if (this.homeAddress != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.FAVORITE_HOME, BaseEncoding.base16().encode(this.homeAddress.toByteArray())));
		}

		if (this.workAddress != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.FAVORITE_WORK, BaseEncoding.base16().encode(this.workAddress.toByteArray())));
		}

		// Route flags go out in the order toll roads, highways, ferries, after the location
		// settings; ProtoUtils.convertToString builds their text.
		if (this.avoidTollRoads != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.AVOID_TOLL_ROADS, ProtoUtils.convertToString(this.avoidTollRoads)));
		}

		if (this.avoidHighways != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.AVOID_HIGHWAYS, ProtoUtils.convertToString(this.avoidHighways)));
		}

		if (this.avoidFerries != null){
			settingValueList.add(new PersonalizationSettingValue(SettingId.AVOID_FERRIES, ProtoUtils.convertToString(this.avoidFerries)));
		}

		personalizationSettingValueList.setSettingValueList(settingValueList);
		return personalizationSettingValueList;
	}

	/**
	 * Builds the app model from the decoded fields: a missing favorites or last destinations list
	 * becomes empty, missing home or work stays null, and a missing route flag becomes false. The
	 * given names replace the custom names of the home and work POIs.
	 */
	public Personalization toPersonalization(String homeName, String workName) {
		List<BaseStorageModel> favorites;
		if (this.favorites != null) {
			List<LocationsAndTours> locationsAndTours = this.favorites.getEntryObjectList();
			favorites = new ArrayList<>();
			for (LocationsAndTours locationOrTour : locationsAndTours) {
				BaseStorageModel base = null;
				// An entry holding neither a location nor a tour leaves base null; it is still
				// added below and removed later by filterFavorites.
				if (locationOrTour.hasLocationEntryObject()) {
					LocationEntryObject location = locationOrTour.getLocationEntryObject();
					base = new Poi(location.getCustomName(), location.getCreatedOn(), location.getModifiedOn(), location.getUsedOn(), InboundStorageProtoConverter.convertLocationObject(location.getLocationObject()));
				} else if (locationOrTour.hasTourEntryObject()) {
					TourEntryObject tour = locationOrTour.getTourEntryObject();
					base = new Tour(tour.getCustomName(), tour.getCreatedOn(), tour.getModifiedOn(), tour.getUsedOn(),
							InboundStorageProtoConverter.convertLocationObject(tour.getDestinationLocation()), InboundStorageProtoConverter.convertIntermediateLocationObjects(tour.getIntermediateLocationList()));
				}
				favorites.add(base);
			}
		} else {
			favorites = new ArrayList<>();
		}

		Poi retHomeAddress = null;
		if (this.homeAddress != null) {
			retHomeAddress = InboundStorageProtoConverter.convertLocationEntryObject(this.homeAddress.getLocationEntryObject());
		}

		Poi retWorkAddress = null;
		if (this.workAddress != null) {
			retWorkAddress = InboundStorageProtoConverter.convertLocationEntryObject(this.workAddress.getLocationEntryObject());
		}

		List<Poi> retLastDestinations = null;
		if (this.lastDestinations != null) {
			retLastDestinations = InboundStorageProtoConverter.convertListOfLocationEntryObject(this.lastDestinations.getLocationEntryObjectList());
		} else {
			retLastDestinations = new ArrayList<>();
		}

		// Unboxing with the default false avoids a NullPointerException when the backend sent no
		// value for this option.
		boolean avoidFerriesCommonModel = false;
		if (this.avoidFerries != null) {
			avoidFerriesCommonModel = this.avoidFerries;
		}

		boolean avoidHighwaysCommonModel = false;
		if (this.avoidHighways != null) {
			avoidHighwaysCommonModel = this.avoidHighways;
		}

		boolean avoidTollRoadsCommonModel = false;
		if (this.avoidTollRoads != null) {
			avoidTollRoadsCommonModel = this.avoidTollRoads;
		}

		L.d("PSO avoidFerries: " + this.avoidFerries);
		L.d("PSO avoidHighways: " + this.avoidHighways);
		L.d("PSO avoidTollRoads: " + this.avoidTollRoads);

		// Apply the given custom names to the converted home/work addresses
		if (retHomeAddress != null) {
			retHomeAddress.setCustomName(homeName);
			// homeAddress is non-null here because retHomeAddress is only set when it is, so
			// toString cannot throw; the work branch relies on the same pairing.
			L.d("PSO Home: " + homeAddress.toString());
		}
		if (retWorkAddress != null) {
			retWorkAddress.setCustomName(workName);
			L.d("PSO Work: " + workAddress.toString());
		}

		// Filter null elements from the lists
		favorites = filterFavorites(favorites);
		// Also drops any null POIs the converter may return, so the returned lists hold no nulls.
		retLastDestinations = filterPois(retLastDestinations);

		if (this.favorites != null){
			L.d("PSO Favorites: " + this.favorites.toString());
		}

		if (this.lastDestinations != null){
			L.d("PSO Last Destinations: " + this.lastDestinations.toString());
		}

		// Argument order is work before home and highways before ferries before toll roads;
		// swapping them would mix up the values without a compile error.
		return new Personalization(this.supportedSettingIds, favorites, retWorkAddress, retHomeAddress, retLastDestinations, avoidHighwaysCommonModel, avoidFerriesCommonModel, avoidTollRoadsCommonModel);

	}

	/**
	 * Returns 0 for wrappers built through the public constructors, which never set taskId.
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * Filters the incoming list of PSO Favorites model objects, so nulls are not included in the return value
	 *
	 * @param favorites List of PSO Favorite model
	 * @return Filtered list of PSO Favorites, empty in case of an empty source
	 */
	private List<BaseStorageModel> filterFavorites(List<BaseStorageModel> favorites) {
		// Keeps the original order of the non-null entries in a new list; a null argument would
		// throw in the for-each loop.
		List<BaseStorageModel> result = new ArrayList<>();
		for (BaseStorageModel base : favorites) {
			if (base != null) {
				result.add(base);
			}
		}
		return result;
	}

	/**
	 * Filters the incoming list of PSO POI model objects, so nulls are not included in the return value
	 *
	 * @param poiModels List of PSO POI model
	 * @return Filtered list of PSO POI, empty in case of an empty source
	 */
	private List<Poi> filterPois(List<Poi> poiModels) {
		// Same filtering as filterFavorites for POI lists, keeping order and throwing on a null
		// list.
		List<Poi> poi = new ArrayList<>();
		for (Poi base : poiModels) {
			if (base != null) {
				poi.add(base);
			}
		}
		return poi;
	}
}
