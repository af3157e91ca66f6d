/*
 * Shows the vTAN entry screen used in the key setup flow, with a live countdown to the vTAN expiry
 * held by evreZaUiManager. onResume starts the once-per-second runnable and attaches this fragment
 * as the EnterVTanView callback, and onPause detaches both, so ticks and input callbacks arrive
 * only while the fragment is resumed. A completed entry is passed on by posting StartVTanCheck on
 * the default EventBus together with the isInvitation flag. When the vTAN expires, the user gets
 * an in-app notice and the parent PermissionMainFragment goes back to its main key screen.
 */
package de.tellero.carnet.app.evreza;

import android.os.Handler;
import android.util.Pair;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.ui.EnterVTanView;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.FormatUtils;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class EvreZaVTan1InputFragment extends EvreZaSetupBaseFragment implements EnterVTanView.EnterVTanViewCallback {

    public static final String TAG = EvreZaVTan1InputFragment.class.getSimpleName();

    /**
     * Stays false unless the fragment arguments carry an isInvitation value, and it is forwarded
     * unchanged with every StartVTanCheck event.
     */
    boolean isInvitation = false;

    EnterVTanView enterVTanView;
    TextView tvVTanExpiration;
    private Handler handler = new Handler();

    @Override
    protected void init() {
        super.init();
    }

    // Refreshes the vTAN expiration countdown once per second until it runs out
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            DateTime vTanExpiration = evreZaUiManager.getVTanExpiration();
            // With no expiry time the runnable returns without posting itself again, so the
            // countdown stops until the next onResume starts it.
            if (vTanExpiration == null) {
                return;
            }
            // Subtracting the current time from the expiry instant gives the remaining
            // milliseconds; for example, an expiry at now plus 90000 gives 90000, and any negative
            // result means the vTAN has lapsed.
            long expiration = vTanExpiration.minus(DateTime.now().getMillis()).getMillis();
            if (expiration < 0) {
                InAppNotification.create(R.string.MSG_Short_DKY_vTAN_Expired, R.string.MSG_Long_DKY_vTAN_Expired).post();
                handler.removeCallbacks(runnable);
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                return;
            }
            Pair<String, Integer> formattedExpirationTime = FormatUtils.timeUnitValuePair(expiration, true);
            // The second element of the pair is read as a string resource for the time unit, and
            // the first is the number shown.
            tvVTanExpiration.setText(stringFormatter.getString(R.string.DKY_Label_TANExpiration, getString(formattedExpirationTime.second), formattedExpirationTime.first));
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    public boolean handleBackPress() {
        showAbortSetupDialog();
        // Returning true consumes the back press, so the abort dialog is the only result.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        KeyDialogs.showDisabledFeatureDialog(getContext(), dataSyncManager.getCurrentVehicle());
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(runnable);
        enterVTanView.setCallback(this);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(runnable);
        enterVTanView.setCallback(null);
        super.onPause();
    }

    public @Override void onVTanInputComplete(String vTan) {
        // The entered digits are cleared before posting, so coming back to this screen shows an
        // empty field.
        enterVTanView.resetView();
        EventBus.getDefault().post(new EvreZaEvents.StartVTanCheck(vTan, isInvitation));
    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showCancelButton(new ToolbarEvent.MainCancelButtonClickEvent())
                .showTitle(getString(R.string.DKY_Topbar_Create));
        EventBus.getDefault().post(event);
    }
}
