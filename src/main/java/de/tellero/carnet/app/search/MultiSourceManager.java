/*
 * Collects place search results from several sources and publishes one combined list to a
 * listener. Each search method queries one source, replaces that source's cached result field and
 * calls updateCombinedList. updateCombinedList merges all cached groups in a fixed order and hands
 * them to fireSearchResultsUpdated. Because groups are cached, a new search in one source
 * republishes the latest results of all the others too. setActiveFilter instead publishes a single
 * group, and shouldSearchFor tells callers which sources the current filter allows.
 */
package de.tellero.carnet.app.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.contacts.ContactGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.search.service.GooglePlacesService;
import de.tellero.carnet.app.pref.SearchHistoryPreference;
import de.tellero.carnet.app.utils.ContactsFinder;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.poi.DestinationHistorySearchEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiSourceManager {

	/**
	 * Selected through setActiveFilter and evaluated in shouldSearchFor.
	 */
	public enum FilterType {
		EVERYTHING,
		STOPOVERS,
		CONTACTS,
		CALENDAR, // calendar is for searching and selecting/showing all appointments for a text
		POI,
		FAVORITE_POIS
		, FAVORITE_TOURS
	}

	public AccountManager accountManager;
	public SearchHistoryPreference historyPreference;
	GooglePlacesService googlePlacesService;
	ContactsFinder contactsFinder;
	CalendarAppointmentManager calendarAppointmentManager;
	PersonalizationManager personalizationManager;
	public DestinationHistorySearchEngine destinationHistory;
	public LatLng searchCenter;
	public MultiSourceSearchListener multiSourceSearchListener;
	/**
	 * Each result field holds the latest hits from one source and is replaced wholesale by its
	 * search method. They start as empty lists so combining works before any search has run.
	 */
	private List<? extends GeoModel> resultsForContacts = Collections.emptyList();
	private List<? extends GeoModel> resultsForAppointments = Collections.emptyList();
	public List<? extends GeoModel> resultsForSearchHistory = Collections.emptyList();
	private List<? extends GeoModel> resultsForGoogleAutocomplete = Collections.emptyList();
	public List<? extends GeoModel> resultsForDestinationHistory = Collections.emptyList();
	private List<? extends GeoModel> resultFavoritePois = Collections.emptyList();
	private List<? extends GeoModel> resultFavoriteTours = Collections.emptyList();
	private List<? extends GeoModel> resultsForLastDestinations =Collections.emptyList();

	public FilterType searchFor = FilterType.EVERYTHING;
	public boolean searchInSearchHistory = true;

	/**
	 * Stores the filter and publishes only the cached group that belongs to it, capped at 5 items.
	 */
	public final void setActiveFilter(FilterType newfilter) {
		searchFor = newfilter;
		CombinedSearchResults resultsForFilter = new CombinedSearchResults();
		switch (newfilter) {
			case CONTACTS:
				resultsForFilter.appendGroup(resultsForContacts);
				break;
			case CALENDAR:
				resultsForFilter.appendGroup(resultsForAppointments);
				break;
			case POI:
				// POI publishes the destination-history group, not the favorite POIs.
				resultsForFilter.appendGroup(resultsForDestinationHistory);
				break;
			case STOPOVERS:
				// STOPOVERS and EVERYTHING return before publishing, so the listener keeps
				// whatever list it last received.
				return; // dont publish anything.
			case EVERYTHING:
				return; // dont publish anything.
			// FAVORITE_POIS and FAVORITE_TOURS land here and publish an empty list, because
			// nothing was appended.
			default:
				break;
		}
		fireSearchResultsUpdated(resultsForFilter);

	}

	/**
	 * True for every source under EVERYTHING, and for every source except FAVORITE_TOURS under
	 * STOPOVERS. Otherwise it is true only for an exact match. For example, searchFor=CONTACTS
	 * gives false for POI.
	 */
	public final boolean shouldSearchFor(FilterType filter) {
		return (searchFor == FilterType.EVERYTHING ||
				searchFor == filter ||
				(searchFor == FilterType.STOPOVERS && filter != FilterType.FAVORITE_TOURS));
	}

	public interface MultiSourceSearchListener {
		public void onUpdateSearchResultList(List<? extends GeoModel> newlist);
	}

	public void searchFavoritePois(final String str) {
		final Personalization personalization = personalizationManager.getPersonalization();
		// Without personalization data the search ends silently. The previous favorites stay
		// cached and nothing is published.
		if (personalization == null) {
			return;
		}
		final List<Poi> result = personalization.findFavoritePoisByName(str);
		List<StoragePoiGeoModel> favoritePois = new ArrayList<StoragePoiGeoModel>();
		for (Poi poi : result) {
			favoritePois.add(new StoragePoiGeoModel(poi, GeoModel.GeoModelType.FAVORITE_POI));
		}
		// Replaces the old group, even with an empty list when nothing matched, and then
		// republishes all groups.
		resultFavoritePois = (favoritePois);
		updateCombinedList();

	}

	public void searchFavoriteTours(final String str) {
		final Personalization personalization = personalizationManager.getPersonalization();
		if (personalization == null) {
			return;
		}
		final List<Tour> result = personalization.findFavoriteToursByName(str);
		List<StorageTourGeoModel> favoriteTours = new ArrayList<StorageTourGeoModel>();
		for (Tour poi : result) {
			favoriteTours.add(new StorageTourGeoModel(poi));
		}
		resultFavoriteTours = (favoriteTours);
		updateCombinedList();

	}

	/**
	 * Queries google places to get autocompletion results.
	 *
	 * @param str the search argument
	 */
	public void searchGoogleAutocompletePredictions(final String str) {
		final LatLng center = searchCenter;
		// Without a map center no request is made, and the old autocomplete results stay in place.
		if (center == null) {
			L.w("Warning! no center of map available in MultiSourceManager");
			return;
		}
		// Sends the query, the center and a fixed 3000 to the places service; whatever list it
		// returns becomes the new group.
		resultsForGoogleAutocomplete = googlePlacesService.getAutoCompleteSearchResults(str, center, 3000);
		updateCombinedList();

	}

	public void searchAppointments(final String str) {
		resultsForAppointments = calendarAppointmentManager.getAppointmentsForQuery(str);
		updateCombinedList();
	}

	public void searchContacts(Context context, final String str) {
		List<ContactGeoModel> contacts = new ArrayList<ContactGeoModel>();
		// The columns are read by position below, so index 0 to 3 must stay in this order.
		String[] projection = {"_id", "display_name", "photo_thumb_uri", "has_phone_number"};
		// Matches names containing the text anywhere. A % or _ in the user's text acts as a LIKE
		// wildcard.
		String[] selectionArgs = {"%" + str + "%"};
		Cursor contactCursor = context.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI, projection, "display_name LIKE ?", selectionArgs, "display_name ASC", null);
		if (contactCursor != null && contactCursor.moveToFirst()) {
			do {
				String contactId = contactCursor.getString(0);
				String displayName = contactCursor.getString(1);
				String photoThumbUri = contactCursor.getString(2);
				int hasPhoneNumber = contactCursor.getInt(3);
				// A thumbnail value of the literal string "null" is treated the same as a missing
				// one.
				Uri photoUri = photoThumbUri != null && !"null".equals(photoThumbUri) ? Uri.parse(photoThumbUri) : null;
				// one search result per postal address of the contact
				Cursor addressCursor = context.getContentResolver()
						.query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "contact_id=? AND mimetype=?",
								new String[]{String.valueOf(contactId), "vnd.android.cursor.item/postal-address_v2"}, null);
				// A contact with no postal address produces no result at all.
				if (addressCursor != null && addressCursor.moveToFirst()) {
					do {
						String postalAddress = addressCursor.getString(addressCursor.getColumnIndex("data1"));
						GoogleAddress address = contactsFinder.geoCoderManager.getAddressFromString(postalAddress);
						String phoneNumber;
						// The phone is looked up again for each address of the same contact, and
						// only the first phone row is used.
						if (hasPhoneNumber > 0) {
							Cursor phoneCursor = context.getContentResolver()
									.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id=?",
											new String[]{String.valueOf(contactId)}, null);
							phoneNumber = phoneCursor != null && phoneCursor.moveToFirst()
									? phoneCursor.getString(phoneCursor.getColumnIndex("data1")) : null;
							ContactsFinder.safeClose(phoneCursor);
						} else {
							phoneNumber = null;
						}
						contacts.add(new ContactGeoModel(photoUri, displayName, address, phoneNumber));
					} while (addressCursor.moveToNext());
				}
				// Closed after each contact's addresses, so only one address cursor is open at a
				// time.
				ContactsFinder.safeClose(addressCursor);
			} while (contactCursor.moveToNext());
		}
		ContactsFinder.safeClose(contactCursor);
		// Set only after every cursor has been read and closed, so the group is swapped in one
		// step.
		resultsForContacts = contacts;
		updateCombinedList();
	}

	public final void searchLastDestinations(final String str) {
		final Personalization personalization = personalizationManager.getPersonalization();
		if (personalization == null) {
			return;
		}
		final List<Poi> result = personalization.findLastDestinationsByName(str);
		List<StoragePoiGeoModel> lastDestinations = new ArrayList<StoragePoiGeoModel>();
		for (Poi poi : result) {
			lastDestinations.add(new StoragePoiGeoModel(poi, GeoModel.GeoModelType.LAST_DESTINATION));
		}
		resultsForLastDestinations= (lastDestinations);
		updateCombinedList();
	}


	/**
	 * Groups are concatenated as autocomplete, search history, favorite POIs, favorite tours,
	 * contacts, appointments, destination history, last destinations, each capped at 5. Reordering
	 * these calls changes what the user sees first.
	 */
	public final void updateCombinedList() {


		final CombinedSearchResults allCombined = new CombinedSearchResults()
				.appendGroup(resultsForGoogleAutocomplete)
				.appendGroup(resultsForSearchHistory)
				.appendGroup(resultFavoritePois)
				.appendGroup(resultFavoriteTours)
				.appendGroup(resultsForContacts)
				.appendGroup(resultsForAppointments)
				.appendGroup(resultsForDestinationHistory)
				.appendGroup(resultsForLastDestinations)
				;
		fireSearchResultsUpdated(allCombined);

	}


	void fireSearchResultsUpdated(CombinedSearchResults newlist) {
		// With no listener attached, the combined list is built and then dropped.
		if (multiSourceSearchListener != null) {
			final List<GeoModel> result = newlist.result;
			multiSourceSearchListener.onUpdateSearchResultList(result);
		}
	}

	/**
	 * Unlike the search methods, this does not call updateCombinedList, so the listener is not
	 * told.
	 */
	public final void clearSearchResults() {
		resultsForAppointments.clear();
		resultsForContacts.clear();
		resultsForGoogleAutocomplete.clear();
		resultsForSearchHistory.clear();
		resultsForDestinationHistory.clear();
		resultsForLastDestinations.clear();
		resultFavoritePois.clear();
		resultFavoriteTours.clear();
	}

}
