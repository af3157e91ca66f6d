/*
 * Inflates the panel shown for a vehicle whose HMI or SPIN flags are set, binds its views, and
 * fills the title, text, button label and a vehicle image from the current vehicle's metadata. The
 * constructor briefly makes its own OnViewChangedNotifier current so that registering itself lands
 * there, injects three manager singletons, then restores the previous notifier. onFinishInflate
 * inflates the layout once and notifies, which runs onViewChanged to bind views, attach the button
 * handler and set the texts. The click handler picks its dialog strings with the same flag
 * priority and shows a ConfirmDialog.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SpinHmiDisabledView_
    extends SpinHmiDisabledView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate call, so a repeated call neither inflates the layout again
     * nor re-runs onViewChanged.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpinHmiDisabledView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the previous notifier so it can be put back once the registration below has
        // reached onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before any inflation, and onViewChanged later dereferences dataSyncManager and
        // imageManager, so they must be in place by then.
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating first is required: the notify call runs onViewChanged on this view, which
            // looks up the children of this layout.
            inflate(getContext(), R.layout.view_menu_vehicle_status_spin_hmi_disabled, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails at the caller's own cast.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivVehicleFront = ((ImageView) hasViews.internalFindViewById(R.id.ivVehicleFront));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tvContent));
        btnReactivate = ((Button) hasViews.internalFindViewById(R.id.btnReactivate));
        // The click handler is only attached when the layout contains btnReactivate.
        if (btnReactivate != null) {
            btnReactivate.setOnClickListener(new OnClickListener() {


                @Override
                public final void onClick(View view) {
                    SpinHmiDisabledView spinHmiView = SpinHmiDisabledView_.this;

                    int titleId;
                    int descId;
                    int buttonTextId;

                    // Reads the metadata at click time rather than at bind time, so the dialog
                    // reflects the flags as they are when the button is tapped.
                    VehicleMetadata meta = spinHmiView.dataSyncManager.getCurrentVehicle().getMetadata();
                    boolean isPrim = meta.isPrimaryUser();
                    boolean isSecUser = meta.isSecondaryUser();
                    boolean isSpinDisabledForSec = meta.isSpinDisabled();
                    boolean isHmiDisabledForAll = meta.isHmiDisabled();
                    boolean isSpinDisabledForAll = meta.isSpinOfPrimaryUserDisabled();
                    String alias = meta.getAlias(spinHmiView.getContext());

                    // These defaults survive only when neither isHmiDisabled nor isSpinDisabled is
                    // set but isSpinOfPrimaryUserDisabled is true. In that case the dialog shows
                    // the SPIN title, the secondary-user SPIN text and an Okay button.
                    descId = R.string.SPINReset_Desc_Sec;
                    titleId = R.string.SPINReset_Title;
                    buttonTextId = R.string.Overall_BTN_Okay;
                    // The HMI flag takes precedence over both SPIN flags. For example, a primary
                    // user with isHmiDisabled and isSpinDisabled both true gets UserReset_Title,
                    // UserReset_Desc_Prim and UserReset_BTN_Reactivate.
                    if (isHmiDisabledForAll) {
                        titleId = R.string.UserReset_Title;
                        if (isPrim) {
                            descId = R.string.UserReset_Desc_Prim;
                            buttonTextId = R.string.UserReset_BTN_Reactivate;
                        } else if (isSecUser) {
                            descId = R.string.UserReset_Desc_Sec;
                        } else {
                            descId = R.string.loremShort;
                        }
                    } else if (isSpinDisabledForSec) {
                        if (isPrim) {
                            descId = R.string.SPINReset_Desc_Prim;
                            buttonTextId = R.string.SPINReset_BTN_Reactivate;
                        } else if (isSecUser) {
                            descId = R.string.SPINReset_Desc_Sec;
                        } else {
                            descId = R.string.loremShort;
                        }
                    } else if (!isSpinDisabledForAll) {
                        descId = R.string.loremShort;
                        titleId = R.string.loremShort;
                    }

                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(spinHmiView.getContext());
                    // Only the title is formatted with the vehicle alias; the message is passed as
                    // a bare resource id.
                    builder.setTitle(spinHmiView.getResources().getString(titleId, alias))
                            .setMessage(descId);

                    // Only a primary user gets a button with the EnrollmentRunnable callback
                    // plus Cancel. Others get one button with no callback.
                    if (isPrim) {
                        // buttonTextId here is a reactivate label only when the HMI or SPIN branch
                        // set it; in the other cases it stays Overall_BTN_Okay.
                        builder.addButton(buttonTextId, true, new EnrollmentRunnable(SpinHmiDisabledView_.this))
                                .addButton(R.string.Overall_BTN_Cancel);
                    } else {
                        builder.addButton(buttonTextId, true);
                    }

                    builder.show();
                }
            });
        }
        // The image and texts are only set when the metadata is valid; otherwise the views keep
        // what the layout defines.
        VehicleMetadata meta = this.dataSyncManager.getCurrentVehicle().getMetadata();
        if (meta.isValid()) {
            String imageUrl = this.imageManager.getImageUrl(meta, VehicleImageType.WOB);
            // Loads the WOB image with SUFFIX_30 and falls back to empty_car_30.
            this.imageManager.loadImageIntoViewWithDefault(this.ivVehicleFront, imageUrl, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.empty_car_30);
            int titleId;
            int textId;
            int buttonTextId;

            boolean isPrim = meta.isPrimaryUser();
            boolean isSecUser = meta.isSecondaryUser();
            boolean isSpinDisabledForSec = meta.isSpinDisabled();
            boolean isHmiDisabledForAll = meta.isHmiDisabled();
            boolean isSpinDisabledForAll = meta.isSpinOfPrimaryUserDisabled();
            String alias = meta.getAlias(this.getContext());

            // A user who is neither primary nor secondary keeps the loremShort text and Okay label
            // even inside the HMI or SPIN branch; only the title changes.
            titleId = R.string.loremShort;
            textId = R.string.loremShort;
            buttonTextId = R.string.Overall_BTN_Okay;
            // Uses the same priority as the dialog: HMI first, then SPIN for secondary users, then
            // primary-user SPIN. Unlike the dialog, a secondary user gets a MoreInfo label here.
            if (isHmiDisabledForAll) {
                titleId = R.string.Remote_Label_Title_UserReset;
                if (isPrim) {
                    textId = R.string.Remote_Label_Text_UserReset;
                    buttonTextId = R.string.Remote_BTN_ReactivateVehicle;
                } else if (isSecUser) {
                    textId = R.string.Remote_Label_Text_UserResetSU;
                    buttonTextId = R.string.Remote_BTN_MoreInfo;
                }
            } else if (isSpinDisabledForSec) {
                titleId = R.string.Remote_Label_Title_SPINReset;
                if (isPrim) {
                    textId = R.string.Remote_Label_Text_SPINReset;
                    buttonTextId = R.string.Remote_BTN_ReactivateVehicle;
                } else if (isSecUser) {
                    textId = R.string.Remote_Label_Text_SPINResetSU;
                    buttonTextId = R.string.Remote_BTN_MoreInfo;
                }
            } else if (isSpinDisabledForAll) {
                titleId = R.string.SPINReset_Title;
                textId = R.string.SPINReset_Desc_Sec;
                buttonTextId = R.string.Remote_BTN_MoreInfo;
            }

            // Both strings are formatted with the alias as argument. A string without a
            // placeholder ignores it.
            this.tvTitle.setText(getResources().getString(titleId, alias));
            this.tvContent.setText(getResources().getString(textId, alias));
            this.btnReactivate.setText(buttonTextId);
        }
    }

}
