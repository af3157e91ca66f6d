/*
 * Help-screen view that shows car information and offers a support contact. Its collaborator and
 * view fields are filled from outside after construction, and the `_` subclass assigns them.
 * `openCarFeatures` asks the main screen, via the default EventBus, to show the vehicle feature
 * fragment. `getContactSupportEmailBody` assembles a prefilled support email from localized labels
 * plus device name, OS release, app version and VIN.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.VehicleFeatureFragment;
import de.tellero.carnet.app.pref.VehicleFeatureFragment_;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class HelpCarInfoView
    extends RelativeLayout
{

    /**
     * These package-private fields are never set in this class; they stay null until the subclass
     * initializes collaborators and binds views after inflation.
     */
    AccountManager accountManager;

    Demonstrator demonstrator;

    ImageView vehicleImage;
    StringFormatter stringFormatter;
    LinearLayout llContactSupport;
    AnalyticsManager analyticsManager;
    LinearLayout llCarFeatures;

    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

    public HelpCarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getVehicleImage() {
        return vehicleImage;
    }

    /**
     * Static because it needs no view state; the `Main.ShowFragmentEvent` subscriber receives a
     * freshly built `VehicleFeatureFragment` together with its `TAG`.
     */
    static void openCarFeatures() {
        // fire event
        EventBus.getDefault().post(new Main.ShowFragmentEvent(VehicleFeatureFragment_.builder().build(), VehicleFeatureFragment.TAG));
    }

    /**
     Creates default text for e-mail to contact the support.
     **/
    String getContactSupportEmailBody() {
        String bodyText;
        final Context context = getContext();

        StringBuilder sb_early = new StringBuilder();

        String deviceLabel = context.getString(R.string.Support_Email_Device);
        String deviceText = deviceLabel + " " + AndroidUtils.getDeviceName();

        String OSLabel = context.getString(R.string.Support_Email_OS);
        String OSText = OSLabel + " Android " + Build.VERSION.RELEASE;

        String AppVersionLabel = context.getString(R.string.Support_Email_AppVersion);
        String AppVersionText = AppVersionLabel + " 1.11.2";

        // The trailing space separates the label from the VIN or the no-data text appended after
        // it.
        String labelVIN = context.getString(R.string.Support_Mail_Label_VIN) + " ";
        User user = accountManager.getCurrentUser();
        // With no user, or when the active vehicle is not concrete, the line becomes the label
        // followed by the `VALUE_NO_DATA` text instead of a VIN.
        final String vinText = (user != null && user.getActiveVehicleMetadata().isConcreteVehicle()) ? labelVIN + user.getActiveVehicleMetadata().getVin() : labelVIN + context.getString(R.string.VALUE_NO_DATA);

        // Layout is: salutation, blank line, support text, two blank lines, a dashed separator,
        // the info heading, then one line each for device, OS, app version and VIN. The VIN line
        // is last and has no trailing newline.
        bodyText = sb_early.append(context.getString(R.string.AppRating_Email_Salutation)).append("\n\n")
                .append(context.getString(R.string.Support_Mail_Text)).append("\n\n\n")
                .append("--------------").append("\n")
                .append(context.getString(R.string.Support_Mail_Text_Info)).append("\n")
                .append(deviceText).append("\n")
                .append(OSText).append("\n")
                .append(AppVersionText).append("\n")
                .append(vinText).toString();

        return bodyText;
    }

}
