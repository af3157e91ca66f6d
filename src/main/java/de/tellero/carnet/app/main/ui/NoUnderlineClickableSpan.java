package de.tellero.carnet.app.main.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable text part drawn in the link colour but without the underline.
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
