/*
 * Row view for section titles. It stacks its children vertically, fills the parent's width and
 * leaves 16 dp of space above the title. bind copies the title text from the header item.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.debug.model.DebugInfoHeaderItem;
import de.tellero.carnet.app.debug.model.DebugInfoItem;

public class HeaderDebugInfoItemView extends DebugInfoItemView {

    /**
     * Null until HeaderDebugInfoItemView_.onViewChanged looks it up after inflation, so bind must
     * not run before that.
     */
    TextView tvListHeader;

    public HeaderDebugInfoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Converts 16 dp to pixels using the screen density, e.g. density 2.75 gives 44 px. The
        // int cast truncates, so density 1.33 gives 21 px rather than 21.28.
        int pixels = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pixels, 0, 0);
    }


    @Override
    public void bind(DebugInfoItem debugInfoItem) {
        DebugInfoHeaderItem headerItem = (DebugInfoHeaderItem) debugInfoItem;
        tvListHeader.setText(headerItem.header);
    }
}
