/*
 * Groups event classes, as static nested types, that carry deep-link sharing data: a Google place
 * model, a search term with a position, a dropped pin position or an error message. It also holds
 * empty marker events for the loading, error and finish steps. Fields are public and mutable, and
 * each constructor sets them once.
 */
package de.tellero.carnet.app.deeplink.events;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;

public final class DeeplinkEvents
{
	public static final class ShareGooglePoiEvent
	{
		public GooglePlaceGeoModel googlePlaceGeoModel;

		public ShareGooglePoiEvent(final GooglePlaceGeoModel googlePlaceGeoModel)
		{
			this.googlePlaceGeoModel = googlePlaceGeoModel;
		}
	}

	public static final class ShowSharedPoiLoadingScreenEvent
	{
	}

	public static final class ShareUserDroppedSearchEvent
	{
		public String searchTerm;
		public LatLng position;

		/**
		 * The second argument becomes the event's position.
		 */
		public ShareUserDroppedSearchEvent(final String searchTerm, final LatLng of)
		{
			this.searchTerm = searchTerm;
			position = of;
		}
	}

	public static final class ShareUserDroppedPinEvent
	{
		public LatLng position;

		public ShareUserDroppedPinEvent(final LatLng position)
		{
			this.position = position;
		}
	}

	public static final class ShareUserDroppedErrorEvent
	{
	}

	public static final class ShareUserDroppedLoadingEvent
	{
	}

	public static final class ShareUserDroppedErrorMessageEvent
	{
		public String message;

		public ShareUserDroppedErrorMessageEvent(String message)
		{
			this.message = message;
		}
	}

	public static class FinishDeepLinkEvent
	{

	}
}
