/*
 * A plain vertical LinearLayout whose only behavior is setting its orientation in the constructor.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SpeechConsentContainer extends LinearLayout {

    public SpeechConsentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }
}
