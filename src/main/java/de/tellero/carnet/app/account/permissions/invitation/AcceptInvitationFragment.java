/*
 * Drives a screen on which terms must be agreed to before an invitation is accepted, for a
 * secondary-user or a digital-key InvitationType. It starts on a loading screen while
 * preloadTermsAndConditions fetches ConsentData, then showTermsAndConditionsScreen binds two
 * checkboxes whose linked texts post ShowConsentEvent with the matching HTML. The accept button is
 * enabled only while both boxes are checked, and acceptInvitation writes the consent through
 * uiManager, returning to the terms screen on failure. The fields inProgress and
 * isTermsAndConditionsLoaded carry state between these steps and the toolbar, and the subclass
 * AcceptInvitationFragment_ runs the blocking load and write on background tasks and moves screen
 * changes onto the UI thread.
 */
package de.tellero.carnet.app.account.permissions.invitation;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.login.ui.ClickableTextViewCheckBox;
import de.tellero.carnet.app.account.permissions.events.ShowConsentEvent;
import de.tellero.carnet.app.account.permissions.events.TermsAndConditionsPreloadFailureEvent;
import de.tellero.carnet.app.account.permissions.events.UserInvitation;
import de.tellero.carnet.app.account.permissions.invitation.model.ConsentType;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringLocalizer;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcceptInvitationFragment extends BaseFragment implements ClickableTextViewCheckBox.CheckBoxItemViewCallback
{
    public static final String TAG = "AcceptInvitationFragment";

    InvitationManager invitationManager;

    TermsAndConditionsService termsAndConditionsService;

    StringLocalizer stringLocalizer;

    EvreZaManager5 uiManager;

    RelativeLayout loadingScreen;

    RelativeLayout termsAndConditionsScreen;

    Button acceptInvitationButton;

    Button cancelLoadingButton;

    Button cancelConfirmButton;

    TextView loadingText;

    TextView termsAndConditionsTitle;

    TextView termsAndConditionsDesc;

    InvitationType invitationType;

    ClickableTextViewCheckBox acceptInvitationCheckbox;

    ClickableTextViewCheckBox termsOfUse;

    /**
     * Loaded by preloadTermsAndConditions, then read by acceptInvitation and by the link click
     * handlers at click time, so they use whatever data was loaded last.
     */
    ConsentData consentData;

    /**
     * Set to true once the terms screen is shown, including after a failed accept; the subclass
     * checks it when the view is recreated so it can skip reloading.
     */
    boolean isTermsAndConditionsLoaded = false;

    /**
     * True from showLoadingScreen until hideLoadingScreenAndShowTermsAndConditionsScreen;
     * updateToolbar reads it to add a progress indicator.
     */
    private boolean inProgress = false;

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only while resumed and paired with the unregister in onPause, so toolbar
        // cancel clicks reach this fragment only while it is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void updateToolbar()
    {
        // Digital-key invitations get the key terms title, and every other type, a null type
        // included, gets the secondary-user title. While in progress the title comes straight from
        // resources via getString, otherwise through stringLocalizer.
        int title = invitationType == InvitationType.DIGITAL_KEY ? R.string.DKY_Nav_DKYAGB :R.string.SU_Invitation_Title_SUAccept;
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showTitle(inProgress ? getString(title) : stringLocalizer.getLocalizedString(title))
                .showCancelButton();

        if (inProgress)
        {
            event.showProgress();
        }

        EventBus.getDefault().post(event);
    }

    @Override
    public void onCheckedChangeListener(ClickableTextViewCheckBox view, boolean isChecked) {
        // Both boxes are re-checked on any change, so the button turns on only once the second of
        // the two is checked and turns off as soon as either is cleared.
        acceptInvitationButton.setEnabled((acceptInvitationCheckbox.isChecked() &&  termsOfUse.isChecked()));
    }

    /**
     * Static and stateless: both cancel buttons route here and post a back-press request instead
     * of closing the fragment themselves.
     */
    public static void onCancelClick()
    {
        EventBus.getDefault().post(new Main.BackPressEvent());
    }

    @Override
    public boolean handleBackPress()
    {
        // These ids match the tasks the subclass starts, so leaving cancels any pending preload or
        // consent write; true lets a task that is already running be interrupted.
        BackgroundExecutor.cancelAll("preload", true);
        BackgroundExecutor.cancelAll("writeConsent", true);

        // Posted sticky so the finished state stays on the bus for subscribers that register after
        // this fragment is gone.
        EventBus.getDefault().postSticky(new UserInvitation.OperationFinishedEvent());
        return false;
    }

    @Subscribe
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event)
    {
        EventBus.getDefault().post(new Main.BackPressEvent());
    }

    void preloadTermsAndConditions()
    {
        // This is a deadline two seconds from now, and the remaining wait below is measured
        // against it.
        long startTime = System.currentTimeMillis() + 2000L;
        // The secondary-user task string is used only for SECONDARY_USER; digital-key and a null
        // type both get the digital-key one.
        consentData = termsAndConditionsService.loadConsentData(null, invitationType == InvitationType.SECONDARY_USER ? R.string.Task_SU_AcceptPermission : R.string.Task_DKY_InstallKey);

        // On invalid data the loading screen stays up and isTermsAndConditionsLoaded stays false,
        // so the failure event is the only signal of what happened.
        if (consentData.isInvalid())
        {
            EventBus.getDefault().post(new TermsAndConditionsPreloadFailureEvent());
            return;
        }

        // Holds the time left until the deadline: a 500 ms load leaves 1500 ms to sleep, while a
        // 2500 ms load gives -500 and no sleep.
        long timeSpentToLoad = startTime - System.currentTimeMillis();


        // Keep the loading screen visible for at least two seconds
        if (timeSpentToLoad > 0)
        {
            try
            {
                // This blocks the calling thread, which the subclass makes a background task; an
                // interrupt from cancelAll ends the wait early, and the terms screen is still
                // requested afterwards.
                Thread.sleep(timeSpentToLoad);
            }
            catch (Exception ex)
            {
                // Nothing to do here
            }
        }

        hideLoadingScreenAndShowTermsAndConditionsScreen();
    }

    void acceptInvitation()
    {
        // No cancel button is offered during the write, and confirmTermsOfUse receives a deadline
        // three seconds ahead rather than a duration.
        showLoadingScreen(R.string.Overall_Label_Loading, false);
        long startTime = System.currentTimeMillis() + 3000L;
        boolean isConsentWritten = uiManager.confirmTermsOfUse(consentData, startTime);

        // On success the loading screen is left up and the accepted invitation is refreshed; on
        // failure the terms screen is shown again.
        if (isConsentWritten)
        {
            uiManager.refreshAcceptedInvitation();
            return;
        }

        hideLoadingScreenAndShowTermsAndConditionsScreen();
    }

    void hideLoadingScreenAndShowTermsAndConditionsScreen()
    {
        // The flags are updated even when the fragment is detached, so a later view recreation
        // goes straight to the terms screen.
        isTermsAndConditionsLoaded = true;
        this.inProgress = false;

        // View and toolbar work is skipped when the fragment is no longer attached, because this
        // can run after the user has left.
        if (isAdded())
        {
            showTermsAndConditionsScreen();
            updateToolbar();
        }
    }

    void showLoadingScreen(int messageId, boolean showCancel)
    {
        this.inProgress = true;
        loadingText.setText(messageId);
        cancelLoadingButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // Exactly one of the two screens is visible after this swap, and the toolbar refresh that
        // follows adds the progress indicator.
        loadingScreen.setVisibility(View.VISIBLE);
        termsAndConditionsScreen.setVisibility(View.GONE);
        updateToolbar();
    }

    final void showTermsAndConditionsScreen()
    {
        loadingScreen.setVisibility(View.GONE);
        termsAndConditionsScreen.setVisibility(View.VISIBLE);
        // Callbacks are set on every call, so the accept button keeps following the boxes when
        // this screen is rebuilt after view recreation.
        acceptInvitationCheckbox.setCallback(this);

        BaseClickableSpan termsOfUseCallback = new BaseClickableSpan()
        {
            @Override
            public void onClick(View v)
            {
                // The general terms are the default; a digital-key invitation switches both the
                // consent type and the HTML, so the two always match.
                ConsentType consentType = ConsentType.TERMS_OF_USE;
                String consentHTML = consentData.getTermsOfUseHTML();
                if(invitationType == InvitationType.DIGITAL_KEY)
                {
                    consentType = ConsentType.TERMS_OF_USE_DKY;
                    consentHTML = consentData.getDkyTermsOfUseHTML();
                }

                EventBus.getDefault().post(new ShowConsentEvent(consentHTML, consentType));
            }
        };

        String[] labels = {
                stringLocalizer.getLocalizedString(R.string.EM_AGB),
                stringLocalizer.getLocalizedString(R.string.Overall_Label_WeConnect)};
        // Labels and spans are passed as parallel arrays: two entries each for the general terms
        // text, where the second label is paired with null, and one each for digital key.
        ClickableSpan[] onClickListReceiver = {termsOfUseCallback, null};
        int textResId = R.string.EM_Purchase_Text_AGB;

        if(invitationType == InvitationType.DIGITAL_KEY)
        {
            labels = new String[] { stringLocalizer.getLocalizedString(R.string.DKY_Var_DKYAGB)};
            onClickListReceiver = new ClickableSpan[] { termsOfUseCallback};
            textResId = R.string.DKY_Text_DKYAGB;
        }
        acceptInvitationCheckbox.bindClickableTextViewLabels(stringLocalizer.getLocalizedString(textResId), labels, onClickListReceiver);

        // The privacy consent text and its link label also depend on the invitation type, but the
        // link posts the data-privacy HTML in either case.
        int termsOfUseTextResId = R.string.IDNow_Text_PrivacyConsent;
        int termsOfUseLableTextResId = R.string.IDNow_Var_PrivacyPolicy;

        if(invitationType == InvitationType.DIGITAL_KEY)
        {
            termsOfUseTextResId = R.string.DKY_Text_PrivacyConsent;
            termsOfUseLableTextResId = R.string.DKY_Var_PrivacyPolicy;
        }

        termsOfUse.setCallback(this);
        termsOfUse.bindClickableTextViewLabels(
                stringLocalizer.getLocalizedString(termsOfUseTextResId),
                new String[]{ stringLocalizer.getLocalizedString(termsOfUseLableTextResId)},
                new ClickableSpan[] {
                        new BaseClickableSpan()
                        {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new ShowConsentEvent(consentData.getDataPrivacyHTML(), ConsentType.DATA_PRIVACY));
                            }
                        },
                        null });
    }
}
