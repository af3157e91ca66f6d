/*
 * Wires the debug settings fragment. In onCreate it installs its own view-change notifier,
 * registers itself as a listener and fills the data sync, analytics and account manager fields,
 * all before the parent's onCreate runs. onCreateView inflates fragment_debug_settings only when
 * the parent returns no view. onViewCreated then fires the notifier, which calls onViewChanged to
 * look up the six list-item buttons and attach their click handlers. onDestroyView clears the
 * stored view and button references, and a static builder creates instances with arguments
 * attached.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugSettingsOverviewFragment_
        extends DebugSettingsOverviewFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this fragment; it holds the listener registered in onCreate and is fired
     * once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; internalFindViewById returns null while this is null, for
     * example before onCreateView or after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance store keyed by class, read and written only through getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier first makes the registration below land on it
        // rather than on whichever notifier is current; the previous one is restored at the end,
        // so later registrations by other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate, so the parent's onCreate can already
        // use them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins; the layout is inflated only as a fallback, and is
        // not attached to the container because the framework adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_debug_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulling the root view and every bound button releases the old view tree while the
        // fragment itself may live on; onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        btnDeveloperSettings = null;
        btnViewLogs = null;
        btnAccountInfo = null;
        btnVehicleInfo = null;
        btnUiElements = null;
        btnCrashTest = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's setup, so onViewChanged sees the finished view, which
        // onCreateView has already stored in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatch between the id and the expected type fails at the
        // caller's cast rather than here.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored; the cast is unchecked.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, DebugSettingsOverviewFragment> {

        @Override
        public DebugSettingsOverviewFragment build() {
            // Instantiates this subclass rather than the parent, so the injection and view binding
            // above take effect; the args collected by the builder become the fragment arguments.
            DebugSettingsOverviewFragment_ fragment_ = new DebugSettingsOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout; the null checks
        // below guard against this before listeners are attached.
        btnDeveloperSettings = (SimpleListItem) hasViews.internalFindViewById(R.id.btnDeveloperSettings);
        btnViewLogs = (SimpleListItem) hasViews.internalFindViewById(R.id.btnViewLogs);
        btnAccountInfo = (SimpleListItem) hasViews.internalFindViewById(R.id.btnAccountInfo);
        btnVehicleInfo = (SimpleListItem) hasViews.internalFindViewById(R.id.btnVehicleInfo);
        btnUiElements = (SimpleListItem) hasViews.internalFindViewById(R.id.btnUiElements);
        btnCrashTest = (SimpleListItem) hasViews.internalFindViewById(R.id.btnCrashTest);

        if (btnDeveloperSettings != null) {
            btnDeveloperSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            // Starts the debug preferences activity through its intent builder,
                            // using the fragment's context.
                            DebugPreferencesActivity_.intent(getContext()).start();
                }
            });
        }
        if (btnViewLogs != null) {
            btnViewLogs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            showLogs();
                }
            });
        }
        if (btnAccountInfo != null) {
            btnAccountInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            showAccountInfo();
                }
            });
        }
        if (btnVehicleInfo != null) {
            btnVehicleInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            showVehicleInfo();
                }
            });
        }
        if (btnUiElements != null) {
            btnUiElements.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            showUiElements();
                }
            });
        }
        if (btnCrashTest != null) {
            btnCrashTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            forceCrashTest();
                }
            });
        }
        // account and vehicle info need an active vehicle
        if (accountManager.getCurrentUser().getActiveVehicleMetadata() == null) {
            // GONE removes both items from the layout entirely, so the list closes up around them
            // instead of leaving blank rows.
            btnAccountInfo.setVisibility(View.GONE);
            btnVehicleInfo.setVisibility(View.GONE);
        }
    }

}
