/*
 * Declares the fields of a result view: an icon, a title, a container, two clickable texts, a
 * string formatter and a manager. It sets none of them; EligibilityResultView_ inflates the layout
 * and fills them.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.utils.StringFormatter;

public class EligibilityResultView extends LinearLayout {


    ImageView icon;

    LinearLayout notFullyContainer;

    TextView title;

    ClickableTextView infoMessageNotFully;

    ClickableTextView resultText;

    StringFormatter stringFormatter;
    EvreZaManager5 evreZaUiManager;

    public EligibilityResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
