/*
 * Classifies a Google Maps URL by one path segment. parseUrl picks the segment and returns LAT_LNG
 * with a LatLng when it is a bare coordinate pair. Otherwise it scans the whole URL for a feature
 * id pair and returns FT_ID with the last one found, then falls back to FALLBACK_TEXT with the
 * segment text, or to INVALID. The type of content depends on resultType, so callers must check
 * resultType before casting content.
 */
package de.tellero.carnet.app.utils;

import com.google.android.m4b.maps.model.LatLng;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GoogleMapsUrlParser {
	private static final Pattern FTID_PATTERN = Pattern.compile("0[xX][0-9a-fA-F]+:0[xX][0-9a-fA-F]+");
	/**
	 * Used with matches(), so the whole segment must be the pair. Pattern
	 * "-?\d{1,3}\.\d+" allows up to three integer digits per coordinate.
	 */
	private static final Pattern LATLNG_PATTERN = Pattern.compile("-?\\d{1,3}\\.\\d+,-?\\d{1,3}\\.\\d+");

	public enum ResultType {
		FT_ID, LAT_LNG, FALLBACK_TEXT, INVALID,
	}

	/**
	 * Content is a LatLng for LAT_LNG and a String for FT_ID and FALLBACK_TEXT; it stays null for
	 * INVALID.
	 */
	public static final class GoogleMapsParserResult<T> {
		public ResultType resultType;
		public T content;

		public GoogleMapsParserResult(final ResultType resultType) {
			this.resultType = resultType;
		}

		GoogleMapsParserResult(final ResultType resultType, final T content) {
			this.resultType = resultType;
			this.content = content;
		}
	}

	public static GoogleMapsParserResult parseUrl(final String url) {
		final String[] urlParts = url.split("/");
		// Needs at least two parts after splitting on '/', or the index throws. split drops
		// trailing empty parts, so a trailing slash changes which part is taken.
		String workingPart = urlParts[urlParts.length - 2];

		// For ".../place/Berlin/@52.52,13.40,12z/data=x" the second-to-last part is the '@'
		// viewport, so "Berlin" is used instead; it is no coordinate pair, so the result is an
		// FT_ID found in the URL or FALLBACK_TEXT "Berlin".
		if (workingPart.startsWith("@")) {
			workingPart = urlParts[urlParts.length - 3];
		}

		// An empty part, as from a doubled slash, skips the coordinate and text cases and can only
		// give FT_ID or INVALID.
		if (workingPart != null && !workingPart.isEmpty()) {
			final boolean isLatLng = isLatLngString(workingPart);

			if (isLatLng) {
				final ResultType resultType = ResultType.LAT_LNG;
				final String[] latAndLng = workingPart.split(",");
				final double lat = Double.parseDouble(latAndLng[0]);
				final double lng = Double.parseDouble(latAndLng[1]);
				final LatLng latLng = new LatLng(lat, lng);

				return new GoogleMapsParserResult<>(resultType, latLng);
			} else {
				final String ftId = extractLastFtIdFromUrl(url);

				if (ftId != null) {
					final ResultType resultType = ResultType.FT_ID;
					return new GoogleMapsParserResult<>(resultType, ftId);
				} else {
					final ResultType resultType = ResultType.FALLBACK_TEXT;
					return new GoogleMapsParserResult<>(resultType, workingPart);
				}
			}
		} else {
			final String ftId = extractLastFtIdFromUrl(url);

			if (ftId != null) {
				final ResultType resultType = ResultType.FT_ID;
				return new GoogleMapsParserResult<>(resultType, ftId);
			} else {
				return new GoogleMapsParserResult<>(ResultType.INVALID);
			}
		}
	}

	private static String extractLastFtIdFromUrl(final String url) {
		final Matcher matcher = FTID_PATTERN.matcher(url);

		String lastFoundFtId = null;

		// Every match is visited and the last one kept, so with several ids in the URL the one
		// nearest the end wins; no match leaves null.
		while (matcher.find()) {
			lastFoundFtId = matcher.group();
		}

		return lastFoundFtId;
	}

	public static boolean isLatLngString(final String latLng) {
		final Matcher matcher = LATLNG_PATTERN.matcher(latLng);
		return matcher.matches();
	}
}
