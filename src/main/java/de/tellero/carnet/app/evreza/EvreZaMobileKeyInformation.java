/*
 * Deprecated detail screen for a single mobile-key permission, looked up by permissionVinId in
 * init. updateUI fills in name and role from either the sender or the receiver side, depending on
 * whether the current user owns the permission. It also shows the VIN, the expiry date and the
 * vehicle image, while updateToolbar uses the vehicle alias as the title. Empty values appear as
 * the noData text, and each data-changed event redraws the fields.
 */
package de.tellero.carnet.app.evreza;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Deprecated
public class EvreZaMobileKeyInformation extends EvreZaBaseFragment {

    public final static String TAG = EvreZaMobileKeyInformation.class.getSimpleName();

    /**
     * Lookup key for the permission; while it is null, init leaves permission unset.
     */
    String permissionVinId;

    TextView tvUserName;

    TextView tvUserType;

    TextView tvVin;

    TextView tvValidationDate;

    ImageView vehicleImage;

    Demonstrator demonstrator;

    EvreZaManager5 evreZaUiManager;

    ImageManager imageManager;

    String noData;

    /**
     * Stays null when no id is set or the lookup found nothing; updateUI and updateToolbar then
     * skip every permission field.
     */
    MobileKeyElement permission;

    @Override
    protected final void init() {
        // Get permission
        if (this.permissionVinId != null) {
            permission = evreZaUiManager.getPermission(this.permissionVinId);
        }
    }

    @Override
    protected final void updateUI() {
        // Stays null without a permission, and is then passed as null metadata to the image
        // loading below, which is given the default vehicle drawable as a fallback.
        VehicleMetadata vehicleMetadata = null;

        if (permission != null) {
            // For an owner, the MkVerwalter user name and the primary-user label are shown;
            // otherwise the MkNutzer user name and the receiver label.
            boolean isSender = evreZaUiManager.isOwnedByCurrentUser(permission);
            final String name = isSender ? permission.getMkVerwalterUserName() : permission.getMkNutzerUserName();
            final String type = isSender ? getContext().getString(R.string.Login_Label_PU) : getContext().getString(R.string.SU_Invitation_Label_Receiver);
            final String vin = permission.getVin();
            vehicleMetadata = evreZaUiManager.getVehicleMetadata(permission.getVin());

            setText(tvUserName, name);
            setText(tvUserType, type);
            // In demo mode, a fixed VIN string is shown instead of the permission's VIN.
            setText(tvVin, demonstrator.isInDemoMode() ? "WVW12345678904444" : vin);

            DateTimeFormatter formatter = DateTimeFormat.mediumDate();
            // Formatted in Joda's medium date style; this line requires a non-null expiration
            // timestamp.
            setText(tvValidationDate, permission.getExpirationTimestamp().toString(formatter));
        }

        // Demo mode hands the metadata straight to the image manager; otherwise an image URL of
        // type PROPERTIES is derived first. Both calls pass the same size suffix and default
        // drawable.
        if (demonstrator.isInDemoMode()) {
            imageManager.loadImageIntoViewWithDefault(vehicleImage, vehicleMetadata, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
        } else {
            imageManager.loadImageIntoViewWithDefault(vehicleImage, imageManager.getImageUrl(vehicleMetadata, VehicleImageType.PROPERTIES), VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
        }
    }

    private void setText(TextView tv, String text) {
        // Null or empty text becomes noData; for example, an empty user name shows the no-data
        // string.
        tv.setText(TextUtils.isEmpty(text) ? noData : text);
    }

    @Override
    public void updateToolbar() {
        String title = noData;

        if (permission != null) {
            VehicleMetadata vehicleMetadata = evreZaUiManager.getVehicleMetadata(this.permission.getVin());
            // The alias replaces noData only when it is non-empty. This line requires
            // getVehicleMetadata to return non-null metadata for the VIN.
            if (StringUtils.notEmpty(vehicleMetadata.getAlias(getContext()))) {
                title = vehicleMetadata.getAlias(getContext());
            }
        }

        ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(title);
        EventBus.getDefault().post(toolbarEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.EvreZaDataChanged event) {
        // Redraws from the permission object held since the last init; the lookup itself is not
        // repeated here.
        updateUI();
    }
}
