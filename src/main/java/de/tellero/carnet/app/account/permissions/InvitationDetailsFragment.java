/*
 * Declares the detail screen for one secondary-user invitation. It holds the layout-bound views,
 * the invitation and receiver flag passed as fragment arguments, and the image and demo helpers.
 * The generated subclass fills these in and uses them to populate the views, so only the toolbar
 * setup lives here.
 */
package de.tellero.carnet.app.account.permissions;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitation;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.SublineTextView;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_vehicle_permission_detail)
public class InvitationDetailsFragment extends BaseFragment {
    public static final String TAG = "InvitationDetailsFragment";

    /**
     * Has no injection annotation; the generated subclass assigns it, and demonstrator below, in
     * init_.
     */
    ImageManager imageManager;

    @ViewById(R.id.vehicleImage)
    ImageView vehicleImage;
    @ViewById(R.id.detailsContainer)
    LinearLayout detailsContainer;

    @ViewById(R.id.stvInvitationTitle)
    SublineTextView stvInvitationTitle;
    @ViewById(R.id.stvSecondaryUserEmail)
    SublineTextView stvSecondaryUserEmail;
    @ViewById(R.id.stvVin)
    SublineTextView stvVin;
    @ViewById(R.id.stvInvitationStatus)
    SublineTextView stvInvitationStatus;
    @ViewById(R.id.stvInvitationDate)
    SublineTextView stvInvitationDate;
    @ViewById(R.id.stvInvitationAcceptedDate)
    SublineTextView stvInvitationAcceptedDate;


    Demonstrator demonstrator;

    @FragmentArg
    SecondaryUserInvitation secondaryUserInvitation;

    /**
     * Stays false when no argument is supplied; true selects receiver-side status wording, false
     * sender-side.
     */
    @FragmentArg
    Boolean isReceiver = false;


    /**
     * Uses the invitation message as the toolbar title, so secondaryUserInvitation must already be
     * set from the arguments when this runs.
     */
    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().showTitle(secondaryUserInvitation.getInvitationMessage()).showArrowBackButton());
    }
}
