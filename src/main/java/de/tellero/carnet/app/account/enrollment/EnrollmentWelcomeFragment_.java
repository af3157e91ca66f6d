/*
 * Fills in EnrollmentWelcomeFragment's fields and sets up its welcome screen. onCreate reads the
 * optional alreadyEnrolled argument and creates the preferences and managers before the parent's
 * onCreate. onCreateView inflates the welcome layout unless the parent returns a view.
 * onViewCreated fires onViewChanged, which binds every view, wires the finish button and fills the
 * screen from the enrolling vehicle's metadata. A finish click hides the welcome content, shows
 * progress and queues finishEnrollmentProcess in the background.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.Variant;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentWelcomeFragment_ extends EnrollmentWelcomeFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Installed as the global notifier during onCreate so this fragment registers on it;
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Class-keyed store behind getBean and putBean; a second put for the same class replaces the
     * first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The previous global notifier is restored after super.onCreate, so only this fragment's
        // listener is registered on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // A missing bundle or key leaves alreadyEnrolled at false, which selects the first-time
        // welcome text below.
        if (args_ != null) {
            if (args_.containsKey("alreadyEnrolled")) {
                alreadyEnrolled = args_.getBoolean("alreadyEnrolled");
            }
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        imageManager = ImageManager_.getInstance_(getActivity());
        demonstrator = Demonstrator_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        // All fields are assigned first so the parent's onCreate can rely on them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static final FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null rather than failing when no view exists yet or the view was already
        // destroyed.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the parent supplies no view, and it is not attached to
        // the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_welcome, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view so the destroyed hierarchy is not held while the fragment lives
        // on.
        super.onDestroyView();
        contentView_ = null;
        welcomeLayoutContainer = null;
        welcomeLabel = null;
        congratulationsLabel = null;
        ivCarImage = null;
        tvVehicleName = null;
        btnFinish = null;
        vehicleFeatureContainer = null;
        progressView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        welcomeLayoutContainer = hasViews.internalFindViewById(R.id.llWelcomeContainer);
        welcomeLabel = hasViews.internalFindViewById(R.id.tvWelcomeLabel);
        congratulationsLabel = hasViews.internalFindViewById(R.id.tvCongratulations);
        ivCarImage = hasViews.internalFindViewById(R.id.imgVehicle);
        tvVehicleName = hasViews.internalFindViewById(R.id.tvVehicleName);
        btnFinish = hasViews.internalFindViewById(R.id.btnFinish);
        vehicleFeatureContainer = hasViews.internalFindViewById(R.id.vehicleFeatureContainer);
        progressView = hasViews.internalFindViewById(R.id.progressView);
        // The click handler is attached only if the layout contains the finish button.
        if (btnFinish != null) {
            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding the content and the button means the finish action cannot be started
                    // a second time from this screen.
                    welcomeLayoutContainer.setVisibility(View.GONE);
                    btnFinish.setVisibility(View.GONE);

                    progressView.setVisibility(View.VISIBLE);
                    progressView.setConnectingState(false);
                    // updateToolbar reads progressView's visibility, so it has to come after
                    // setVisibility(VISIBLE) for the toolbar to show progress.
                    updateToolbar();

                    // The manager queues this on its serial background executor and returns at
                    // once, so the click handler does not block.
                    enrollmentManager.finishEnrollmentProcess();
                }
            });
        }
        // Already enrolled: the congratulations label is hidden and the second success text is
        // used; otherwise the first success text is shown and the label keeps its layout state.
        if (alreadyEnrolled) {
            congratulationsLabel.setVisibility(View.GONE);
            welcomeLabel.setText(getString(R.string.EM_Welcome_Text_Success_2));
        } else {
            welcomeLabel.setText(getString(R.string.EM_Welcome_Text_Success));
        }
        // Without metadata, the name and image keep their layout contents and the feature list is
        // hidden.
        VehicleMetadata metadata = enrollmentManager.getEnrollingVehicleMetaData();
        if (metadata != null) {
            tvVehicleName.setText(metadata.getAlias(getContext()));

            // Favorites count only when the backend supports them and the variant has PSO enabled.
            final boolean showFavoritesIfVehicleTypeSupported =
                    personalizationManager.isFavoritesSupportedByBackend()
                            && Variant.isPsoEnabled();

            // PSP needs both the metadata check for the current user and demonstrator and the
            // usePsp debug preference, which counts as false when unset.
            final boolean showPspIfSupported =
                    metadata.hasPreferredServicePartnerFeature(metadata, accountManager.getCurrentUser(), demonstrator)
                            && debugPreferences.usePsp().getOr(Boolean.FALSE).booleanValue();
            // The container is hidden only when all three are missing; for example no supported
            // features and PSP false but favorites true still shows it and binds the metadata.
            if (!metadata.hasAnySupportedFeatures() && !showPspIfSupported && !showFavoritesIfVehicleTypeSupported) {
                vehicleFeatureContainer.setVisibility(View.GONE);
            } else {
                vehicleFeatureContainer.setVisibility(View.VISIBLE);
                vehicleFeatureContainer.bind(metadata);
            }

            // Loads the vehicle image with the 30 suffix and passes car_default_vehicle_30 as the
            // default drawable.
            imageManager.loadImageIntoViewWithDefault(ivCarImage, metadata, VehicleModel.ImageSuffix.SUFFIX_30,
                    R.drawable.car_default_vehicle_30);
        } else {
            vehicleFeatureContainer.setVisibility(View.GONE);
        }
        // Every view binding ends with the progress view hidden and out of the connecting state,
        // so a new view opens on the welcome content.
        progressView.setConnectingState(false);
        progressView.setVisibility(View.GONE);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnrollmentWelcomeFragment> {

        /**
         * Stores true under the same key that onCreate reads; leaving it out gives false.
         */
        public EnrollmentWelcomeFragment_.FragmentBuilder_ alreadyEnrolled() {
            args.putBoolean("alreadyEnrolled", true);
            return this;
        }

        @Override
        public EnrollmentWelcomeFragment build() {
            // Returns the subclass so that onCreate above reads the arguments and wires the
            // fields.
            EnrollmentWelcomeFragment_ fragment_ = new EnrollmentWelcomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
