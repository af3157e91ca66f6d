/*
 * Checkable text view variant with no behaviour of its own; CenteredCheckableTextView_ supplies
 * its layout and bindings.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CenteredCheckableTextView extends CheckableTextView {
    public CenteredCheckableTextView(final Context context, final AttributeSet attr) {
        super(context, attr);
    }
}
