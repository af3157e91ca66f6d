/*
 * Wraps the edit-schedule fragment with view lookup, argument injection, bean storage and click
 * wiring for the geofence boundary screen. In onCreate it registers itself for view-changed
 * callbacks, reads the state argument and fetches the shared managers. Once onViewCreated fires,
 * onViewChanged looks up every widget, attaches the click handlers and calls the parent's initUI.
 * The FragmentBuilder_ stores the state under the same "geoFenceState" key that onCreate reads.
 * onDestroyView clears the widget references, and internalFindViewById returns null until the next
 * onCreateView.
 */
package de.tellero.carnet.app.alerts.geofence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.base.ui.SelectTimeIntervalView;
import de.tellero.carnet.app.alerts.geofence.ui.ShowGeoFenceMapView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeofenceEditScheduleFragment_ extends GeofenceEditScheduleFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Holds the root view from onCreateView to onDestroyView; internalFindViewById relies on it
     * being non-null.
     */
    private View contentView_;

    /**
     * Per-instance notifier, so view-changed callbacks reach only this fragment's listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean cache keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for the duration of onCreate, so the registration
        // below lands on this fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // The argument is optional; without it geoFenceState keeps whatever value the field
        // already holds.
        if (arguments != null && arguments.containsKey("geoFenceState")) {
            geoFenceState = (GeofenceMainFragment.GeoFenceState) arguments.getSerializable("geoFenceState");
        }
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        alertsManager = AlertsManager_.getInstance_(getActivity());
        // The state and managers are assigned before super.onCreate, so the parent's onCreate can
        // already use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View contentView_ = this.contentView_;
        // Returns null before the view exists or after onDestroyView, so a lookup never touches a
        // destroyed view.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only if the parent class returned no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_geo_edit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed view hierarchy be released while the
        // fragment instance lives on, for example on the back stack.
        contentView_ = null;
        geoEditRootContainer = null;
        mapView = null;
        etBoundaryName = null;
        rbOnEntry = null;
        rbOnExit = null;
        selectTimeInterval = null;
        geofenceContainer = null;
        btnDeleteGeoFence = null;
        editBoundaryButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires onViewChanged below, which binds the widgets; it must come after
        // super.onViewCreated so the view is complete.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static de.tellero.carnet.app.alerts.geofence.GeofenceEditScheduleFragment_.FragmentBuilder_ builder() {
        return new de.tellero.carnet.app.alerts.geofence.GeofenceEditScheduleFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast: the caller must request the same class that was used as the key in
        // putBean.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is missing from the layout, which is why the listener
        // registrations below check for null.
        geoEditRootContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.geoEditRootContainer));
        mapView = ((ShowGeoFenceMapView) hasViews.internalFindViewById(R.id.geoFenceEditBoundaryMapView));
        etBoundaryName = ((Textfield) hasViews.internalFindViewById(R.id.etBoundaryName));
        rbOnEntry = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbOnEntry));
        rbOnExit = ((CheckableTextView) hasViews.internalFindViewById(R.id.rbOnExit));
        selectTimeInterval = ((SelectTimeIntervalView) hasViews.internalFindViewById(R.id.selectTimeInterval));
        geofenceContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.geofenceContainer));
        btnDeleteGeoFence = ((Button) hasViews.internalFindViewById(R.id.btnDeleteGeoFence));
        editBoundaryButton = hasViews.internalFindViewById(R.id.btnMapOption);
        if (editBoundaryButton!= null) {
            editBoundaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceEditScheduleFragment fragment = GeofenceEditScheduleFragment_.this;
                    // The dirty state is checked before navigating, whichever branch is taken.
                    fragment.checkDirtyState();
                    // new geofences go back to the previous step, existing ones open the boundary editor
                    if (GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL != fragment.geoFenceState
                            && GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_LIST != fragment.geoFenceState) {
                        ((GeofenceMainFragment) fragment.getParentFragment()).showFragmentForState(1, fragment.geoFenceState);
                        // Returning here keeps an existing geofence from also popping the child
                        // fragment.
                        return;
                    }
                    ((GeofenceMainFragment) fragment.getParentFragment()).popCurrentChildFragment();
                }
            });
        }
        if (rbOnEntry!= null) {
            rbOnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceEditScheduleFragment_.this.rbOnEntry();
                }
            });
        }
        if (rbOnExit!= null) {
            rbOnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceEditScheduleFragment_.this.rbOnExit();
                }
            });
        }
        if (btnDeleteGeoFence!= null) {
            btnDeleteGeoFence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GeofenceEditScheduleFragment fragment = GeofenceEditScheduleFragment_.this;
                    // The dialog title is formatted with the boundary name currently entered in
                    // the text field.
                    String title = fragment.getString(R.string.GEO_Popup_Title_Delete, fragment.etBoundaryName.getTextInput());
                    String message = fragment.getString(R.string.GEO_Popup_Desc_Delete);
                    // The deletion runs only on the OK button; Cancel just closes the dialog.
                    new ConfirmDialog.Builder(fragment.getContext()).setTitle(title).setMessage(message)
                            .addButton(R.string.Overall_BTN_Okay, true, new DeleteGeofenceDefinitionRunnable(fragment))
                            .addButton(R.string.Overall_BTN_Cancel).show();
                }
            });
        }
        // The map reports its events back to this fragment.
        mapView.setMapViewCallback(this);
        // initUI runs only after every widget is bound and every listener attached, so it can use
        // all of the fields assigned above.
        GeofenceEditScheduleFragment_.super.initUI();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<de.tellero.carnet.app.alerts.geofence.GeofenceEditScheduleFragment_.FragmentBuilder_, GeofenceEditScheduleFragment>
    {


        @Override
        public GeofenceEditScheduleFragment build() {
            GeofenceEditScheduleFragment_ fragment_ = new GeofenceEditScheduleFragment_();
            // args collects the values from calls such as geoFenceState(), so they must be made
            // before build().
            fragment_.setArguments(args);
            return fragment_;
        }

        public de.tellero.carnet.app.alerts.geofence.GeofenceEditScheduleFragment_.FragmentBuilder_ geoFenceState(GeofenceMainFragment.GeoFenceState geoFenceState) {
            // This key must match the one that onCreate checks and reads.
            args.putSerializable("geoFenceState", geoFenceState);
            return this;
        }

    }

}
