package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.login.event.LoginProcess;
import de.tellero.carnet.app.account.login.ui.LoginSplashScreen;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.VehicleFeatureContainer;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Welcome screen at the end of vehicle enrollment: it holds the view and manager fields that a
 * subclass fills in, sets the toolbar, blocks back navigation and reacts to two sticky bus events.
 * Its subscriptions last only from onResume to onPause. A login error cancels the enrollment, and
 * vehicle metadata that arrives is handed to the progress view.
 */
public class EnrollmentWelcomeFragment extends BaseFragment {

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = EnrollmentWelcomeFragment.class.getSimpleName();

    /**
     * Comes from the fragment arguments; when true, the screen uses the already-enrolled welcome
     * text.
     */
    boolean alreadyEnrolled;

    ScrollView welcomeLayoutContainer;
    TextView welcomeLabel;
    TextView congratulationsLabel;
    TextView tvVehicleName;
    ImageView ivCarImage;
    TextView btnFinish;
    VehicleFeatureContainer vehicleFeatureContainer;
    LoginSplashScreen progressView;

    DebugPreferences_ debugPreferences;

    AccountManager accountManager;
    Demonstrator demonstrator;
    ImageManager imageManager;
    VehicleEnrollmentManager enrollmentManager;
    PersonalizationManager personalizationManager;

    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(getString(R.string.EM_Nav_Welcome));
        // The toolbar progress follows progressView's visibility at call time, so this must be
        // called again after that visibility changes, as the finish click does.
        if (progressView.getVisibility() == View.VISIBLE) {
            toolbarEvent.showProgress();
        }
        EventBus.getDefault().post(toolbarEvent);
    }

    @Override
    public boolean handleBackPress() {
        // Reports the back press as handled in every case.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events therefore only reach a resumed fragment; on registration, EventBus hands over the
        // latest sticky event of each subscribed type that was posted earlier.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(LoginProcess.LoginErrorEvent event) {
        // Removing the sticky event first keeps it from being delivered again at the next
        // registration, for example after the fragment resumes.
        EventBus.getDefault().removeStickyEvent(event);
        enrollmentManager.cancelEnrollmentProcess(true, false);
    }

    @SuppressWarnings("WeakerAccess")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EnrollmentProcess.VehicleMetadataAvailable event) {
        // Removed for the same reason, so the metadata is applied once; progressView is already
        // bound here, because views are bound in onViewCreated, which comes before onResume.
        EventBus.getDefault().removeStickyEvent(event);
        progressView.setDataLoadingState(event.vehicleMetadata);
    }

}
