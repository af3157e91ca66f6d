/*
 * Row view showing a key and value text pair. bind copies both strings into two text views that
 * SimpleDebugInfoItemView_ looks up after inflation, so bind needs those lookups done first.
 */
package de.tellero.carnet.app.debug.ui;

import android.content.Context;
import android.widget.TextView;

import de.tellero.carnet.app.debug.model.DebugInfoItem;
import de.tellero.carnet.app.debug.model.SimpleDebugInfoItem;

public class SimpleDebugInfoItemView extends DebugInfoItemView {

    TextView tvKey;
    TextView tvValue;

    public SimpleDebugInfoItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void bind(DebugInfoItem debugInfoitem) {
        // Throws ClassCastException if paired with an item that is not a SimpleDebugInfoItem; the
        // adapter avoids this by matching view type 2.
        SimpleDebugInfoItem item = (SimpleDebugInfoItem) debugInfoitem;
        tvKey.setText(item.key);
        tvValue.setText(item.value);
    }
}
