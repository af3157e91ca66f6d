/*
 * Shows a vTAN entry screen with a countdown, refreshed once per second, whose deadline comes from
 * evreZaManager.getLastSyncTime(). onResume starts the countdown and attaches the input callback,
 * and onPause removes both. A completed vTAN is posted as StartVTanCheck without an invitation
 * flag. When the deadline passes, the user gets an in-app notice and the parent
 * PermissionMainFragment goes back to its main key screen.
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
import de.tellero.carnet.app.utils.FormatUtils;

import app.evreza.dialogs.KeyDialogs;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class EvreZaVTanEntryFragment extends EvreZaSetupBaseFragment implements EnterVTanView.EnterVTanViewCallback {

    public static final String TAG = EvreZaVTanEntryFragment.class.getSimpleName();

    TextView tvFindVTanMoreInfo;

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

            // This value is used as the expiry deadline, and null stops the countdown without
            // posting it again.
            DateTime vTanReqTime = evreZaManager.getLastSyncTime();
            if (vTanReqTime == null) {
                return;
            }

            // The deadline minus the current time gives the remaining milliseconds; for example, a
            // deadline 5000 ms ahead gives 5000. A result below zero counts as expired, while
            // exactly zero is still shown.
            long expiration = vTanReqTime.minus(DateTime.now().getMillis()).getMillis();

            if (expiration < 0) {
                InAppNotification.create(R.string.MSG_Short_DKY_vTAN_Expired, R.string.MSG_Long_DKY_vTAN_Expired).post();
                // Clears any queued tick, so nothing runs after leaving this screen.
                handler.removeCallbacks(runnable);
                ((PermissionMainFragment) getParentFragment()).showMainFragmentForDky();
                return;
            }
            Pair<String, Integer> formattedExpirationTime = FormatUtils.timeUnitValuePair(expiration, true);
            tvVTanExpiration.setText(stringFormatter.getString(R.string.DKY_Label_TANExpiration, getString(formattedExpirationTime.second), formattedExpirationTime.first));
            handler.postDelayed(runnable, 1000);
        }
    };

    @Override
    public boolean handleBackPress() {
        showAbortSetupDialog();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every onStart with the current vehicle, so it repeats each time the fragment
        // becomes visible again.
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
        // Because the callback is detached, input finished while the fragment is paused does not
        // produce a StartVTanCheck event.
        enterVTanView.setCallback(null);
        super.onPause();
    }

    void additionalVTanInformation() {
        // Delegates to openLink from the base class.
        openLink();
    }

    @Override
    public void onVTanInputComplete(String vTan) {
        enterVTanView.resetView();
        EventBus.getDefault().post(new EvreZaEvents.StartVTanCheck(vTan));
    }
}
