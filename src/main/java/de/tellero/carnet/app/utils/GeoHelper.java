/*
 * Reverse-geocodes a map coordinate into an Address with the platform Geocoder, using the
 * configuration's current locale, and only while a network is connected. The context field must be
 * set before getAddress is called; GeoHelper_ sets it in its constructor.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.android.m4b.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoHelper {

	/**
	 * Package-visible so the subclass constructor can assign it.
	 */
	Context context;

	/**
	 * Looks up the address of a location, preferring one with a postal code.
	 */
	public final Address getAddress(LatLng loc) {

		// This empty address is returned unchanged when offline, when geocoding throws, or when no
		// result comes back.
		Address address = new Address(Locale.getDefault());
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
		boolean isNetAvailable = activeNetworkInfo != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected();
		if (isNetAvailable) {
			Locale currentLocale;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				currentLocale = context.getResources().getConfiguration().getLocales().get(0);
			} else {
				currentLocale = context.getResources().getConfiguration().locale;
			}

			Geocoder gcd = new Geocoder(context, currentLocale);
			List<Address> addresses = new ArrayList<>();
			try {
				// Asks for at most two candidates; an IOException is logged and leaves the empty
				// list in place.
				addresses = gcd.getFromLocation(loc.latitude, loc.longitude, 2);
			} catch (IOException e) {
				L.e(e);
			}

			if (addresses != null && addresses.size() > 0) {
				boolean found = false;
				// Picks the first candidate that has a postal code, and otherwise falls back to
				// the first one.
				for (Address addr : addresses) {
					if (addr.getPostalCode() != null) {
						address = addr;
						found = true;
						break;
					}
				}
				if (!found) {
					address = addresses.get(0);
				}
			}
		}
		return address;
	}

}
