/*
 * One history row with a state icon, a title and a top divider, filled in by bind after
 * EvreZaActivityItem_ has bound the views.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.ui.model.HistoryItem;
import de.tellero.carnet.app.main.ui.DividerView;

/**
 * The EvreZaActivity element represents the MMI element list item with DKY reporting shared key activity and the name of the item
 */
public class EvreZaActivityItem extends LinearLayout {

    @SuppressWarnings({"unused"})
    ImageView ivDkyState;

    @SuppressWarnings({"unused"})
    TextView tvAlias;

    @SuppressWarnings({"unused"})
    DividerView topDivider;

    public EvreZaActivityItem(final Context context) {
        super(context);
    }

    /**
     * The first row hides its top divider; other rows leave it as the layout set it.
     */
    public final void bind(HistoryItem historyItem, boolean isFirstItem) {
        if (isFirstItem) {
            topDivider.setVisibility(GONE);
        }

        // ACTIVE and SHARED_ACTIVE share one icon, and every other state gets the second one. A
        // null state throws NullPointerException in this switch.
        switch (historyItem.activationState) {
            case ACTIVE:
            case SHARED_ACTIVE:
                ivDkyState.setImageResource(R.drawable.icn_evreza_c01);
                break;
            default:
                ivDkyState.setImageResource(R.drawable.icn_evreza_c02);
                break;
        }
        tvAlias.setText(historyItem.title);
    }
}
