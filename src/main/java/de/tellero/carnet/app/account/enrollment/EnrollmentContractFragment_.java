/*
 * Adds dependency wiring, view binding, click handling and thread dispatch to
 * EnrollmentContractFragment. onCreate installs this fragment's own OnViewChangedNotifier while it
 * fills the manager and service fields and runs the base onCreate, then restores the previous
 * notifier. onViewCreated later fires that notifier, which calls onViewChanged to look up each
 * view by id inside contentView_ and attach the button listeners. onDestroyView drops those view
 * references again. Three base methods are overridden so that two run on the UI thread and
 * preloadData runs on a background executor.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.consent.service.TermsAndConditionsService_;
import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.account.login.ui.ClickableTextViewCheckBox;
import de.tellero.carnet.app.account.login.ui.SelectItemView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringLocalizer_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentContractFragment_
    extends EnrollmentContractFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView and searched by internalFindViewById; it is null before
     * the view exists and again after onDestroyView.
     */
    private View contentView_;
    /**
     * Filled with listeners during onCreate and fired from onViewCreated, which is how
     * onViewChanged gets called with this fragment as the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment class-to-object map behind getBean and putBean; putting the same class twice
     * replaces the earlier object, and an unknown class yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration below, and any registration
        // done by beans built with this fragment as an argument (UnitSpec_,
        // TermsAndConditionsService_), land on onViewChangedNotifier_ rather than on whatever
        // notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All fields are assigned before super.onCreate so the base class can use them there.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        termsAndConditionsService = TermsAndConditionsService_.getInstance_(getActivity(), this);
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        stringLocalizer = StringLocalizer_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere from attaching to
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView return null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; the layout is inflated only when it returns
        // null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_contract, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the base teardown so it can still reach the views, and so
        // the discarded view hierarchy is not kept alive while the fragment instance survives.
        super.onDestroyView();
        contentView_ = null;
        contractContainer = null;
        loadingIndicator = null;
        articleListContainer = null;
        checkBoxTermsOfUsage = null;
        privacyText = null;
        mileageEditText = null;
        mileageUnitSelectItemView = null;
        mileageInputContainer = null;
        contractConfirmationText = null;
        confirmButton = null;
        backButton = null;
        tvTitle = null;
        tvNamePrefix = null;
        tvSurnamePrefix = null;
        tvPurchaseHint = null;
        tvMod2AdditionalContractInfo = null;
        tvMileageHint = null;
        personalDataHeadline = null;
        vinHeadline = null;
        cancelableLoadingScreen = null;
        orderConfirmationScreen = null;
        mod2AdditionalContractInfoExpiration = null;
        tvVin = null;
        tvName = null;
        tvSurname = null;
        customerErrorInfo = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after the base onViewCreated returns, so that method cannot rely on
        // the view fields being set by this binding.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the inflated layout, and a cast
        // fails if the view has a different type.
        contractContainer = ((ScrollView) hasViews.internalFindViewById(R.id.contractContainer));
        loadingIndicator = hasViews.internalFindViewById(R.id.progressIndicator);
        articleListContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.articleListContainer));
        checkBoxTermsOfUsage = ((ClickableTextViewCheckBox) hasViews.internalFindViewById(R.id.acceptTermsCheckBox));
        privacyText = ((ClickableTextViewCheckBox) hasViews.internalFindViewById(R.id.privacyText));
        mileageEditText = ((Textfield) hasViews.internalFindViewById(R.id.mileageInput));
        mileageUnitSelectItemView = ((SelectItemView) hasViews.internalFindViewById(R.id.mileageUnitSelection));
        mileageInputContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.mileageInputContainer));
        contractConfirmationText = ((TextView) hasViews.internalFindViewById(R.id.tvContractConfirmation));
        confirmButton = ((Button) hasViews.internalFindViewById(R.id.btnConfirm));
        backButton = ((Button) hasViews.internalFindViewById(R.id.btnBack));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvNamePrefix = ((TextView) hasViews.internalFindViewById(R.id.tvNamePrefix));
        tvSurnamePrefix = ((TextView) hasViews.internalFindViewById(R.id.tvSurnamePrefix));
        tvPurchaseHint = ((TextView) hasViews.internalFindViewById(R.id.tvPurchaseHint));
        tvMod2AdditionalContractInfo = ((TextView) hasViews.internalFindViewById(R.id.tvMod2AdditionalContractInfo));
        tvMileageHint = ((TextView) hasViews.internalFindViewById(R.id.tvMileageHint));
        personalDataHeadline = ((HeadlineView) hasViews.internalFindViewById(R.id.personalDataHeadline));
        vinHeadline = ((HeadlineView) hasViews.internalFindViewById(R.id.vinHeadline));
        cancelableLoadingScreen = ((ViewGroup) hasViews.internalFindViewById(R.id.cancelableLoadingScreen));
        orderConfirmationScreen = ((ViewGroup) hasViews.internalFindViewById(R.id.orderConfirmationScreen));
        mod2AdditionalContractInfoExpiration = ((TextView) hasViews.internalFindViewById(R.id.tvMod2AdditionalContractInfoExpiration));
        tvVin = ((TextView) hasViews.internalFindViewById(R.id.tvEnrollmentVin));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvSurname = ((TextView) hasViews.internalFindViewById(R.id.tvSurname));
        customerErrorInfo = ((TextView) hasViews.internalFindViewById(R.id.tvCustomerError));
        // These two views are only given click listeners and are not stored in fields.
        View view_btnConfirmContract = hasViews.internalFindViewById(R.id.btnConfirmContract);
        View view_btnPreloadCancel = hasViews.internalFindViewById(R.id.btnPreloadCancel);
        // Listeners are attached only to views that were found.
        if (view_btnConfirmContract!= null) {
            view_btnConfirmContract.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EnrollmentContractFragment_.this.onConfirmContract();
                }

            }
            );
        }
        if (confirmButton!= null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // One confirm call is chosen per click, in this order: CODE verification mode,
                    // then mileage verification, then NKEY mode. For example, an allocation in
                    // CODE mode uses the code path even when isMileageVerification would return
                    // true. When none applies, the state stays LOADING and no request is made.
                    EnrollmentContractFragment fragment = EnrollmentContractFragment_.this;
                    fragment.setCurrentState(EnrollmentContractFragment.State.LOADING);
                    // The keyboard is closed before the request so it does not cover the loading
                    // state.
                    AndroidUtils.closeKeyboard(fragment.getContext(), fragment.mileageEditText);
                    VehicleAllocation currentVehicleAllocation = fragment.vehicleEnrollmentManager.currentVehicleAllocation;
                    if (currentVehicleAllocation != null
                            && currentVehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.CODE) {
                        fragment.vehicleEnrollmentManager.confirmEnrollmentUsingCode();
                        return;
                    }
                    if (fragment.isMileageVerification()) {
                        // The typed mileage text and the genericModel of the selected unit entry
                        // are combined into MileageData; the selected entry is dereferenced
                        // without a null check.
                        fragment.vehicleEnrollmentManager.confirmEnrollmentUsingMileageValue(new MileageData(fragment.mileageEditText.getTextInput(),
                                fragment.mileageUnitSelectItemView.getSelectedDialogModel().genericModel));
                        return;
                    }
                    VehicleAllocation vehicleAllocation = fragment.vehicleEnrollmentManager.currentVehicleAllocation;
                    if (vehicleAllocation != null
                            && vehicleAllocation.getVerificationMode() == VehicleAllocation.VerificationMode.NKEY) {
                        fragment.vehicleEnrollmentManager.confirmEnrollmentUsingNKey();
                    }
                }

            }
            );
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Delegates to the base class handleBackPress.
                    handleBackPress();
                }

            }
            );
        }
        if (view_btnPreloadCancel!= null) {
            view_btnPreloadCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EnrollmentContractFragment_.this.cancelPreloading();
                }

            }
            );
        }
        // Unlike the button views, this view is used without a null check, so the layout must
        // contain it. Each binding prefixes the text once, so "valid 12 months" becomes "* valid
        // 12 months".
        String expirationText = mod2AdditionalContractInfoExpiration.getText().toString();
        mod2AdditionalContractInfoExpiration.setText(String.format("* %s", expirationText));
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentContractFragment>
    {


        @Override
        public EnrollmentContractFragment build() {
            // Builds this subclass rather than the base class, so the wiring above applies, and
            // hands it the arguments collected by the builder.
            EnrollmentContractFragment_ fragment_ = new EnrollmentContractFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    void hideLoadingScreenAndShowContractScreen() {
        // The base method may be called from any thread; its UI work is posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EnrollmentContractFragment_.super.hideLoadingScreenAndShowContractScreen();
            }

        }
        , 0);
    }

    @Override
    void setMileageInputsEnabledStatesAndValidationMessage(final boolean inputsEnabled, final String textInputValidationMessage) {
        // Arguments are captured as finals and passed unchanged to the base method on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EnrollmentContractFragment_.super.setMileageInputsEnabledStatesAndValidationMessage(inputsEnabled, textInputValidationMessage);
            }

        }
        , 0);
    }

    @Override
    void preloadData() {
        // Runs the base preload on a background task with id "preload"; any throwable is passed to
        // the default uncaught-exception handler so the executor does not swallow it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("preload", 0, "") {


            @Override
            public void execute() {
                try {
                    // calls the super method
                    EnrollmentContractFragment_.super.preloadData();
                }
                 catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }

        }
        );
    }

}
