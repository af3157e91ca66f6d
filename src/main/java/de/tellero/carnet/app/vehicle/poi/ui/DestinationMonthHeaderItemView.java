/*
 * Month header row of the destination list that shows the model's date text in a HeadlineView. The
 * first header wraps its content height while later headers get a fixed height, and tvMonth must
 * be set before bind.
 */
package de.tellero.carnet.app.vehicle.poi.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.vehicle.poi.adapter.DestinationAdapter;

public class DestinationMonthHeaderItemView extends DestinationBaseItemView<DestinationAdapter.DestinationMonthHeaderViewModel> {

    HeadlineView tvMonth;

    @Override
    public final void bind(DestinationAdapter.DestinationMonthHeaderViewModel model, boolean isInEditMode) {
        // The first header wraps its content height; every later header is a fixed 53dp.
        if (model.isFirst) {
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            setDefaultLayoutParams();
        }
        tvMonth.setText(model.date);
    }

    public DestinationMonthHeaderItemView(Context context) {
        super(context);
    }

    final void setDefaultLayoutParams() {
        // Converts 53dp to pixels for the display density and truncates the result to an int; at a
        // density of 3.0 this gives 159 px.
        int height = (int) LayoutUtils.convertDPToPixel(getContext(), 53f);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

}
