package de.tellero.carnet.app.menu.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.ui.DividerView;

/**
 * One row of a bottom sheet menu: an icon, the label and an optional icon on the right, above a divider.
 */
public class BottomSheetMenuItemView extends LinearLayout {

    public ImageView ivIcon;

    public ImageView ivOptionalIcon;

    public TextView tvMenuLabel;

    public DividerView divider;

    public BottomSheetMenuItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
