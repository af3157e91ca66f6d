/*
 * Fills the icon column beside the tour data list. Each row is an EditRouteLegView showing just
 * the leg's flag icon with its data part hidden, and rows are in reverse leg order.
 */
package de.tellero.carnet.app.navi;

import android.content.Context;
import android.view.View;

import de.tellero.carnet.app.base.adapter.RecyclerViewAdapterBase;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.navi.ui.EditRouteLegView;
import de.tellero.carnet.app.navi.ui.EditRouteLegView_;

import java.util.List;

public class EditTourIconAdapter extends RecyclerViewAdapterBase {
	Context context;
	private List<RouteLeg> legs;

	@Override
	public View onCreateItemView(int viewType) {
		return EditRouteLegView_.build(context);
	}

	@Override
	public void onBindItemView(View v, int position) {
		final EditRouteLegView editTourLegView = (EditRouteLegView) v;
		// With null legs the count is 0, so no rows are bound in that case anyway.
		if (legs != null) {
			// The list shows the legs in reverse order
			editTourLegView.routeLeg = legs.get(getCount() -1 -  position);
			editTourLegView.ivFlag.setImageResource(editTourLegView.routeLeg.getDestination()
					.getSplitviewRouteIconResId());
			// Only the flag is shown here, and the data part is left to the other list.
			editTourLegView.dataContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public int getCount() {
		return legs == null ? 0 : legs.size();
	}

	@Override
	public int getViewTypeOfItem(int position) {
		return 0;
	}

	public void setLegs(List<RouteLeg> legs) {
		this.legs = legs;
		// Refreshes every row, since any list may replace the old one.
		notifyDataSetChanged();
	}
}
