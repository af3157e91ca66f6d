/*
 * Subclass of EnrollmentMileageVerificationFragment that supplies its managers, inflates the
 * mileage layout, binds its views and click handlers, and moves input-state updates onto the UI
 * thread. onCreate fills the manager fields while this fragment's notifier is current. After the
 * view is created, onViewChanged looks up the views, attaches the cancel and confirm handlers, and
 * only then runs the superclass setup for the confirm button and text field. Confirming shows
 * progress and hands the typed mileage and the selected unit to the enrollment manager.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.model.MileageData;
import de.tellero.carnet.app.account.enrollment.model.MileageUnit;
import de.tellero.carnet.app.account.login.ui.SelectItemView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentMileageVerificationFragment_
    extends EnrollmentMileageVerificationFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T)beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * savedInstanceState is not used; all managers come from the attached activity.
     */
    private void init_(Bundle savedInstanceState) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only for the duration of onCreate, then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container.
            contentView_ = inflater.inflate(R.layout.fragment_mileage_verification , container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is cleared, so the superclass methods that use them must not run
        // between onDestroyView and the next onViewChanged.
        contentView_ = null;
        verificationContainer = null;
        progressIndicator = null;
        mileageEditText = null;
        mileageUnitSelectItemView = null;
        confirmButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these ids have these view types in the layout; an id missing from the
        // layout yields null.
        verificationContainer = ((ScrollView) hasViews.internalFindViewById(R.id.verificationContainer));
        progressIndicator = hasViews.internalFindViewById(R.id.progressIndicator);
        mileageEditText = ((Textfield) hasViews.internalFindViewById(R.id.mileageInput));
        mileageUnitSelectItemView = ((SelectItemView<MileageUnit> ) hasViews.internalFindViewById(R.id.mileageUnitSelection));
        confirmButton = ((Button) hasViews.internalFindViewById(R.id.btnFinish));
        {
            View view = hasViews.internalFindViewById(R.id.btnCancel);
            // A click handler is attached only when the layout contains that id.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnrollmentMileageVerificationFragment_.onCancel();
                    }
                });
            }
        }
        if (confirmButton!= null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the progress view first, then closes the keyboard, then sends the raw
                    // text together with the genericModel of the selected unit entry.
                    showProgressIndicator(true);
                    AndroidUtils.closeKeyboard(getContext(), mileageEditText);
                    enrollmentManager.confirmUserUsingMileageValue(new MileageData(mileageEditText.getTextInput(),
                            mileageUnitSelectItemView.getSelectedDialogModel().genericModel));
                }
            });
        }
        // Runs after every view field is set, so an empty field starts with the confirm button
        // disabled, and the text listener keeps it in step from then on.
        super.updateConfirmButtonState();
        super.updateMileageViews();
    }

    @Override
    void setMileageInputsEnabledStatesAndValidationMessage(final boolean inputsEnabled, final String validationMessage) {
        // Posts to the UI thread with no delay, so calls from the blocking Timer's thread never
        // touch views directly; the isAdded check in the superclass then runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                    // Qualified super call; an unqualified call would re-enter this override and
                    // keep posting itself.
                    EnrollmentMileageVerificationFragment_.super.setMileageInputsEnabledStatesAndValidationMessage(inputsEnabled, validationMessage);
                }
            }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EnrollmentMileageVerificationFragment_.FragmentBuilder_, EnrollmentMileageVerificationFragment>
    {


        @Override
        public EnrollmentMileageVerificationFragment build() {
            // No builder method sets arguments, so the bundle holds only what the caller put into
            // it.
            EnrollmentMileageVerificationFragment_ fragment_ = new EnrollmentMileageVerificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
