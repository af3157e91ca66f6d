/*
 * Wires the speed alert list fragment at runtime by injecting its managers in onCreate and binding
 * its views after onViewCreated, then starting it through init. The call order is onCreate, then
 * onCreateView, then onViewCreated, which triggers onViewChanged, which calls init and so
 * updateUI. The add button handler either reports that the maximum number of definitions is
 * reached or prepares a new inactive definition with a default limit and opens the editor. The
 * nested builder creates instances with any arguments set on it.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.utils.UnitUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class SpeedAlertListFragment_
    extends SpeedAlertListFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current during creation so that helpers built with this
        // fragment register with it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All managers are assigned before super.onCreate, so the base class can already use them
        // there.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        speedAlertListAdapter = SpeedAlertListAdapter_.getInstance_(getActivity(), this);
        alertsManager = AlertsManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is unset
        // then.
        return (contentView_== null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fallback to the one with annotations in case no view was returned
            contentView_ = inflater.inflate(R.layout.fragment_alert_base_list, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference with the view, so the destroyed hierarchy is not kept. They
        // are reassigned in onViewChanged when a new view is created.
        contentView_ = null;
        genericsEmptyStateView = null;
        alertBaseListRootContainer = null;
        listViewLayout = null;
        expiredLayout = null;
        emptyLayout = null;
        listView = null;
        tvExpiredHeader = null;
        tvExpiredContent = null;
        ivExpiredImage = null;
        addNewElementButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and then calls init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_.FragmentBuilder_ builder() {
        return new de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_.FragmentBuilder_();
    }

    @Override
    public final<T> T getBean(Class<T> key) {
        // Beans are keyed by class. An absent key yields null, and the cast is unchecked.
        return ((T) beans_.get(key));
    }

    @Override
    public final<T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        genericsEmptyStateView = ((GenericsEmptyStateView) hasViews.internalFindViewById(R.id.baseEmptyStateView));
        alertBaseListRootContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.alertBaseListRootContainer));
        listViewLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.listViewLayout));
        expiredLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.expiredLayout));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyLayout));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        tvExpiredHeader = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredHeader));
        tvExpiredContent = ((TextView) hasViews.internalFindViewById(R.id.tvExpiredContent));
        ivExpiredImage = ((ImageView) hasViews.internalFindViewById(R.id.ivExpiredImage));
        addNewElementButton = ((RoundAddButtonView) hasViews.internalFindViewById(R.id.addNewElementButton));
        // The click handler is attached only when the layout contains the button.
        if (addNewElementButton != null) {
            addNewElementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SpeedAlertListFragment fragment = SpeedAlertListFragment_.this;
                    SpeedAlertDefinitionList speedAlertDefinitionList = fragment.alertsManager.getSpeedAlertDefinitionList();
                    // At the limit, a dialog shows the configured maximum and no definition is
                    // created.
                    if (speedAlertDefinitionList.isMaximumNumberOfDefinitionsReached()) {
                        String title = fragment.getString(R.string.RSA_Popup_Title_MaxNumber);
                        String message = fragment.stringFormatter.getString(R.string.RSA_Popup_Desc_MaxNumber,
                                String.valueOf(speedAlertDefinitionList.getConfiguration().getMaximalNumberDefinitions()));
                        new ConfirmDialog.Builder(fragment.getActivity()).setTitle(title).setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true).show();
                        return;
                    }
                    AlertsManager alertsManager = fragment.alertsManager;
                    SpeedAlertDefinition definition = new SpeedAlertDefinition();
                    // New definitions start inactive.
                    definition.setActive(false);
                    // default limit: 70 km/h or 40 mph, stored in km/h
                    if (alertsManager.unitSpec.isKilometerMetrics()) {
                        // The metric default is 70, named through the manager's own naming helper.
                        definition.setSpeedLimit(70);
                        definition.setName(alertsManager.createSpeedAlertName(70));
                    } else {
                        // The imperial default of 40 mph is converted to km/h for storage, and the
                        // int cast truncates the fraction toward zero. The name still shows 40
                        // with the user's speed unit.
                        definition.setSpeedLimit((int) UnitUtils.milesToKilometers(40.0F));
                        definition.setName(alertsManager.stringFormatter.getString(R.string.RSA_Header_LimitWithSpeed,
                                40, alertsManager.unitSpec.speedMetricsUnitString()));
                    }
                    // The new definition is handed to the editor through the shared manager and
                    // opened as a new definition.
                    alertsManager.selectedSpeedAlertDefinition = definition;
                    SpeedAlertListFragment.showEditSpeedAlertFragment(true);
                }
            }
            );
        }
        // Runs only after all views are looked up, since init uses listView and updateUI uses
        // addNewElementButton.
        init();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_.FragmentBuilder_, de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment>
    {


        @Override
        public final de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment build() {
            de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_ fragment_ = new de.tellero.carnet.app.alerts.speedalert.SpeedAlertListFragment_();
            // Arguments collected by the builder are attached before the fragment is returned.
            // This builder sets none itself.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
