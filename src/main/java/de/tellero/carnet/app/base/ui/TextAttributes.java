package de.tellero.carnet.app.base.ui;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Bundles attributes that can be applied to a textfield.
 */
public final class TextAttributes {

    public String text;
    /**
     * Resource ID of the color to be applied to the text. Pass -1 for not applying a color
     * (value > 0 needed to apply a color).
     */
    public int textColor;
    /**
     * The size of the text in pixels. -1 to not apply the size attribute (value > 0 needed to apply
     * the size).
     */
    public float textSize;

    /**
     * A colour or size of 0 or -1 is skipped, but the text is always applied.
     */
    public final void applyAttributes(TextView textView) {
        if (textColor > 0) {
            textView.setTextColor(textView.getResources().getColor(textColor));
        }

        if (textSize > 0) {
            // The unit is raw pixels, not sp, so the value is not scaled by the font size setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        textView.setText(text);
    }
}
