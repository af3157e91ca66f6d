/*
 * Edit entry for a saved preferred service partner. init shows or hides the entry for a given
 * partner model. While a user-profile update runs, it switches the icon, text colour and arrow to
 * their update-in-progress variants and disables the view. The static onButtonClick switches to
 * the vehicle tab, shows the preferred-service-partner main fragment, then posts a sticky request
 * to open its edit screen. The views and the manager are filled in by
 * MoreEditServicePartnerButton_, so init must run after inflation.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.psp.PreferredServicePartnerEvents;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;

import org.greenrobot.eventbus.EventBus;

public class MoreEditServicePartnerButton extends MoreButton {

    ImageView ivIcon;
    TextView tvName;
    ProgressIndicatorView progressBar;
    ImageView ivArrow;

    PreferredServicePartnerManager preferredServicePartnerManager;


    public MoreEditServicePartnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }


    /**
     * Precondition: onFinishInflate has already bound the views. pspContext only decides between
     * showing the arrow and showing the progress bar.
     */
    public final void init(final PreferredServicePartnerGeoModel geoModel, final int pspContext) {
        // Hidden when the feature is missing or the model is not a saved preferred partner; the
        // early return skips all view updates.
        if (preferredServicePartnerManager.hasNoPreferredServicePartnerFeature()
            || !preferredServicePartnerManager.isSavedPreferredServicePartner(geoModel)) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // One flag drives icon, text colour, arrow, enabled and clickable. For example, when it is
        // true the view gets icn_edit_c02, grey300 text, the c02 arrow, and is disabled.
        final boolean isUpdateUserProfileInProgress = preferredServicePartnerManager.isUpdateUserProfileInProgress();
        final int iconUpdateInProgress = R.drawable.icn_edit_c02;
        final int iconNormal = R.drawable.icn_edit_c01;
        ivIcon.setImageResource(isUpdateUserProfileInProgress ? iconUpdateInProgress : iconNormal);
        tvName.setTextColor(getContext().getColor(isUpdateUserProfileInProgress ? R.color.grey300 : R.color.blue600));
        ivArrow.setImageResource(isUpdateUserProfileInProgress ? R.drawable.icn_arrow_right_c02 : R.drawable.icn_arrow_right_c03);

        // Resets to arrow shown and progress hidden first, so a repeated init with another
        // pspContext does not keep the old state.
        progressBar.setVisibility(View.GONE);
        ivArrow.setVisibility(View.VISIBLE);
        // Only pspContext 2 swaps the arrow for the progress bar; every other value keeps the
        // arrow.
        if (pspContext == 2) {
            ivArrow.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        setEnabled(!isUpdateUserProfileInProgress);
        setClickable(!isUpdateUserProfileInProgress);
    }


    public static void onButtonClick() {
        EventBus.getDefault().post(new Main.SwitchToVehicleTabEvent());
        final PreferredServicePartnerMainFragment fragment = PreferredServicePartnerMainFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, PreferredServicePartnerMainFragment.TAG));
        // Posted sticky after the fragment is requested, so a subscriber that registers later
        // still receives the event with value 1.
        EventBus.getDefault().postSticky(new PreferredServicePartnerEvents.ShowEditServicePartnerFragmentEvent(1));
    }

}
