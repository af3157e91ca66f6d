/*
 * Turns the destinations from the destination manager into one flat row list for a RecyclerView
 * adapter. Each run of entries from the same month and year gets a month header, and the entries
 * without a last-change time share a single no-data header. updateAdapter rebuilds itemList
 * through generateItemsList, which sorts newest first and walks the entries once.
 * getViewTypeOfItem, onCreateItemView and onBindItemView all read itemList by position.
 * removeItems edits that same list in place, and drops a header once its month has no entries
 * left.
 */
package de.tellero.carnet.app.vehicle.poi.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import de.tellero.carnet.app.base.adapter.RecyclerViewAdapterBase;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.model.Destination;
import de.tellero.carnet.app.vehicle.poi.ui.DestinationBaseItemView;
import de.tellero.carnet.app.vehicle.poi.ui.DestinationItemView_;
import de.tellero.carnet.app.vehicle.poi.ui.DestinationMonthHeaderItemView_;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDateTime;

public class DestinationAdapter extends RecyclerViewAdapterBase {

	DataSyncManager dataSyncManager;

	DestinationManager destinationManager;

	Context context;

	/**
	 * Month names indexed by month of year minus one, so there must be at least twelve entries;
	 * month 1 reads months[0].
	 */
	String[] months;

	/**
	 * Label shown above the entries without a last-change time; containsNoDataHeader also searches
	 * for this text so that the header is added only once.
	 */
	String NO_DATA;

	/**
	 * Mixed rows of DestinationMonthHeaderViewModel and DestinationItemViewModel; an index in this
	 * list is the adapter position.
	 */
	private List<Object> itemList = new ArrayList<Object>();

	private boolean isInEditMode;

	@Override
	public final void onBindItemView(View view, int position) {

		DestinationBaseItemView itemView = (DestinationBaseItemView) view;
		// Each view gets the raw header or item model plus the edit flag and decides from those
		// how to draw itself.
		itemView.bind(itemList.get(position), isInEditMode);
	}

	@Override
	public final int getViewTypeOfItem(int position) {

		int viewType;
		if (itemList.get(position) instanceof DestinationItemViewModel) {
			// Items are type 2 and every other row, that is a header, is type 1; onCreateItemView
			// must use the same two numbers.
			viewType = 2;
		}
		else {
			viewType = 1;
		}
		return viewType;
	}

	@Override
	public final View onCreateItemView(int viewType) {

		switch (viewType) {
			case 1:
				return DestinationMonthHeaderItemView_.build(context);
			case 2:
				return DestinationItemView_.build(context);
			default:
				L.i("ViewType not defined in DestinationInfoAdapter");
				return null;
		}
	}

	@Override
	public final int getCount() {

		return itemList.size();
	}

	public final void setInEditMode(boolean inEditMode) {

		isInEditMode = inEditMode;
		// Rebinds every row so each view picks up the new edit flag; the list itself does not
		// change.
		notifyItemRangeChanged(0, itemList.size());
	}

	public final void updateAdapter() {
		// generate ItemsList
		List<Destination> destinations = destinationManager.getDestinations();

		// The whole list is replaced, so one full data-set change is signalled instead of per-row
		// events.
		itemList = generateItemsList(destinations);
		notifyDataSetChanged();
	}

	public final void removeItems(Collection<Destination> destinationsToRemove) {

		for (Destination destinationToRemove : destinationsToRemove) {

			Pair<Integer, DestinationItemViewModel> destinationToRemoveViewModelPair = getPositionAndViewModelOf(destinationToRemove);
			Integer position = destinationToRemoveViewModelPair.first;
			DestinationItemViewModel viewModelToRemove = destinationToRemoveViewModelPair.second;

			// A destination that is not in the list is skipped without any change.
			if (position == -1) {
				continue;
			}

			// Removes by object, then reports the index found above, which is the same row.
			itemList.remove(viewModelToRemove);
			notifyItemRemoved(position);

			// After the removal, position points at the row that followed, so isMonthEmpty sees
			// the row before and the row after the gap. Example: [header A, x, header B, y];
			// removing x leaves [header A, header B, y], isMonthEmpty(1) is true and header A at 0
			// goes too. The position != 0 check keeps position - 1 in range.
			if (position != 0 && isMonthEmpty(position)) {
				itemList.remove(position - 1);
				notifyItemRemoved(position - 1);
			}
			// Rebinds all remaining rows after each removal, because the indices behind the
			// removed rows have shifted.
			notifyItemRangeChanged(0, itemList.size());
		}
	}

	/**
	 * Matches by reference, not by equals, so only the very Destination object held in the list is
	 * found; returns (-1, null) when none matches.
	 */
	private Pair<Integer, DestinationItemViewModel> getPositionAndViewModelOf(Destination destinationToRemove) {

		for (int i = 0; i < itemList.size(); i++) {
			Object item = itemList.get(i);
			if (item instanceof DestinationItemViewModel) {
				DestinationItemViewModel viewModel = (DestinationItemViewModel) item;
				if (viewModel.destination == destinationToRemove) {
					return new Pair<Integer , DestinationItemViewModel>(i, viewModel);
				}
			}
		}
		return new Pair<Integer , DestinationItemViewModel>(-1, null);
	}

