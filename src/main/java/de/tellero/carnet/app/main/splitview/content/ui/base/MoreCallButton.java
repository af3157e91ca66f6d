/*
 * A vertical more-menu button that, once initMoreCallButtonWith has set its click handler, opens
 * the phone dialer with the given number already filled in.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MoreCallButton extends MoreButton {
    public MoreCallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void initMoreCallButtonWith(final CharSequence number) {
        setOnClickListener(v -> {
            // The number is appended as it is to a tel: URI, and ACTION_DIAL only shows the dialer
            // without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
            getContext().startActivity(intent);
        });
    }
}
