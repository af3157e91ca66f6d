/*
 * Holds the state of a screen that shows consent text in a web view and sets the screen's toolbar
 * title. The consent type, HTML text, web view and localizer fields are not assigned here;
 * InvitationToSWebFragment_ fills them in onCreate and onViewChanged. updateToolbar reads
 * consentType and stringLocalizer and posts one configuration event on the default EventBus.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.ui.ConsentWebView;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringLocalizer;

import org.greenrobot.eventbus.EventBus;

public class InvitationToSWebFragment extends BaseFragment {

    public static final String TAG = InvitationToSWebFragment.class.getSimpleName();

    ConsentType consentType;

    String htmlData;

    ConsentWebView wvTermsOfService;

    StringLocalizer stringLocalizer;

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton();

        // Both terms-of-use variants get the terms title. Any other type, including a null
        // consentType, gets the privacy heading.
        if (consentType == ConsentType.TERMS_OF_USE || consentType == ConsentType.TERMS_OF_USE_DKY) {
            configureToolbarElementsEvent = configureToolbarElementsEvent.showTitle(stringLocalizer.getLocalizedString(R.string.Overall_AGB));
        } else {
            configureToolbarElementsEvent = configureToolbarElementsEvent.showTitle(stringLocalizer.getLocalizedString(R.string.Privacy_Heading_Privacy));
        }

        EventBus.getDefault().post(configureToolbarElementsEvent);
    }
}
