/*
 * Runs the contract step of vehicle enrollment. It preloads the user profile and consent documents
 * behind a cancelable loading screen, then shows a form with the customer name, VIN, ordered
 * articles, an optional mileage input and two consent checkboxes. setCurrentState switches which
 * container is visible based on a four-value State. The order button is enabled only when the
 * checkboxes, mileage entry, consent content and profile names all pass. Contact with the rest of
 * the flow goes over the default EventBus, registered in onResume and unregistered in onPause, and
 * a Timer refreshes a mileage lock countdown while an odometer error blocks input.
 */
package de.tellero.carnet.app.account.enrollment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.model.ConsentData;
import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService;
import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.events.ShowEnrollmentDataPrivacyEvent;
import de.tellero.carnet.app.account.enrollment.events.ShowEnrollmentTermsOfUsageEvent;
import de.tellero.carnet.app.account.enrollment.events.ShowPackageDetailsEvent;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.account.enrollment.model.MileageUnit;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3OdometerError;
import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView_;
import de.tellero.carnet.app.account.enrollment.ui.MobileNetworkDeactivation;
import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.login.ui.ClickableTextViewCheckBox;
import de.tellero.carnet.app.account.login.ui.SelectItemView;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringLocalizer;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements CheckBoxItemViewCallback so that both consent checkboxes, given this fragment as
 * their callback in showContractScreen, report toggles back here.
 */
