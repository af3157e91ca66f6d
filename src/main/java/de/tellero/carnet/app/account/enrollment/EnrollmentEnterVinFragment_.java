/*
 * Extends the VIN entry fragment with the wiring the AndroidAnnotations runtime expects. It
 * supplies the manager dependencies in onCreate, inflates the layout when the superclass returns
 * no view, and binds views and click listeners once onViewCreated fires the notifier. Clicks go
 * either into superclass methods or to the parent fragment, and the VIN text field gets two
 * character validators and an all-caps filter. The overrides of updateUI, showOCUError and
 * startEnrollmentProcess move the superclass work onto the main thread, while vinValidentered is
 * moved onto a background thread. builder() creates instances with the builder's argument bundle
 * attached.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.os.Looper;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.base.CharMatcher;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.validation.CharactersValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentEnterVinFragment_ extends EnrollmentEnterVinFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * A notifier for this instance only: onCreate installs it as the current notifier so that
     * registrations made during creation attach here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();
    /**
     * A bean store keyed by class, so it holds one entry per type, and a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ =new HashMap<Class<?>, Object>();
    /**
     * The root view from onCreateView. It is null before that call and after onDestroyView, and
     * then internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier and puts the previous one back at the end, so only
        // this creation's registrations go to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate so that the superclass's onCreate can
        // already use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the VIN layout only when the superclass supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_enter_vin, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references lets the destroyed hierarchy be collected while the
        // fragment object may still exist; the next onViewChanged binds them again.
        contentView_ = null;
        vinCheckLayout = null;
        tvHeadline = null;
        tfVinInput = null;
        btnCheckVin = null;
        progressLoader = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> resourceType) {
        return (T) beans_.get(resourceType);
    }

    @Override
    public <T> void putBean(Class<T> resourceType, T resourceBean) {
        beans_.put(resourceType, resourceBean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vinCheckLayout = (ScrollView) hasViews.internalFindViewById(R.id.containerVinCheck);
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tfVinInput = (Textfield) hasViews.internalFindViewById(R.id.tfVinInput);
        btnCheckVin = (Button) hasViews.internalFindViewById(R.id.btnCheckVin);
        progressLoader = hasViews.internalFindViewById(R.id.progressIndicator);
        View btnFindVin = hasViews.internalFindViewById(R.id.btnFindVin);
        View btnEditVinBack = hasViews.internalFindViewById(R.id.btnEditVinBack);
        if (btnFindVin!= null) {
            btnFindVin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Closes the keyboard and clears focus before asking the parent to show index
                    // 1. The parent must be an EnrollmentMainFragment, or the cast throws
                    // ClassCastException.
                    EnrollmentEnterVinFragment fragment = EnrollmentEnterVinFragment_.this;
                    AndroidUtils.closeKeyboard(fragment.getContext(), fragment.tvHeadline);
                    fragment.tfVinInput.clearFocus();
                    ((EnrollmentMainFragment) fragment.getParentFragment()).showFragment(1);
                }
            });
        }
        if (btnCheckVin!= null) {
            btnCheckVin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EnrollmentEnterVinFragment_.this.onNextButtonClick();
                }
            });
        }
        if (btnEditVinBack!= null) {
            btnEditVinBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EnrollmentEnterVinFragment_.this.handleBackPress();
                }
            });
        }
        tfVinInput.tvInputLength.setVisibility(View.VISIBLE);
        tfVinInput.setupInputEditText();
        tfVinInput.setTextfieldListener(this);
        // A VIN consists of digits and capital letters, excluding I, O and Q
        tfVinInput.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE,
                new CharactersValidator(CharMatcher.inRange('0', '9').or(CharMatcher.inRange('A', 'Z')),
                        getString(R.string.EM_Scan_Textfield_CheckVIN)));
        // Kept apart from the range validator so that an input such as WVWZZZ1O passes the 0-9/A-Z
        // check but fails this one and shows its own message.
        tfVinInput.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE,
                new CharactersValidator(CharMatcher.isNot('I').and(CharMatcher.isNot('O')).and(CharMatcher.isNot('Q')),
                        getString(R.string.EM_Scan_Textfield_ValideVIN)));
        List<InputFilter> filters = new ArrayList<>();
        // AllCaps turns letters into uppercase as they are typed, so a typed w arrives as W and
        // satisfies the A-Z range instead of failing it.
        filters.add(new InputFilter.AllCaps());
        tfVinInput.inputFilter.addAll(filters);
        // Called again so the field picks up the filter added just above; the earlier call ran
        // before that filter was in the list.
        tfVinInput.setupInputEditText();
        tfVinInput.requestFocus();
    }

    @Override
    void updateUI(final State state) {
        // Runs the superclass method directly when already on the main thread. Otherwise it posts
        // the method with zero delay, so a caller on a worker thread returns before the UI
        // changes.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EnrollmentEnterVinFragment_.super.updateUI(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EnrollmentEnterVinFragment_.super.updateUI(state);
                }
            }
            , 0);
        }
    }

    @Override
    void showOCUError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EnrollmentEnterVinFragment_.super.showOCUError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EnrollmentEnterVinFragment_.super.showOCUError();
                }
            }
            , 0);
        }
    }

    @Override
    void startEnrollmentProcess(final String vin) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EnrollmentEnterVinFragment_.super.startEnrollmentProcess(vin);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    EnrollmentEnterVinFragment_.super.startEnrollmentProcess(vin);
                }
            }
            , 0);
        }
    }

    @Override
    void vinValidentered(final String enteredVin) {
        // Always queued on a background thread, so the call returns at once, and any view work in
        // the superclass's check has to go through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    EnrollmentEnterVinFragment_.super.vinValidentered(enteredVin);
                } catch (Throwable e) {
                    // Throwables are handed to the default uncaught-exception handler rather than
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentEnterVinFragment>
    {


        @Override
        public EnrollmentEnterVinFragment build() {
            // Creates an instance of this subclass and attaches the argument bundle the builder
            // has collected.
            EnrollmentEnterVinFragment_ fragment_ = new EnrollmentEnterVinFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
