/*
 * Presents the disabled SPIN/HMI panel for the current vehicle and handles its reactivate button.
 * build constructs the view; init_ registers the view and fetches the data-sync, enrollment, image
 * and URL helpers, and onFinishInflate inflates the layout once. The notification from that
 * inflation runs onViewChanged, which binds the views and installs the click handler. If the
 * metadata is valid, it also loads the vehicle image, picks the background and chooses the title,
 * text and button label from the user's role and the disabled flags. On click, a primary user gets
 * an enrollment screen chosen by the owner feature and verification mode, and any other user gets
 * an information dialog.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class SpinHmiDisabledView_
        extends SpinHmiDisabledView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls neither re-add the layout nor rebind the
     * views.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static SpinHmiDisabledView build(Context context) {
        SpinHmiDisabledView_ instance = new SpinHmiDisabledView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private SpinHmiDisabledView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_spin_hmi_disabled, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivVehicleFront = (ImageView) hasViews.internalFindViewById(R.id.ivVehicleFront);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        tvContent = (TextView) hasViews.internalFindViewById(R.id.tvContent);
        btnReactivate = (Button) hasViews.internalFindViewById(R.id.btnReactivate);
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar);
        // The click handler is installed only when the layout contains the reactivate button.
        if (btnReactivate != null) {
            btnReactivate.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Metadata is read again at click time, so the role and alias reflect the
                    // vehicle that is current when the button is pressed, not the one current when
                    // the view was built.
                    VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
                    boolean isPrimaryUser = metadata.isPrimaryUser();
                    boolean isSecondaryUser = metadata.isSecondaryUser();
                    String vehicleName = metadata.getAlias(getContext());
                    // These defaults reach only the dialog branch. A secondary user overrides both
                    // with the SPINReset strings, and the primary branch never reads them.
                    int titleResId = R.string.loremShort;
                    int descResId = R.string.loremShort;
                    if (isSecondaryUser) {
                        titleResId = R.string.SPINReset_Title;
                        descResId = R.string.SPINReset_Desc_Sec;
                    }
                    if (isPrimaryUser) {
                        // The owner feature is taken from the enrollment manager's session-context
                        // vehicle rather than from the dataSyncManager metadata read above.
                        Vehicle vehicle = vehicleEnrollmentManager.sessionContext.getCurrentVehicle();
                        OwnerFeature ownerFeature = null;
                        if (vehicle != null && vehicle.getMetadata() != null) {
                            VehicleMetadata vehicleMetadata = vehicle.getMetadata();
                            // V1 wins when both are available. For example, V1 unavailable and V2
                            // available selects V2, and both available selects V1. The second
                            // check clears the choice if the selected feature is unavailable after
                            // all.
                            if (vehicleMetadata.getFeatureOwnerV1().isAvailable() || vehicleMetadata.getFeatureOwnerV2().isAvailable()) {
                                OwnerFeature f1 = vehicleMetadata.getFeatureOwnerV1();
                                OwnerFeature f2 = vehicleMetadata.getFeatureOwnerV2();
                                ownerFeature = f1.isAvailable() ? f1 : f2;
                                ownerFeature = ownerFeature.isAvailable() ? ownerFeature : null;
                            }
                        }
                        // A primary user with no available owner feature gets neither an
                        // enrollment screen nor a dialog; the click simply ends.
                        if (ownerFeature == null) {
                            return;
                        }
                        EnrollmentMainFragment fragment;
                        // V1 with CODE verification opens start type 3 and refetches the
                        // enrollment status. V1 with any other mode opens start type 6, and any
                        // other owner service opens start type 4; both of those configure N-key or
                        // mileage reactivation. In every case the fragment event is posted before
                        // the manager call.
                        if (ownerFeature.ownerService == OwnerFeature.OwnerService.OWNER_V1) {
                            if (vehicleEnrollmentManager.getVerificationModeFromOperationlist() == OwnerFeature.EnrollmentMode.CODE) {
                                fragment = EnrollmentMainFragment_.builder().startType(3).build();
                                // The fragment is not shown directly; it is handed over in a
                                // ShowFragmentEvent on the default EventBus, with
                                // EnrollmentMainFragment.TAG as its tag.
                                EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG));
                                vehicleEnrollmentManager.fetchEnrollmentStatus(true);
                            } else {
                                fragment = EnrollmentMainFragment_.builder().startType(6).build();
                                EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG));
                                vehicleEnrollmentManager.configureForNKeyOrMileageReactivation();
                            }
                        } else {
                            fragment = EnrollmentMainFragment_.builder().startType(4).build();
                            EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG));
                            vehicleEnrollmentManager.configureForNKeyOrMileageReactivation();
                        }
                    } else {
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getContext());
                        // The title string is formatted with the vehicle alias, while the message
                        // is passed as a plain resource id without arguments.
                        builder.setTitle(getResources().getString(titleResId, vehicleName)).setMessage(descResId);
                        builder.addButton(R.string.Overall_BTN_Okay, true);
                        builder.show();
                    }
                }
            });
        }
        setOrientation(LinearLayout.VERTICAL);
        {
            VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
            // With invalid metadata none of the code below runs, so the image, background, texts
            // and button label stay as the layout defines them.
            if (metadata.isValid()) {
                imageManager.loadImageIntoViewWithDefault(ivVehicleFront, imageManager.getImageUrl(metadata, VehicleImageType.SPLASH), VehicleModel.ImageSuffix.SUFFIX_20, R.drawable.bg_default_vehicle_c00);
                if (metadata.getVehicleModel().isCupraModel()) {
                    ivBack.setImageResource(R.drawable.bg_wob_car_cupra);
                } else {
                    ivBack.setImageResource(R.drawable.bg_wob_car_2);
                }
                boolean primaryUser = metadata.isPrimaryUser();
                boolean secondaryUser = metadata.isSecondaryUser();
                boolean spinDisabled = metadata.isSpinDisabled();
                boolean hmiDisabled = metadata.isHmiDisabled();
                boolean spinOfPrimaryUserDisabled = metadata.isSpinOfPrimaryUserDisabled();
                String nickname = metadata.getAlias(getContext());
                // The flags are checked in order: spinDisabled, then spinOfPrimaryUserDisabled,
                // then hmiDisabled, else the loremShort texts. For example, with spinDisabled and
                // spinOfPrimaryUserDisabled false, hmiDisabled true and a primary user, the title
                // becomes Remote_Label_Title_UserReset, the text stays Remote_Label_Text_UserReset
                // and the button reads Remote_BTN_ReactivateVehicle.
                int titleResId = R.string.Remote_Label_Title_SPINReset;
                int descResId = R.string.Remote_Label_Text_UserReset;
                int btnTextResId = R.string.Overall_BTN_Okay;
                if (spinDisabled) {
                    if (primaryUser) {
                        descResId = R.string.Remote_Label_Text_SPINReset;
                        btnTextResId = R.string.Remote_BTN_ReactivateVehicle;
                    } else if (secondaryUser) {
                        descResId = R.string.Remote_Label_Text_SPINResetSU;
                        btnTextResId = R.string.Remote_BTN_MoreInfo;
                    } else {
                        descResId = R.string.loremShort;
                    }
                } else if (spinOfPrimaryUserDisabled) {
                    // The title and text get their default values again here; only the button
                    // label changes, to Remote_BTN_MoreInfo.
                    titleResId = R.string.Remote_Label_Title_SPINReset;
                    descResId = R.string.Remote_Label_Text_UserReset;
                    btnTextResId = R.string.Remote_BTN_MoreInfo;
                } else if (hmiDisabled) {
                    titleResId = R.string.Remote_Label_Title_UserReset;
                    if (primaryUser) {
                        btnTextResId = R.string.Remote_BTN_ReactivateVehicle;
                    } else if (secondaryUser) {
                        descResId = R.string.Remote_Label_Text_UserResetSU;
                        btnTextResId = R.string.Remote_BTN_MoreInfo;
                    } else {
                        descResId = R.string.loremShort;
                    }
                } else {
                    titleResId = R.string.loremShort;
                    descResId = R.string.loremShort;
                }
                // Each chosen title and text string receives the vehicle alias as its format
                // argument.
                tvTitle.setText(getResources().getString(titleResId, nickname));
                tvContent.setText(getResources().getString(descResId, nickname));
                // The label changes only the button's text. The click handler repeats its own role
                // check and does not read these flags.
                btnReactivate.setText(btnTextResId);
            }
        }
    }

    private void init_() {
        // Registration goes to this view's notifier while it is swapped in; the previous notifier
        // is restored once all helpers are fetched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
