/*
 * Shows a row that saves a service-partner location as the preferred one. The row hides itself
 * when that feature is missing or the location is already saved. A caller passes the model to
 * init, which keeps it in sourceModel and styles the row. A later click calls savePsp, which saves
 * that stored model and posts events to switch to the vehicle tab and open the preferred-partner
 * screen. The manager and view fields are assigned by the subclass, so init may only run once the
 * row has been inflated and its views bound.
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
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment;
import de.tellero.carnet.app.psp.PreferredServicePartnerMainFragment_;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager;
import de.tellero.carnet.app.sync.DataSyncManager;

import org.greenrobot.eventbus.EventBus;

public class MoreSaveServicePartnerButton extends MoreButton {

    PreferredServicePartnerManager preferredServicePartnerManager;
    DataSyncManager dataSyncManager;

    TextView tvName;
    ImageView ivIcon;
    ImageView ivArrow;
    ProgressIndicatorView progressBar;

    private PreferredServicePartnerGeoModel sourceModel;

    public MoreSaveServicePartnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Relies on sourceModel having been set by an earlier init that made the row visible. The type
     * is forced to SERVICE_PARTNER before saving, so the model is stored with that type whatever
     * type it arrived with.
     */
    final void savePsp() {
        sourceModel.setType(GeoModel.GeoModelType.SERVICE_PARTNER);
        preferredServicePartnerManager.save(sourceModel);

        // navigate to PSP fragment
        EventBus.getDefault().post(new Main.SwitchToVehicleTabEvent());

        PreferredServicePartnerMainFragment fragment = PreferredServicePartnerMainFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, PreferredServicePartnerMainFragment.TAG));
    }

    public final void init(PreferredServicePartnerGeoModel model, int openSource) {
        if (preferredServicePartnerManager.hasNoPreferredServicePartnerFeature() || preferredServicePartnerManager.isSavedPreferredServicePartner(model)) {
            setVisibility(GONE);

        } else {
            sourceModel = model;
            setVisibility(VISIBLE);

            boolean updateUserProfileInProgress = preferredServicePartnerManager.isUpdateUserProfileInProgress();
            ivIcon.setImageResource(updateUserProfileInProgress ? R.drawable.icn_poi_garage_fav_c02 : R.drawable.icn_poi_garage_fav_c01);
            tvName.setTextColor(getContext().getColor(updateUserProfileInProgress ? R.color.grey300 : R.color.blue600));
            ivArrow.setImageResource(updateUserProfileInProgress ? R.drawable.icn_arrow_right_c02 : R.drawable.icn_arrow_right_c03);
            // Resets to the arrow on every call, so a row that was initialised with an openSource
            // of 2 and then reused does not keep showing the progress indicator.
            progressBar.setVisibility(View.GONE);
            ivArrow.setVisibility(View.VISIBLE);

            // show the progress indicator instead of the arrow
            if (openSource == 2) {
                ivArrow.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // disable button while the user profile update is in progress
            setEnabled(!updateUserProfileInProgress);
            setClickable(!updateUserProfileInProgress);
        }
    }
}
