/*
 * Sets up a health report fragment with its shared managers and its layout, and moves its work
 * onto background and UI threads. onCreate fills the manager fields from process-wide singletons
 * while this fragment's own notifier is installed. When the view is created, onViewCreated fires
 * that notifier, and onViewChanged binds the view fields. It then shows either a disabled-feature
 * state or an error/empty state, or starts loading the report. Report parsing is handed to a
 * background task, while initUi and updateListContainer are re-posted to the main thread, so the
 * superclass bodies run on those threads.
 */
package de.tellero.carnet.app.vehicle.healthReport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportHistoryWarning;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportIssue;
import de.tellero.carnet.app.vehicle.healthReport.ui.VehicleHealthReportGridLayoutView;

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

public final class VehicleHealthReportFragment_ extends VehicleHealthReportFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment alone; this fragment registers with it during onCreate, and it fires
     * each time onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Holds objects keyed by their class for getBean and putBean; a key that was never put yields
     * null, and putting a key again replaces the old value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one and keeps the previous one, so
        // listener registration during onCreate goes to this fragment; the previous notifier is
        // put back after super.onCreate so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager fields are assigned before super.onCreate runs, so they are already non-null
        // when the superclass code executes.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        vehicleHealthHistoryManager = VehicleHealthHistoryManager_.getInstance_(getActivity());
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // contentView_ is null before onCreateView and after onDestroyView, so lookups at those
        // times return null instead of throwing.
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the fixed layout is inflated only when it
        // returns null, and it is not attached to the container because the framework attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_vehicle_health_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and every bound view releases the old hierarchy; onViewChanged
        // binds them again after the next onCreateView.
        contentView_ = null;
        tvHeadline = null;
        svIssueList = null;
        tvIssueListHeader = null;
        issueListContainer = null;
        issueGridLayout = null;
        noContentDivider = null;
        genericsErrorStateView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered with this notifier, which includes this
        // fragment, so the view bindings happen only after contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById, so an id that is absent from the layout
        // leaves its field null.
        tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvHeadline);
        svIssueList = (ScrollView) hasViews.internalFindViewById(R.id.svIssueList);
        tvIssueListHeader = (HeadlineView) hasViews.internalFindViewById(R.id.tvIssueListHeader);
        issueListContainer = (LinearLayout) hasViews.internalFindViewById(R.id.issueListContainer);
        issueGridLayout = (VehicleHealthReportGridLayoutView) hasViews.internalFindViewById(R.id.issueGridLayout);
        noContentDivider = (DividerView) hasViews.internalFindViewById(R.id.noContentDivider);
        genericsErrorStateView = (GenericsEmptyStateView) hasViews.internalFindViewById(R.id.genericErrorStateView);

        // Null metadata skips the disabled-feature branch and falls through to the warning check.
        VehicleMetadata currentVehicleMetadata = vehicleHealthHistoryManager.dataSyncManager.getCurrentVehicle().getMetadata();

        // A feature that is disabled but available hides the issue list, shows the feature's own
        // disabled title and message, records the analytics event and returns without parsing
        // anything.
        if (currentVehicleMetadata != null && currentVehicleMetadata.getFeatureVehicleHealthReport().isDisabledAndAvailable()) {

            VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
            svIssueList.setVisibility(View.GONE);
            Feature.DisabledTextKeys disabledTextKeys = vehicleMetadata.getFeatureVehicleHealthReport().createDisabledTextKeys();
            genericsErrorStateView.setImageViewResource(R.drawable.icn_vehicle_health_report_big_c02);
            genericsErrorStateView.setHeadlineTextView(disabledTextKeys.getTitleStringResourceId());
            genericsErrorStateView.setContentClickableTextView(disabledTextKeys.getMessageStringResourceId());
            genericsErrorStateView.setVisibility(View.VISIBLE);
            analyticsManager.fireVehicleHealthReportEvent();
            return;

        }

        // An error or an empty warning shows the same error view, but with a fixed title and the
        // disclaimer text instead of the feature texts.
        VehicleHealthReportHistoryWarning vhrhWarning = vehicleHealthHistoryManager.dataSyncManager.getCurrentVehicle().getVehicleHealthReportHistoryWarning();

        if (vhrhWarning.hasError() || vhrhWarning.isEmpty()) {
            svIssueList.setVisibility(View.GONE);
            genericsErrorStateView.setImageViewResource(R.drawable.icn_vehicle_health_report_big_c02);
            genericsErrorStateView.setHeadlineTextView(R.string.VHR_Title_Error);
            genericsErrorStateView.setContentClickableTextView(R.string.VHR_Desc_Disclaimer);
            genericsErrorStateView.setVisibility(View.VISIBLE);
            analyticsManager.fireVehicleHealthReportEvent();
            return;
        }

        // Reached only when neither state above applies; parsing runs on a background task, so
        // this method returns immediately.
        parseProperties(getContext());
    }

    @Override
    void initUi(final List<VehicleHealthReportIssue> issueList) {
        // Queues the superclass initUi on the main thread with no delay, so the background parse
        // can hand its list over for display.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleHealthReportFragment_.super.initUi(issueList);
            }
        }, 0L);
    }

    @Override
    public void updateListContainer(final List<VehicleHealthReportIssue> issueList) {
        // Same hand-over as initUi: the superclass list update runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleHealthReportFragment_.super.updateListContainer(issueList);
            }
        }, 0L);
    }

    @Override
    public void parseProperties(final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The superclass parse runs on a worker thread, so it must not touch views
                    // directly; it can pass results on through the two main-thread methods above.
                    VehicleHealthReportFragment_.super.parseProperties(context);
                } catch (Throwable e) {
                    // Any throwable, errors included, is passed to the default uncaught handler
                    // instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, VehicleHealthReportFragment> {

        @Override
        public VehicleHealthReportFragment build() {
            // Always creates this subclass, so the wiring above applies, and attaches the
            // arguments gathered by the builder.
            VehicleHealthReportFragment_ fragment_ = new VehicleHealthReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
