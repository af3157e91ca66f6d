/*
 * More-menu entry for removing the saved preferred service partner. init is called with the
 * partner's model and a tab context. It either hides the entry or shows it with its icon, text
 * colour, progress indicator and enabled state set from the partner manager.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;

public class MoreDeleteServicePartnerButton extends MoreButton {

    PreferredServicePartnerManager preferredServicePartnerManager;

    ImageView ivIcon;

    TextView tvName;

    ProgressIndicatorView progressBar;

    public MoreDeleteServicePartnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void init(final PreferredServicePartnerGeoModel geoModel, int tabContext) {
        // hide button if psp is not supported or the partner is not the saved one
        if (preferredServicePartnerManager.hasNoPreferredServicePartnerFeature() ||
                !preferredServicePartnerManager.isSavedPreferredServicePartner(geoModel)) {
            // Returning right after hiding leaves the icon, colour and enabled state as they were.
            setVisibility(GONE);

            return;
        }
        setVisibility(VISIBLE);

        // While a profile update runs, the text turns grey and the entry is neither enabled nor
        // clickable; otherwise the text is blue and the entry is active.
        boolean disableMainButton = preferredServicePartnerManager.isUpdateUserProfileInProgress();

        int iconRes = R.drawable.icn_poi_garage_fav_delete_c01;
        ivIcon.setImageResource(iconRes);

        tvName.setTextColor(getContext()
                .getColor(disableMainButton ? R.color.grey300 : R.color.blue600));

        // The progress bar depends only on tabContext, regardless of a running update: 3 shows it,
        // and 0 hides it.
        progressBar.setVisibility(tabContext == 3 ? VISIBLE : GONE);

        setEnabled(!disableMainButton);
        setClickable(!disableMainButton);
    }

}
