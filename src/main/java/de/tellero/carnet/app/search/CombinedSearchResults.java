/*
 * Builds one flat result list from several groups of search hits, taking at most `limit` items
 * from each group in the order the groups are appended. The cap applies per group, not to the
 * whole list.
 */
package de.tellero.carnet.app.search;

import static de.tellero.carnet.app.utils.Preconditions.checkArgumentNotNull;

import com.google.common.base.Preconditions;

import de.tellero.carnet.app.main.search.model.GeoModel;

import java.util.ArrayList;
import java.util.List;

final class CombinedSearchResults {

	private final int limit;
	final List<GeoModel> result = new ArrayList<GeoModel>();

	CombinedSearchResults() {
		// With the default cap of 5, appending a group of 8 adds its first 5 items, and a group of
		// 2 adds both. Eight groups can give up to 40 results.
		this(5);
	}

	CombinedSearchResults(int limit) {
		Preconditions.checkArgument(limit > 0, "Argument >limit< must be greater than zero! Got: %s", limit);
		this.limit = limit;
	}

	final CombinedSearchResults appendGroup(List<? extends GeoModel> group) {
		checkArgumentNotNull(group, "Argument >group< must not be null!");

		int groupLimitCounter = 0;
		for (final GeoModel source : group) {
			checkArgumentNotNull(source, "Argument >group< must not contain null elements! Got: " + group);
			result.add(source);

			groupLimitCounter++;
			// Stops once `limit` items from this group have been added. Elements past the cap are
			// neither checked nor copied, so a null element there goes unnoticed.
			if (groupLimitCounter >= limit) {
				break;
			}
		}

		// for fluent interface
		return this;
	}

}
