/*
 * Row view for the select dialog: a label, a check-mark image and a divider, laid out vertically
 * over a selector background. Its three view fields stay null until BaseSelectDialogItemView_
 * inflates the layout and binds them, so the setters only work on instances built there.
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

public class BaseSelectDialogItemView extends LinearLayout {

    TextView textLabel;

    ImageView checkbox;

    DividerView divider;


    public BaseSelectDialogItemView(Context context) {
        super(context);

        this.setOrientation(VERTICAL);
        this.setBackground(ContextCompat.getDrawable(context, R.drawable.a_default_background_selector));

    }

    public void setTextLabel(String label) {
        textLabel.setText(label);
    }

    /**
     * INVISIBLE rather than GONE keeps the image's space, so labels stay aligned whether checked
     * or not; a checked row also switches to the medium text style.
     */
    public void setChecked(boolean check) {
        if (check) {
            checkbox.setVisibility(VISIBLE);
            textLabel.setTextAppearance(getContext(), R.style.dialogItemMedium);
        } else {
            checkbox.setVisibility(INVISIBLE);
            textLabel.setTextAppearance(getContext(), R.style.dialogItemRegular);
        }
    }

    public final void showDivider(boolean showDivider) {
        if (showDivider) {
            divider.setVisibility(VISIBLE);
            divider.setIndentDivider(true);
        } else {
            // INVISIBLE keeps the divider's height, so the last row is as tall as the others.
            divider.setVisibility(INVISIBLE);
        }
    }



}
