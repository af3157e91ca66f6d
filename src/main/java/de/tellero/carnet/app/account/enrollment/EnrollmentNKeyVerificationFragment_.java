/*
 * Subclass of EnrollmentNKeyVerificationFragment that supplies its managers, reads the start type
 * from the arguments, inflates the second-key layout and wires its cancel, finish and link views.
 * onCreate fills startType and the managers while this fragment's notifier is current;
 * onViewChanged then binds the views once the view exists. Finishing shows progress and asks the
 * enrollment manager for the operation list when startType is 5, otherwise for the enrollment
 * status. The link opens the assembled web portal address outside the app.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnrollmentNKeyVerificationFragment_
    extends EnrollmentNKeyVerificationFragment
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

    private void init_(Bundle savedInstanceState) {
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        // Unlike the other managers, the URL assembler also receives this fragment.
        urlAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without the key, startType keeps its default of 0.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("startType")) {
                startType = args_.getInt("startType");
            }
        }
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
            contentView_ = inflater.inflate(R.layout.fragment_nkey_verification , container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the two bound views are cleared; the click handlers go away together with the
        // destroyed view.
        contentView_ = null;
        verificationContainer = null;
        progressIndicator = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        verificationContainer = ((ScrollView) hasViews.internalFindViewById(R.id.verificationContainer));
        progressIndicator = hasViews.internalFindViewById(R.id.progressIndicator);
        {
            View view = hasViews.internalFindViewById(R.id.btnCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnrollmentNKeyVerificationFragment_.onCancel();
                    }
                });
            }
        }
        {
            // Any view with this id gets the handler; a layout without it leaves finishing
            // unwired.
            View view = hasViews.internalFindViewById(R.id.btnFinish);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgressIndicator(true);
                        // startType is read at click time: 5, set by startTypeFive, fetches the
                        // operation list, and any other value, e.g. the default 0, fetches the
                        // enrollment status with false.
                        if (startType == 5) {
                            enrollmentManager.fetchOperationList();
                        } else {
                            enrollmentManager.fetchEnrollmentStatus(false);
                        }
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvLink);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The address is assembled on every click, so it reflects the assembler's
                        // current state.
                        AndroidUtils.openExternalLink(getContext(), urlAssembler.assembleWebMod3());
                    }
                });
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<EnrollmentNKeyVerificationFragment_.FragmentBuilder_, EnrollmentNKeyVerificationFragment>
    {


        @Override
        public EnrollmentNKeyVerificationFragment build() {
            EnrollmentNKeyVerificationFragment_ fragment_ = new EnrollmentNKeyVerificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The only way this builder sets a start type; a fragment built without it keeps 0 and
         * requests the enrollment status when finished.
         */
        public EnrollmentNKeyVerificationFragment_.FragmentBuilder_ startTypeFive() {
            args.putInt("startType", 5);
            return this;
        }
    }
}
