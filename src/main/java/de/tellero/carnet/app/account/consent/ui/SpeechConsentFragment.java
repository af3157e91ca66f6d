/*
 * Shows the speech consent document fetched through the document consent service and turns the
 * user's choice into an event. loadConsentDocument disables both decision buttons and shows the
 * progress indicator, then showConsentDocument fills the headline, web view and disclaimer and
 * enables the buttons only once a document is there. Each button posts its decision event and then
 * a pop event, so the decision goes out before the screen closes. The view fields and the service
 * are set from outside and must be in place before loadConsentDocument runs.
 */
package de.tellero.carnet.app.account.consent.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.event.SpeechConsentAcceptedEvent;
import de.tellero.carnet.app.account.consent.event.SpeechConsentDeclinedEvent;
import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the speech consent document and asks for the decision. The decision is posted as
 * SpeechConsentAcceptedEvent or SpeechConsentDeclinedEvent (the speech consent row stores it) and
 * the screen closes.
 */
public class SpeechConsentFragment extends BaseFragment {
    public static final String TAG = "SpeechConsentFragment";

    /**
     * Set by injection before the views are bound; loadConsentDocument uses it without a null
     * check.
     */
    DocumentConsentService documentConsentService;

    TextView tvHeadline;

    ConsentWebView consentWebView;

    TextView tvDisclaimer;

    ProgressIndicatorView progressBar;

    Button btnAccept;

    Button btnDecline;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(R.string.SEATconnect_SpeechConsent_Title)));
    }

    /**
     * Loads the document in the user's language; when that fails, once more in en-GB.
     */
    final void loadConsentDocument() {
        // The buttons stay disabled until a document is shown, so no decision can be posted for a
        // text that was never displayed.
        setDecisionEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // The second argument is false here and true in the retry below, which gives the user's
        // language first and en-GB second.
        documentConsentService.checkConsent(documentConsentService.getSpeechDocumentKey(), false, new DocumentConsentService.Callback<CheckConsentResponse>() {
            @Override
            public void onSuccess(CheckConsentResponse result) {
                showConsentDocument(result);
            }

            @Override
            public void onError() {
                // Only one retry; if it fails too, showConsentDocument(null) shows the error and
                // closes the screen.
                documentConsentService.checkConsent(documentConsentService.getSpeechDocumentKey(), true, new DocumentConsentService.Callback<CheckConsentResponse>() {
                    @Override
                    public void onSuccess(CheckConsentResponse result) {
                        showConsentDocument(result);
                    }

                    @Override
                    public void onError() {
                        showConsentDocument(null);
                    }
                });
            }
        });
    }

    /**
     * Without a document there is nothing to decide on: the error is shown and the screen closes.
     */
    final void showConsentDocument(CheckConsentResponse response) {
        // The callback can arrive after onDestroyView has nulled the views; its result is then
        // dropped and no error or pop is posted.
        if (consentWebView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // A response without version details is treated like a failed request.
        if (response == null || response.getVersionDetails() == null) {
            InAppNotification.create(R.string.MSG_Short_BE_NoCommunication, R.string.MSG_Long_BE_NoCommunication).post();
            EventBus.getDefault().post(new Main.PopFragmentEvent());
            return;
        }
        CheckConsentResponse.VersionDetails versionDetails = response.getVersionDetails();
        tvHeadline.setText(versionDetails.getTitle());
        consentWebView.loadConsentText(versionDetails.getText());
        tvDisclaimer.setText(versionDetails.getDisclaimer());
        setDecisionEnabled(true);
    }

    private void setDecisionEnabled(boolean enabled) {
        btnAccept.setEnabled(enabled);
        btnDecline.setEnabled(enabled);
    }

    /**
     * The decision event is posted before the pop event, for both buttons alike.
     */
    final void onAcceptClicked() {
        EventBus.getDefault().post(new SpeechConsentAcceptedEvent());
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }

    final void onDeclineClicked() {
        EventBus.getDefault().post(new SpeechConsentDeclinedEvent());
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }
}