	private List<Object> generateItemsList(List<Destination> destinations) {

		List<Object> itemList = new ArrayList<Object>();

		// Sorts the caller's list in place, newest first with undated entries at the end. The loop
		// relies on this: undated entries never sit between dated ones, and lastDateTime always
		// belongs to the previous dated entry.
		Collections.sort(destinations, Destination.newestFirstComparator());

		LocalDateTime lastDateTime = null;
		for (int i = 0; i < destinations.size(); i++) {
			Destination destination = destinations.get(i);
			if (destination.getLastChange() != null) {
				addDestinationMonthHeaderIfNeeded(itemList, destination, lastDateTime, i);
				addDestinationItemView(destinations, itemList, destination, i);
				// Only dated entries update lastDateTime; undated ones go under the no-data header
				// instead.
				lastDateTime = destination.getLastChange();
			}
			else {
				addNoDataList(itemList, destination);
			}
		}
		return itemList;
	}

	private boolean isMonthEmpty(int position) {

		if (position > 0) {
			Object previousitem = itemList.get(position - 1);

			// position equal to the list size means the removed row was the last one, so only the
			// row before it is checked.
			if (position < itemList.size()) {
				Object nextItem = itemList.get(position);
				// if item is between two headers month is empty
				if (previousitem instanceof DestinationMonthHeaderViewModel
						&& nextItem instanceof DestinationMonthHeaderViewModel) {
					return true;
				}
			}
			else {
				// if item is the last
				if (previousitem instanceof DestinationMonthHeaderViewModel) {
					return true;
				}
			}
		}

		return false;
	}

	private void addDestinationMonthHeaderIfNeeded(List<Object> itemList, Destination destination, LocalDateTime lastDateTime, int position) {

		int currentMonthOfYear = destination.getLastChange().getMonthOfYear();
		int currentYear = destination.getLastChange().getYear();
		// The first entry always gets a header with isFirst true; setting lastDateTime to its own
		// time makes the check below false, so no second header follows.
		if (position == 0) {
			lastDateTime = destination.getLastChange();
			// Example: a last change in month 3 of year Y gives the label months[2] + " " + Y.
			itemList.add(new DestinationMonthHeaderViewModel(months[currentMonthOfYear - 1] + " " + currentYear));
		}

		// A later header is added when the month or year differs from that of the previous dated
		// entry.
		if (lastDateTime != null && (lastDateTime.getMonthOfYear() != destination.getLastChange().getMonthOfYear()
				|| lastDateTime.getYear() != currentYear)) {
			itemList.add(new DestinationMonthHeaderViewModel(months[currentMonthOfYear - 1] + " " + currentYear, false));
		}
	}

	private void addDestinationItemView(List<Destination> destinations, List<Object> itemList, Destination destination, int position) {

		// isLastOfMonth is true only for the final entry, or when the next entry has a last-change
		// time in another month or year; otherwise it is false.
		boolean isLastItem = (position == destinations.size() - 1);
		if (isLastItem) {
			itemList.add(new DestinationItemViewModel(destination));
		}
		else {
			Destination nextDestination = destinations.get(position + 1);
			if (nextDestination.getLastChange() != null
					&& (nextDestination.getLastChange().getMonthOfYear() != destination.getLastChange().getMonthOfYear()
					|| nextDestination.getLastChange().getYear() != destination.getLastChange().getYear())) {
				itemList.add(new DestinationItemViewModel(destination));
			}
			else {
				// more items of the same month follow
				itemList.add(new DestinationItemViewModel(destination, false));
			}
		}
	}

	private void addNoDataList(List<Object> itemList, Destination destination) {

		// Sorting puts the undated entries at the end, so this header is added once, before the
		// first of them.
		if (!containsNoDataHeader(itemList)) {
			itemList.add(new DestinationMonthHeaderViewModel(NO_DATA, false));
		}
		// Undated items always get isLastOfMonth false.
		itemList.add(new DestinationItemViewModel(destination, false));
	}

	private boolean containsNoDataHeader(List<Object> itemList) {

		for (Object item : itemList) {
			if (item instanceof DestinationMonthHeaderViewModel) {
				String date = ((DestinationMonthHeaderViewModel) item).date;
				// Compares with NO_DATA by value, also when either side is null.
				if (date == null ? NO_DATA == null : date.equals(NO_DATA)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Inner, non-static class; date holds the header text, a month name with year or NO_DATA, and
	 * isFirst is true only for the one-argument constructor used for the top header.
	 */
	public final class DestinationMonthHeaderViewModel {

		public String date;
		public boolean isFirst;

		DestinationMonthHeaderViewModel(String month) {

			date = month;
			isFirst = true;
		}

		DestinationMonthHeaderViewModel(String month, boolean isFirst) {

			this.date = month;
			this.isFirst = isFirst;
		}

	}

	/**
	 * isLastOfMonth defaults to true; the two-argument constructor sets it false where more items
	 * of the same month follow or the entry is undated.
	 */
	public final class DestinationItemViewModel {

		public Destination destination;
		public boolean isLastOfMonth;

		DestinationItemViewModel(Destination destination) {

			this.destination = destination;
			isLastOfMonth = true;
		}

		DestinationItemViewModel(Destination destination, boolean isLastOfMonth) {

			this.destination = destination;
			this.isLastOfMonth = isLastOfMonth;
		}

	}
}
