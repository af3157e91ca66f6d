/*
 * Shows the speech consent state as a toggle row with a badge and keeps it in step with the
 * consent backend. Setup sends one consent check, retrying a single time with the second flag set,
 * and stores the result in checkConsentResponse, which every later update reads. Tapping the
 * toggle does not change consent directly; it posts an event asking to show the consent screen.
 * The accepted or declined event that comes back on the bus sends the update or store call, and
 * when that call ends, setProgress(false) redraws toggle and badge from the stored response.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.event.SpeechConsentAcceptedEvent;
import de.tellero.carnet.app.account.consent.event.SpeechConsentDeclinedEvent;
import de.tellero.carnet.app.account.consent.model.CheckConsentResponse;
import de.tellero.carnet.app.account.consent.model.ConsentResponse;
import de.tellero.carnet.app.account.consent.service.DocumentConsentService;
import de.tellero.carnet.app.account.consent.ui.SpeechConsentFragment;
import de.tellero.carnet.app.account.consent.ui.SpeechConsentFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.overview.menu.base.ProgressType;
import de.tellero.carnet.app.main.overview.menu.base.ToggleBaseRemoteButton;
import de.tellero.carnet.app.pref.AppPreferences_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeechConsentButton extends ToggleBaseRemoteButton {
    /**
     * Set by the Dagger members injector from the subclass constructor, before setupViews uses it.
     */
    DocumentConsentService documentConsentService;
    /**
     * Assigned in the subclass constructor; only the notification-shown flag is touched here.
     */
    AppPreferences_ appPreferences;
    protected TextView tvBadge;
    /**
     * Null until the first successful check; while null, the toggle shows unchecked, the badge
     * stays hidden and decisions from the bus send no request.
     */
    CheckConsentResponse checkConsentResponse;

    /**
     * attrs is not passed on to the superclass; only the context is used.
     */
    public SpeechConsentButton(Context context, AttributeSet attrs) {
        super(context);
    }

    /**
     * Delivered on the main thread, so the view and progress changes that follow happen on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeechConsentAcceptedEvent event) {
        setSpeechConsentDecision(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeechConsentDeclinedEvent event) {
        setSpeechConsentDecision(false);
    }

    final void setupViews() {
        init(R.drawable.icn_speech, R.string.SEATconnect_Permissions_SpeechConsent, ProgressType.ACTIVATE_PROGRESS, false);
        remoteDivider.removeHorizontalMargins();

        setBadgeCounter(0);

        // Shows activate progress while the check runs; each outcome below ends in
        // setProgress(false).
        setProgress(true);
        documentConsentService.checkConsent(documentConsentService.getSpeechDocumentKey(), false, new DocumentConsentService.Callback<CheckConsentResponse>() {

            @Override
            public void onSuccess(CheckConsentResponse result) {
                checkConsentResponse = result;
                updateButton();
                setProgress(false);
            }

            // On failure the check is repeated once with the flag set to true; if that fails too,
            // progress stops and the button keeps its last state, which on first load is unchecked
            // with no badge.
            @Override
            public void onError() {
                // Retry once with the second flag set
                documentConsentService.checkConsent(
                        documentConsentService.getSpeechDocumentKey(),
                        true,
                        new DocumentConsentService.Callback<CheckConsentResponse>() {

                            @Override
                            public void onSuccess(CheckConsentResponse result) {
                                checkConsentResponse = result;
                                updateButton();
                                setProgress(false);
                            }

                            @Override
                            public void onError() {
                                setProgress(false);
                            }
                        });
            }
        });
    }

    @Override
    public final void updateButton() {
        // Checked only when a consent record exists and its decision is true; consent that is
        // required but not yet given reads as unchecked.
        boolean consent = checkConsentResponse != null && checkConsentResponse.getConsent() != null && checkConsentResponse.getConsent().isDecision();
        // The badge shows 1 while the backend still asks for consent, for example before the user
        // has ever decided, and is hidden otherwise.
        setBadgeCounter(checkConsentResponse != null && checkConsentResponse.isConsentRequired() ? 1 : 0);
        setCheckedStateWithoutListenerCall(consent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is ignored: every toggle opens the consent screen, and the switch is redrawn
        // from the stored response only when a later decision call completes.
        SpeechConsentFragment speechConsentFragment = SpeechConsentFragment_.builder().build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(speechConsentFragment, SpeechConsentFragment.TAG));
    }

    /**
     * true shows activate progress; false switches to the in-progress type and re-runs
     * updateButton so toggle and badge match checkConsentResponse.
     */
    void setProgress(boolean inProgress) {
        if (inProgress) {
            initProgressingState(ProgressType.ACTIVATE_PROGRESS);
        } else {
            initProgressingState(ProgressType.IN_PROGRESS);
            updateButton();
        }
    }

    private void setSpeechConsentDecision(boolean decision) {
        // The notification-shown flag is cleared on every decision, even when no request follows
        // because no check result exists yet.
        appPreferences.speechConsentNotificationAlreadyShown().put(false);
        if (checkConsentResponse != null) {
            setProgress(true);
            // An existing consent record is updated by its id; otherwise a new consent is stored
            // against the document version id.
            if (checkConsentResponse.getConsent() != null) {
                documentConsentService.updateSpeechConsent(checkConsentResponse.getConsent().getId(), decision, new DocumentConsentService.Callback<ConsentResponse>() {

                    @Override
                    public void onSuccess(ConsentResponse result) {
                        // The returned record replaces the old one and consent is no longer
                        // required, so the following updateButton hides the badge and checks the
                        // toggle when the returned decision is true.
                        checkConsentResponse.setConsent(result);
                        checkConsentResponse.setConsentRequired(false);
                        setProgress(false);
                    }

                    @Override
                    public void onError() {
                        // On failure the stored response is unchanged, so updateButton puts the
                        // toggle back to the earlier decision.
                        setProgress(false);
                    }
                });
            } else {
                documentConsentService.storeConsent(checkConsentResponse.getVersionDetails().getId(), decision, new DocumentConsentService.Callback<ConsentResponse>() {

                    @Override
                    public void onSuccess(ConsentResponse result) {
                        checkConsentResponse.setConsent(result);
                        checkConsentResponse.setConsentRequired(false);
                        setProgress(false);
                    }

                    @Override
                    public void onError() {
                        setProgress(false);
                    }
                });
            }
        }
    }

    public void setBadgeCounter(int count) {

        // Returns without change while the view is detached; in the subclass this check runs
        // later, on the UI thread.
        if (!isAttachedToWindow()) {
            return;
        }

        // Any positive count is shown as its number; zero or a negative count hides the badge.
        if (count > 0) {
            tvBadge.setVisibility(VISIBLE);
            tvBadge.setText(String.valueOf(count));
        } else {
            tvBadge.setVisibility(GONE);
        }
    }
}
