package de.tellero.carnet.app.base.ui.dialog.helper;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import de.tellero.carnet.app.utils.L;

/**
 * Extend this class to enable clickable links in textViews
 */
public class BaseClickableSpan extends ClickableSpan {

	@Override
	public void onClick(View widget) {
		// Subclasses are expected to override this; the default does nothing but log an error.
		L.e("onClick in ClickableSpan has to be overwritten by using class");
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Overwrite span style to remove the underlined style of link
		ds.setUnderlineText(false);
	}

}
