/*
 * Shows consent text, either terms of use or privacy, in a web view. showWebView sets the toolbar
 * and then loads htmlData into wvTermsOfService. EnrollmentToSWebFragment_ reads consentType and
 * htmlData from the arguments.
 */
package de.tellero.carnet.app.account.enrollment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.ui.ConsentWebView;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringLocalizer;

import org.greenrobot.eventbus.EventBus;

public class EnrollmentToSWebFragment extends BaseFragment {

  public static final String TAG = EnrollmentToSWebFragment.class.getSimpleName();

  ConsentType consentType;

  String htmlData;

  ConsentWebView wvTermsOfService;

  StringLocalizer stringLocalizer;

  void showWebView() {
    // The toolbar is set here because by now the view is bound and stringLocalizer is set.
    updateToolbar();
    wvTermsOfService.loadConsentText(htmlData);
  }

  @Override
  public void updateToolbar() {
    ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent();

    // Only TERMS_OF_USE gives the terms title. Any other type, including a null consentType, shows
    // the privacy heading.
    toolbarElementsEvent.showArrowBackButton()
      .showTitle(consentType == ConsentType.TERMS_OF_USE ? stringLocalizer.getLocalizedString(R.string.Overall_AGB) : stringLocalizer.getLocalizedString(R.string.Privacy_Heading_Privacy));

    EventBus.getDefault().post(toolbarElementsEvent);
  }
}
