/*
 * Completes the error fragment at runtime. onCreate reads the EnrollmentError from the argument
 * bundle and supplies managers and helpers, and onCreateView inflates the error layout when the
 * superclass gives no view. onViewChanged binds the headline, body and three buttons, then calls
 * init. Cancel opens the confirmation dialog and Re-enter posts a back press; Back cancels
 * enrollment for MIB1 errors and posts a back press for all others. The builder's enrollmentError
 * method writes the same argument key that the injection reads, so the two must stay in step.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class EnrollmentErrorFragment_ extends EnrollmentErrorFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ =new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Limits listener registration to this fragment's notifier during creation and puts the
        // previous notifier back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first, so enrollmentError is set before super.onCreate and before any
        // view binding uses it.
        injectFragmentArguments_();
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the error layout only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_error, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared so the destroyed hierarchy is not kept; onViewChanged binds
        // them again for a new view.
        contentView_ = null;
        tvHeadline = null;
        tvContent = null;
        btnReenterVin = null;
        btnCancel = null;
        btnBack = null;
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
        // Returns null before onCreateView and after onDestroyView, because there is no root view
        // at those times.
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
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        tvContent = (TextView) hasViews.internalFindViewById(R.id.tvContent);
        btnReenterVin = (Button) hasViews.internalFindViewById(R.id.btnReenterVin);
        btnCancel = (Button) hasViews.internalFindViewById(R.id.btnCancel);
        btnBack = (Button) hasViews.internalFindViewById(R.id.btnBack);
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EnrollmentErrorFragment_.this.showConfirmEnrollmentCancellationDialog();
                }
            });
        }
        if (btnReenterVin!= null) {
            btnReenterVin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EnrollmentErrorFragment_.reenterVin();
                }
            });
        }
        if (btnBack!= null) {
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The same MIB1 split as handleBackPress: MIB1 errors end the enrollment, and
                    // any other error just goes back.
                    if(EnrollmentErrorFragment_.this.isMib1EnrollmentError()) {
                        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
                    } else {
                        EventBus.getDefault().post(new Main.BackPressEvent());
                    }
                }
            });
        }
        // Called last because init writes into the views bound above and reads the enrollmentError
        // injected in onCreate.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing bundle or key leaves enrollmentError null, which makes init do nothing and
            // every error check return false.
            if (args_.containsKey("enrollmentError")) {
                enrollmentError = ((EnrollmentError) args_.getSerializable("enrollmentError"));
            }
        }
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EnrollmentErrorFragment>
    {


        @Override
        public EnrollmentErrorFragment build() {
            // The new instance carries the builder's bundle, which injectFragmentArguments_ reads
            // in onCreate.
            EnrollmentErrorFragment_ fragment_ = new EnrollmentErrorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ enrollmentError(EnrollmentError enrollmentError) {
            // Stored under the key enrollmentError, which must match the key
            // injectFragmentArguments_ looks up.
            args.putSerializable("enrollmentError", enrollmentError);
            return this;
        }

    }
}
