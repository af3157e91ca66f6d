/*
 * Subclass that supplies injected managers, the layout, view references and click handlers for the
 * code verification fragment. onCreate reads the optional startType argument and fetches singleton
 * managers while a private notifier is current. onViewCreated then triggers onViewChanged, which
 * looks up the views, attaches listeners, and fills in the code and hotspot hint from the
 * enrollment manager's current state. onDestroyView nulls every view field so none outlives its
 * hierarchy. The builder's startType() is the only place that sets the argument, and it always
 * stores 5.
 */
package de.tellero.carnet.app.account.enrollment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.model.VehicleAllocation;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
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

public final class EnrollmentCodeVerificationFragment_ extends EnrollmentCodeVerificationFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // Without arguments or without the key, startType keeps its default of 0, so a refresh
        // fetches the enrollment status.
        if (arguments != null && arguments.containsKey("startType")) {
            startType = arguments.getInt("startType");
        }
        // All four managers are fetched before super.onCreate, so the base class can already use
        // them there.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        enrollmentManager = VehicleEnrollmentManager_.getInstance_(getActivity());
        urlAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and the code verification layout is
        // inflated only when the superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enrollment_code_verification, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // After these fields are cleared, startUpdate and the event handlers depend on
        // onViewChanged binding them again before they next run.
        codeVerificationLayout = null;
        etEnrollmentCode = null;
        tvHotSpotHint = null;
        updateStatusButton = null;
        progressIndicator = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public final <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The casts assume these view types in the layout, and a view missing from the layout
        // leaves its field null.
        codeVerificationLayout = ((ScrollView) hasViews.internalFindViewById(R.id.codeVerificationContent));
        etEnrollmentCode = ((TextView) hasViews.internalFindViewById(R.id.etReceivedCode));
        tvHotSpotHint = hasViews.internalFindViewById(R.id.tvHotSpotHint);
        updateStatusButton = ((Button) hasViews.internalFindViewById(R.id.btnUpdateStatus));
        progressIndicator = hasViews.internalFindViewById(R.id.progressIndicator);
        View btnCancelViewById = hasViews.internalFindViewById(R.id.btnCancel);
        View tvLinkViewById = hasViews.internalFindViewById(R.id.tvLink);

        // A tap starts the refresh through startUpdate(true), and the response event later hides
        // the progress view again.
        if (updateStatusButton != null) {
            updateStatusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    EnrollmentCodeVerificationFragment_.this.startUpdate(true);
                }
            });
        }
        if (btnCancelViewById != null) {
            btnCancelViewById.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    EnrollmentCodeVerificationFragment_.onCancel();
                }
            });
        }
        if (tvLinkViewById != null) {
            tvLinkViewById.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    EnrollmentCodeVerificationFragment fragment = EnrollmentCodeVerificationFragment_.this;
                    // Opens the Mod2 web page when the vehicle allocation contains a Mod2 article,
                    // and the Mod3 page otherwise.
                    if (fragment.enrollmentManager.hasMod2ArticleInVehicleAllocation()) {
                        AndroidUtils.openExternalLink(fragment.getContext(), fragment.urlAssembler.assembleWebMod2());
                        return;
                    }
                    AndroidUtils.openExternalLink(fragment.getContext(), fragment.urlAssembler.assembleWebMod3());
                }
            });
        }

        // Without a current enrollment status there is no code to show, so the back stack is
        // popped, yet the hint setup below still runs.
        if (enrollmentManager.currentEnrollmentStatus != null) {
            etEnrollmentCode.setText(enrollmentManager.currentEnrollmentStatus.getEnrollmentCode());
        } else {
            getFragmentManager().popBackStack();
        }

        VehicleAllocation allocation = enrollmentManager.currentVehicleAllocation;

        // The hint is shown only when an allocation exists and reports WLAN, and its clickable
        // span calls AndroidUtils.openAppHotSpotSettings.
        if (allocation != null && allocation.isWlanAvailable()) {

            tvHotSpotHint.setText(
                    R.string.EM_Veri_State_Hint_WLAN_And,
                    Integer.valueOf(R.string.Settings_Link_Phonesettings),
                    new BaseClickableSpan() {
                        @Override
                        public final void onClick(View widget) {
                            AndroidUtils.openAppHotSpotSettings(EnrollmentCodeVerificationFragment_.this.getContext());
                        }
                    }
            );
            tvHotSpotHint.setVisibility(View.VISIBLE);
        } else {

            tvHotSpotHint.setVisibility(View.GONE);
        }

    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnrollmentCodeVerificationFragment> {


        public final FragmentBuilder_ startType() {
            // Takes no value and always stores 5, the start type that makes a refresh fetch the
            // operation list instead of the enrollment status.
            args.putInt("startType", 5);
            return this;
        }

        @Override
        public final EnrollmentCodeVerificationFragment build() {
            // Builds the subclass so the stored startType is read back in its onCreate.
            EnrollmentCodeVerificationFragment_ fragment_ = new EnrollmentCodeVerificationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