public class EnrollmentContractFragment extends BaseFragment
        implements ClickableTextViewCheckBox.CheckBoxItemViewCallback {

    public static final String TAG = "EnrollmentContractFragment";

    AccountManager accountManager;

    StringLocalizer stringLocalizer;

    UnitSpec unitSpec;

    /**
     * Supplies the current vehicle allocation, contract name, valid articles, currency settings
     * and stored odometer error; most of the screen reads it directly.
     */
    VehicleEnrollmentManager vehicleEnrollmentManager;

    TermsAndConditionsService termsAndConditionsService;

    Button backButton;

    View loadingIndicator;

    Button confirmButton;

    ScrollView contractContainer;

    TextView contractConfirmationText;

    ViewGroup orderConfirmationScreen;

    ViewGroup cancelableLoadingScreen;

    LinearLayout articleListContainer;

    TextView tvTitle;

    HeadlineView personalDataHeadline;

    HeadlineView vinHeadline;

    TextView tvNamePrefix;

    TextView tvName;

    TextView tvSurnamePrefix;

    TextView tvSurname;

    TextView tvPurchaseHint;

    TextView tvMod2AdditionalContractInfo;

    TextView mod2AdditionalContractInfoExpiration;

    TextView tvMileageHint;

    TextView tvVin;

    TextView customerErrorInfo;

    Textfield mileageEditText;

    SelectItemView<MileageUnit> mileageUnitSelectItemView;

    LinearLayout mileageInputContainer;

    ClickableTextViewCheckBox checkBoxTermsOfUsage;

    ClickableTextViewCheckBox privacyText;

    /**
     * Last state applied by setCurrentState, which handleBackPress reads. It stays null until a
     * state is set while the fragment is added.
     */
    private State currentScreenState;

    /**
     * Set when the terms, privacy or package details subscreen is opened. The next onResume then
     * rebuilds the form from already loaded data instead of preloading again, and clears the flag.
     */
    private boolean wasSubscreenEntered;

    /**
     * CONTRACT shows the form, LOADING a plain indicator, LOADING_TOS the cancelable loading
     * screen used while preloading, and CONFIRM_ORDER the order confirmation screen.
     */
    enum State {
        CONTRACT,
        LOADING,
        LOADING_TOS,
        CONFIRM_ORDER
    }

    /**
     * resetTimer replaces this with a fresh Timer before each countdown and on pause, so an
     * earlier countdown stops when a new one starts or the fragment pauses.
     */
    private Timer mileageBlockingTimer;
    /**
     * Result of the last consent load. Its status flags steer preloadData and the
     * ConfirmationContinue handler, and its HTML feeds the terms and privacy subscreens.
     */
    private ConsentData consentData;
    /**
     * Both flags must be true before the form is revealed, and preloadData resets both at its
     * start. This one also selects the toolbar title source and the kind of cancel button.
     */
    private boolean isTermsAndConditionsLoaded = false;
    private boolean isUserProfilLoaded;

    /**
     * Before consent is loaded, the title template comes from plain resources and the cancel
     * button carries no event. Afterwards the template comes from stringLocalizer and cancel posts
     * CancelEnrollmentProcess. The contract name fills the template in both cases.
     */
    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent();
        event.showTitle(StringFormatter.format(isTermsAndConditionsLoaded ? stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract) : getString(R.string.EM_Nav_Contract), vehicleEnrollmentManager.getContractName(getContext())));
        if (!isTermsAndConditionsLoaded) {
            event.showCancelButton();
        } else {
            event.showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess());
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here means sticky confirmation results posted while paused are delivered as
        // soon as the fragment resumes.
        EventBus.getDefault().register(this);
        // A fresh entry shows the cancelable loading screen and preloads. Returning from a
        // subscreen only rebuilds and shows the form.
        if (!wasSubscreenEntered) {
            this.setCurrentState(State.LOADING_TOS);
            this.preloadData();
        } else {
            this.wasSubscreenEntered = false;
            this.showContractScreen();
            updateToolbar();
        }
        // onPause cancelled any countdown, so the stored odometer error is checked again here to
        // restart the mileage lock if it still applies.
        updateMileageViewsIfNecessary(vehicleEnrollmentManager.getMod3OdometerError());
    }

    @Override
    public boolean handleBackPress() {
        // Returns false only in CONFIRM_ORDER and LOADING. CONTRACT pops this child fragment,
        // while LOADING_TOS, or a state still null, cancels preloading; both of those return true.
        if (currentScreenState == State.CONFIRM_ORDER || currentScreenState == State.LOADING) {
            // while confirming or loading we do nothing
            return false;
        } else if (currentScreenState == State.CONTRACT) {
            ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
        } else {
            cancelPreloading();
        }
        return true;
    }

    @Override
    public void onPause() {
        // Stops the countdown before unregistering. resetTimer also leaves a new, idle Timer in
        // place.
        this.resetTimer();
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onCheckedChangeListener(ClickableTextViewCheckBox view, boolean isChecked) {
        // Any checkbox toggle recomputes the whole button state.
        updateConfirmButtonState();
    }

    /**
     * Clears the cached and stickied {@link de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess.ConfirmationFailed} event
     * and sets the fragment state back to {@link EnrollmentContractFragment.State#CONTRACT}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final EnrollmentProcess.ConfirmationFailed event) {
        // Without removal, each later register in onResume would replay this sticky event and
        // reset the state again.
        EventBus.getDefault().removeStickyEvent(event);
        this.setCurrentState(EnrollmentContractFragment.State.CONTRACT);
        // The odometer error carried by the event may start the mileage lock countdown.
        updateMileageViewsIfNecessary(event.mod3OdometerError);
    }

    @Subscribe
    public void onEvent(ToolbarEvent.MainCancelButtonClickEvent event) {
        // Cancels background tasks tagged "preload" with interruption allowed, then tells the
        // enrollment flow to cancel. These are the same steps as cancelPreloading.
        BackgroundExecutor.cancelAll("preload", true);
        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
    }

    /**
     * Clears the stickied {@link de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess.ConfirmationSuccess} event
     * and sets the fragment state to {@link EnrollmentContractFragment.State#CONFIRM_ORDER}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final EnrollmentProcess.ConfirmationSuccess event) {
        // Removed so a later onResume registration does not redeliver the success and show the
        // confirmation again.
        EventBus.getDefault().removeStickyEvent(event);
        setCurrentState(EnrollmentContractFragment.State.CONFIRM_ORDER);
    }

    @Subscribe
    public void onEvent(final EnrollmentProcess.ConfirmationContinue event) {
        // Reloads only when no consent result exists or the last one was invalid or interrupted; a
        // successfully loaded result is kept.
        if (consentData == null || consentData.isInvalid() || consentData.isInterrupted()) {
            preloadData();
        }
    }

    @Subscribe
    public void onEvent(final ShowPackageDetailsEvent event) {
        // Marks the package details subscreen so returning from it skips the preload.
        wasSubscreenEntered = true;
    }

    /**
     * Posted sticky, so a subscriber that registers after the click still receives it.
     */
    static void onConfirmContract() {
        EventBus.getDefault().postSticky(new EnrollmentProcess.ConfirmContractButtonClicked());
    }

    /**
     * Two independent checks must both pass before the form appears: the user profile state and
     * the consent documents. On any failure the fragment is popped or the flow is cancelled
     * instead.
     */
    void preloadData() {
        isUserProfilLoaded = false;
        isTermsAndConditionsLoaded = false;
        // the loading screen is shown for at least three seconds
        final long preloadEndTime = System.currentTimeMillis() + 3000L;
        // Refreshes the account state before the profile is read, so the connection-lost and
        // rejected checks below see refreshed values.
        accountManager.refreshAccountState();
        boolean shouldRequestToc = true;
        final UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();

        // Connection lost pops this fragment and posts a notification. Rejected posts a
        // notification and cancels the flow. In both cases the consent request is skipped.
        if (userProfile.isConnectionLost()) {
            ChildContainerFragment childContainerFragment = (ChildContainerFragment) getParentFragment();
            childContainerFragment.popCurrentChildFragment();

            InAppNotification.create(R.string.MSG_Short_LostInternetConnection,
                    R.string.MSG_Long_LostInternetConnection).addHeadlineParameterResourceId(R.string.Task_Default).post();
            shouldRequestToc = false;
        } else if (userProfile.isRejected()) {
            InAppNotification.create(R.string.MSG_Short_BERejected, R.string.MSG_Long_TryAgainLater)
                    .addHeadlineParameterResourceId(R.string.Task_Default)
                    .post();

            EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
            shouldRequestToc = false;
        } else {
            isUserProfilLoaded = true;
            // This call only marks progress: the form stays hidden here because
            // isTermsAndConditionsLoaded is still false.
            this.hideLoadingScreenAndShowContractScreen();
        }

        if (shouldRequestToc) {
            // Without a vehicle allocation there is no consent URL, so the flow is cancelled.
            if (vehicleEnrollmentManager.currentVehicleAllocation == null) {
                EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
            } else {
                // The string "html" is appended directly to the allocation's consent URL.
                consentData = termsAndConditionsService.loadConsentData(vehicleEnrollmentManager.currentVehicleAllocation.getConsentUrl() + "html", R.string.Task_Default);
                // Example: if the load took 1200 ms, the remaining 1800 ms are slept; if it took
                // 3500 ms, the remainder is -500 and there is no sleep.
                long remainingTime = preloadEndTime - System.currentTimeMillis();
                if (remainingTime > 0) {
                    // An interrupted or failed sleep is swallowed, and execution continues to the
                    // status checks below.
                    try {
                        Thread.sleep(remainingTime);
                    } catch (Exception e) {
                        // no sleep
                    }
                }
                // Interrupted returns and leaves the screen as it is. Not loaded pops the
                // fragment. Invalid cancels the flow. Only a valid result marks consent loaded and
                // tries to show the form.
                if (consentData.isInterrupted()) {
                    return;
                } else if (consentData.isNotLoaded()) {
                    ChildContainerFragment childContainerFragment = (ChildContainerFragment) getParentFragment();
                    childContainerFragment.popCurrentChildFragment();
                    return;
                } else if (consentData.isInvalid()) {
                    EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
                } else {
                    isTermsAndConditionsLoaded = true;
                    this.hideLoadingScreenAndShowContractScreen();
                }
            }
        }
    }

    void hideLoadingScreenAndShowContractScreen() {
        // The isAdded check keeps views from being touched after the fragment is detached, for
        // example when preloading finishes late.
        if (isTermsAndConditionsLoaded && isUserProfilLoaded && isAdded()) {
            showContractScreen();
            updateToolbar();
        }
    }

    /**
     * Called from the main thread and from the Timer's own thread. Every call empties the mileage
     * field, including each countdown tick and the final unlock.
     */
    void setMileageInputsEnabledStatesAndValidationMessage(final boolean shouldBeEnabled, String validationMessage) {

        if (!isAdded()) {
            return;
        }

        this.mileageEditText.setEnabled(shouldBeEnabled);
        this.mileageUnitSelectItemView.setEnabled(shouldBeEnabled);
        this.mileageEditText.setTextInput("");
        this.mileageEditText.showValidationMessage(validationMessage);
    }

    /**
     * Static so it can be called without an instance; it performs the same steps as the
     * MainCancelButtonClickEvent handler.
     */
    static void cancelPreloading() {
        BackgroundExecutor.cancelAll("preload", true);
        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
    }

    /**
     * Rebuilds the whole form each time it is shown: localized labels, consent checkboxes, button
     * label and state, mileage block, customer data, article list, then the CONTRACT state and a
     * scroll back to the top.
     */
    private void showContractScreen() {
        updateLanguage();

        checkBoxTermsOfUsage.setCallback(this);
        // Spans pair with the label strings by index, and a null entry leaves its string without a
        // click action.
        checkBoxTermsOfUsage.bindClickableTextViewLabels(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Text_AGB),
                new String[] {
                        stringLocalizer.getLocalizedString(R.string.EM_AGB),
                        vehicleEnrollmentManager.getContractName(getContext())
                },
                new BaseClickableSpan[] {
                        new BaseClickableSpan() {
                            @Override
                            public void onClick(final View widget) {
                                // Reads consentData when the user clicks and flags the subscreen
                                // so onResume will not preload on return.
                                EventBus.getDefault().post(new ShowEnrollmentTermsOfUsageEvent(consentData.getTermsOfUseHTML()));
                                wasSubscreenEntered = true;
                            }
                        }, null
                });

        privacyText.setCallback(this);
        privacyText.bindClickableTextViewLabels(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Text_DSE),
                new String[] {
                        vehicleEnrollmentManager.getContractName(getContext()),
                        stringLocalizer.getLocalizedString(R.string.EM_Privacy)
                },
                new BaseClickableSpan[] {
                        new BaseClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Same pattern as the terms link, using the privacy HTML instead.
                                EventBus.getDefault().post(new ShowEnrollmentDataPrivacyEvent(consentData.getDataPrivacyHTML()));
                                wasSubscreenEntered = true;
                            }
                        }, null
                });


        // update currency and price here
        final String confirmButtonLabel =
                StringFormatter.format(stringLocalizer.getLocalizedString(R.string.EM_Purchase_BTN_OrderWithCurrency),
                        calculatePriceCurrencyOrderStringForConfirmButton());

        // The price part of the label is always zero, and only its currency placement varies.
        confirmButton.setText(confirmButtonLabel);
        // Evaluated after the checkbox callbacks are set and before the mileage views are
        // initialised.
        updateConfirmButtonState();

        updateMileageViews();

        updateCustomerView();

        updateArticleList();
        this.setCurrentState(State.CONTRACT);

        // scroll to top
        contractContainer.smoothScrollTo(0, 0);

        tvVin.setText(vehicleEnrollmentManager.getEnrollingVehicleMetaData().getVin());
    }

    private void updateLanguage() {
        // Each label is fetched from stringLocalizer every time the form is shown, so the texts
        // follow the current localized strings.
        customerErrorInfo.setText(stringLocalizer.getLocalizedString(R.string.IDNow_Label_BirthdateMissing2));

        mod2AdditionalContractInfoExpiration.setText(stringLocalizer.getLocalizedString(R.string.EM_Package_Label_RuntimeDisclaimerDefault));
        mileageEditText.setLabel(stringLocalizer.getLocalizedString(R.string.EM_Purchase_TextfieldTitle_Mileage));
        backButton.setText(stringLocalizer.getLocalizedString(R.string.Splitview_BTN_Previous));
        tvTitle.setText(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Label_CarNet));
        tvNamePrefix.setText(stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_Label_Prename));
        tvSurnamePrefix.setText(stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_Label_Surname));

        tvPurchaseHint.setText(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Text_AGB_Hint));

        tvMod2AdditionalContractInfo.setText(stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_CarNet));
        tvMileageHint.setText(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Text_Mileage));
        personalDataHeadline.setText(stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_Label_Customer));
        vinHeadline.setText(stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_Label_VIN));
    }

    private String calculatePriceCurrencyOrderStringForConfirmButton() {
        String currency = vehicleEnrollmentManager.getArticleCurrency();
        // Example with currency "EUR": alignment 1 gives "EUR0", and any other alignment gives "0
        // EUR".
        if (vehicleEnrollmentManager.getArticleCurrencyAlignment() == 1) {
            return currency + "0";
        } else {
            return "0 " + String.valueOf(currency);
        }
    }

    final void setCurrentState(final State nextState) {
        // When the fragment is not added, even currentScreenState is left unchanged.
        if (!isAdded()) {
            return;
        }

        currentScreenState = nextState;

        // Each branch sets all four containers so that only one of them ends up visible. A state
        // outside the first three, including null, falls through to the form.
        if (currentScreenState == State.LOADING) {
            orderConfirmationScreen.setVisibility(View.GONE);
            cancelableLoadingScreen.setVisibility(View.GONE);
            contractContainer.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.VISIBLE);
            return;
        }

        if (currentScreenState == State.LOADING_TOS) {
            orderConfirmationScreen.setVisibility(View.GONE);
            contractContainer.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            cancelableLoadingScreen.setVisibility(View.VISIBLE);
            return;
        }

        if (currentScreenState == State.CONFIRM_ORDER) {
            cancelableLoadingScreen.setVisibility(View.GONE);
            loadingIndicator.setVisibility(View.GONE);
            contractContainer.setVisibility(View.GONE);
            contractConfirmationText.setVisibility(View.VISIBLE);

            // Assumes an allocation exists. CODE and NKEY each get their own description, and any
            // other mode hides the text entirely.
            VehicleAllocation currentVehicleAllocation = vehicleEnrollmentManager.currentVehicleAllocation;
            if (currentVehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.CODE) {
                contractConfirmationText.setText(R.string.EM_Purchase_Desc_ConfScreenCodebased);
            } else if (currentVehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.NKEY) {
                contractConfirmationText.setText(R.string.EM_Purchase_Desc_ConfScreenTwokey);
            } else {
                contractConfirmationText.setVisibility(View.GONE);
            }

            orderConfirmationScreen.setVisibility(View.VISIBLE);
            return;
        }

        orderConfirmationScreen.setVisibility(View.GONE);
        cancelableLoadingScreen.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        contractContainer.setVisibility(View.VISIBLE);
    }

    private void updateMileageViews() {
        // The mileage block appears only for the MILEAGE verification mode.
        if (isMileageVerification()) {
            initMileageViews();
        } else {
            mileageInputContainer.setVisibility(View.GONE);
        }
    }

    private void initMileageViews() {
        mileageInputContainer.setVisibility(View.VISIBLE);

        // The listener is set again each time the form is rebuilt. Text changes recompute the
        // button, and the Done action closes the keyboard and clears focus.
        mileageEditText.setTextfieldListener(new Textfield.TextfieldListener() {

            @Override
            public void textChanged(final Textfield textfield, final String value, final boolean success) {
                updateConfirmButtonState();
            }

            @Override
            public void onValidationChanged(boolean hasWarning) {
                // do nothing
            }

            @Override
            public void onTextfieldAction(final Textfield textfield, final int id) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    AndroidUtils.closeKeyboard(getContext(), textfield);
                    textfield.clearFocus();
                }
            }
        });

        // Binds the selectable units to the unit picker.
        mileageUnitSelectItemView.bindChoiceList(MileageUnit.getDialogModels(getContext()));
    }

    private void updateMileageViewsWith(final Mod3OdometerError mod3OdometerError) {
        // Stops any earlier countdown first; the fresh Timer it creates is the one used below.
        resetTimer();
        final Date blockingTimeStamp = FormatUtils.getDateFromIso8601String(mod3OdometerError.getUnlockTimeStamp(), "yyyy-MM-dd'T'HH:mm:ss");

        // Blocking needs at least 2 errors and an unlock timestamp that parses in the given
        // pattern. Otherwise input is enabled and the general mileage error hint is shown.
        boolean shouldShouldBlockUserInput = (mod3OdometerError.getErrorCounter() >= 2 && blockingTimeStamp != null);

        if (shouldShouldBlockUserInput) {
            // A one-element array lets the TimerTask update the remaining time, since anonymous
            // classes capture only final locals.
            final long[] blockingTimeInMs = new long[1];

            final boolean showTimeInSeconds = (TimeUnit.MILLISECONDS.toSeconds(blockingTimeInMs[0]) < 60);
            // The task repeats every second when showTimeInSeconds is true, otherwise every
            // minute, starting with no delay.
            final long mileageBlockingRefreshDuration = (showTimeInSeconds) ? TimeUnit.SECONDS.toMillis(1L) : TimeUnit.MINUTES.toMillis(1L);


            // instead of from start timer time to remaining time we count from
            // the remainder time to 0

            mileageBlockingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Recomputed from the wall clock on each tick: an unlock time 45000 ms after
                    // now gives 45000.
                    blockingTimeInMs[0] = blockingTimeStamp.getTime() - System.currentTimeMillis();
                    Pair remainingTimePair = FormatUtils.timeUnitValuePair(blockingTimeInMs[0], true);

                    // A valid pair disables input and formats the message with the unit's string
                    // resource and the value. An invalid pair re-enables input and cancels the
                    // Timer, which ends the repeating task.
                    if (remainingTimePair.first != FormatUtils.INVALID_STRING && ((Integer) remainingTimePair.second) != -1) {
                        String message = StringFormatter.format(stringLocalizer.getLocalizedString(R.string.EM_Veri_Hint_MileageErr2),
                                getString((Integer) remainingTimePair.second), String.valueOf(remainingTimePair.first));
                        setMileageInputsEnabledStatesAndValidationMessage(false, message);
                    } else {
                        setMileageInputsEnabledStatesAndValidationMessage(true, stringLocalizer.getLocalizedString(R.string.EM_Veri_Hint_MileageErr));
                        mileageBlockingTimer.cancel();
                    }
                }
            }, 0, mileageBlockingRefreshDuration);
        } else {
            setMileageInputsEnabledStatesAndValidationMessage(true, stringLocalizer.getLocalizedString(R.string.EM_Veri_Hint_MileageErr));
        }
    }

    private void updateMileageViewsIfNecessary(Mod3OdometerError mod3OdometerError) {
        // Acts only in mileage mode with an error present; otherwise the mileage views are left as
        // they are.
        if (isMileageVerification() && mod3OdometerError != null) {
            updateMileageViewsWith(mod3OdometerError);
        }
    }

    private void resetTimer() {
        if (mileageBlockingTimer != null) {
            // A cancelled java.util.Timer cannot schedule again, so a new instance is created
            // every time.
            mileageBlockingTimer.cancel();
        }
        mileageBlockingTimer = new Timer();
    }

    private boolean updateArticleList() {
        final List<EnrollmentArticle> articles = vehicleEnrollmentManager.filterValidEnrollmentArticle();
        // The list is rebuilt from scratch on each show. A 20 dp spacer goes between items but not
        // after the last, so 3 articles produce 5 children.
        this.articleListContainer.removeAllViews();
        int articleCount = articles.size();
        boolean hasMoreExpirationDateMod2Hints = false;
        for (int index = 0; index < articleCount; index++) {
            final EnrollmentArticle articleModel = articles.get(index);

            // The runtime hint stays visible only if at least one article needs it and the manager
            // reports an unlimited-runtime package.
            hasMoreExpirationDateMod2Hints |= articleModel.needsRuntimeHint();

            final ArticleItemView.Article article = ArticleItemView.Article.forKey(articleModel.getBundleId());
            boolean isMod2Article = VehicleEnrollmentManager.isMod2Article(articleModel.getBundleId());

            final ArticleItemView articleItem = ArticleItemView_.build(getContext());
            articleItem.bind(articleModel, article, isMod2Article);

            articleListContainer.addView(articleItem);

            if (index != articleCount - 1) {
                View spacer = new View(getContext());
                spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) LayoutUtils.convertDPToPixel(getContext(), 20)));
                articleListContainer.addView(spacer);
            }
        }
        // Always returns true.
        hasMoreExpirationDateMod2Hints &= vehicleEnrollmentManager.hasUnlimitedRuntimeMod2Package();
        // May overwrite the hint text that updateLanguage set on the same view.
        updateMobileNetworkHint();
        mod2AdditionalContractInfoExpiration.setVisibility(hasMoreExpirationDateMod2Hints ? View.VISIBLE : View.GONE);
        return true;
    }

    private void updateMobileNetworkHint() {
        final UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();
        VWProfileChoiceLists.Country userCountry = userProfile.getCountry();
        MobileNetworkDeactivation deactivationInfo = MobileNetworkDeactivation
                .fromValue((userCountry == null ? VWProfileChoiceLists.Country.GERMANY : userCountry).key);
        if (deactivationInfo != null) {
            mod2AdditionalContractInfoExpiration.setText(String.format("* %s", MobileNetworkDeactivation.getHint(stringLocalizer, deactivationInfo)));
        }
    }

    private void updateConfirmButtonState() {
        // Checks run in order, and the first failing one disables the button. Mileage text is
        // required only in mileage mode.
        if (!checkBoxTermsOfUsage.isChecked()) {
            confirmButton.setEnabled(false);
        } else if (!privacyText.isChecked()) {
            confirmButton.setEnabled(false);
        } else if (isMileageVerification() && mileageEditText.getTextInput().isEmpty()) {
            confirmButton.setEnabled(false);
        } else if (consentData.isRequiredContentMissing()) {
            confirmButton.setEnabled(false);
        } else if (!isValidUserProfiledata()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * A missing first or last name is shown as a red no-data placeholder, and the error info
     * appears when either name is empty.
     */
    private void updateCustomerView() {
        final UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();
        String salutation = stringLocalizer.getLocalizedString(R.string.EM_Nav_Contract_Label_Salutation) + " ";
        String firstname = userProfile.getFirstName();
        if (StringUtils.notEmpty(firstname)) {
            tvName.setText(firstname);
        } else {
            tvName.setText(getNoDataSpannable(""));
        }

        String lastname = userProfile.getLastName();
        if (StringUtils.notEmpty(lastname)) {
            tvSurname.setText(lastname);
        } else {
            tvSurname.setText(getNoDataSpannable(""));
        }

        customerErrorInfo.setVisibility(isValidUserProfiledata() ? View.GONE : View.VISIBLE);
    }

    private Spannable getNoDataSpannable(String prepend) {
        String noData = prepend + getString(R.string.VALUE_NO_DATA);
        Spannable spannableNoData = new SpannableString(noData);
        // Only the part after prepend is coloured. With prepend "ab" (length 2), the span starts
        // at index 2; with "", the whole text is coloured.
        spannableNoData.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red200)), prepend.length(), noData.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableNoData;
    }

    final boolean isMileageVerification() {
        // A null allocation counts as no mileage verification.
        return vehicleEnrollmentManager.currentVehicleAllocation != null && vehicleEnrollmentManager.currentVehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.MILEAGE;
    }

    private boolean isValidUserProfiledata() {
        final UserProfile userProfile = accountManager.getCurrentUser().getUserProfile();
        // Both names must be non-empty for the profile to count as valid.
        return StringUtils.notEmpty(userProfile.getFirstName()) && StringUtils.notEmpty(userProfile.getLastName());
    }
}
