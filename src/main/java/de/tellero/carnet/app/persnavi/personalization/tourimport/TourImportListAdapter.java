/*
 * Backs a list of tours, turning each Tour into a freshly built item view. Each view shows the
 * tour's name, a status line with last-modified date and time, and a summary of its stopovers.
 * setTours swaps in the list and notifies observers, and getView, getCount and getItem all read
 * that same list by position. context must be set before getView is called, because the item view
 * is built from it.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.persnavi.personalization.tourimport.ui.TourImportItemView;
import de.tellero.carnet.app.persnavi.personalization.tourimport.ui.TourImportItemView_;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class TourImportListAdapter extends BaseAdapter {

	Context context;
	
	private List<Tour> tours = new ArrayList<>();
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
        // convertView is ignored; every call builds a new item view.
        TourImportItemView itemView = TourImportItemView_.build(context);
        final Tour tourModel = tours.get(position);
		itemView.showOptions = true;
		itemView.model = tourModel;
		itemView.ivOptions.setVisibility(View.VISIBLE);
		itemView.oldName = tourModel.name;
		itemView.tvName.setText(itemView.oldName);

		// Both fall back to the no-data text when the tour has no last-modified value.
		String date = itemView.getContext().getString(R.string.VALUE_NO_DATA);
		String time = itemView.getContext().getString(R.string.VALUE_NO_DATA);
		if (tourModel.getLastModified() != null) {
			date = TourImportItemView.dateFormatter.print(tourModel.getLastModified());
			time = TourImportItemView.timeFormatter.print(tourModel.getLastModified());
		}

		// Statuses without a case leave the timestamp text unset.
		switch (FetchStatus.fromValue(tourModel.fetchStatus)) {
			case FETCH_PENDING:
				itemView.tvTimestamp.setText(itemView.stringFormatter.getString(R.string.Properties_DestHistory_Status_Waiting, date, time));
				break;
			case FETCH_DEACTIVATED:
				itemView.tvTimestamp.setText(itemView.stringFormatter.getString(R.string.Properties_DestHistory_Status_Saved, date, time));
				break;
			case FETCH_FAILED:
				itemView.tvTimestamp.setText(itemView.stringFormatter.getString(R.string.Properties_DestHistory_Status_Failed, date, time));
				break;
			case FETCH_SUCCEEDED:
				itemView.tvTimestamp.setText(itemView.stringFormatter.getString(R.string.Properties_DestHistory_Status_Sent, date, time));
				break;
			default:
				break;
		}

		List<Waypoint> stopovers = tourModel.getStopovers();
		int stopoverCount = stopovers.size();
		// No stopovers hides the via line, one shows its name, and two or more show the count; for
		// example, three stopovers fill the Via2Stopovers text with 3.
		if (stopoverCount == 0) {
			itemView.tvVia.setVisibility(View.GONE);
		} else if (stopoverCount == 1) {
			itemView.tvVia.setVisibility(View.VISIBLE);
			String stopoverName = stopovers.get(0).name;
			// Fall back to a generic label for unnamed stopovers
			String label = TextUtils.isEmpty(stopoverName)
					? itemView.getContext().getString(R.string.Splitview_Title_Stopover)
					: stopoverName;
			itemView.tvVia.setText(itemView.stringFormatter.getString(R.string.Navi_Label_Via1Stopover, label));
		} else {
			itemView.tvVia.setVisibility(View.VISIBLE);
			itemView.tvVia.setText(itemView.stringFormatter.getString(R.string.Navi_Label_Via2Stopovers, stopovers.size()));
		}

		// Every row but the last gets an indented divider: with three tours, positions 0 and 1
		// pass 0 < 2 and 1 < 2, while position 2 does not.
		itemView.setIndentDivider(position < tours.size() - 1);
		return itemView;
		
	}

	@Override
	public int getCount() {
		return tours.size();
	}

	final void setTours(final List<Tour> sets) {

		// The caller's list is kept by reference, not copied.
		this.tours = sets;
		
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(final int position) {
		return tours.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the id, so an id names a different tour after setTours reorders
		// the list.
		return position;
	}

}
