/*
 * Adds to LocationProfileFragment its resource strings, managers, layout, view fields and
 * delete-button handling. onCreate puts the unit strings and the three managers into place before
 * the parent's onCreate runs, and registers this fragment with its own notifier. onCreateView
 * keeps the parent's view or inflates the profile layout. onViewCreated then fires the notifier,
 * which calls onViewChanged: it looks up every view field, attaches the delete confirmation, and
 * calls setupViews last. onDestroyView drops the root and all view fields, so lookups return null
 * until a new view is created.
 */
package de.tellero.carnet.app.electric.timer;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.DescriptionTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileFunctionView;
import de.tellero.carnet.app.electric.timer.ui.LocationProfileNightRateView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationProfileFragment_ extends LocationProfileFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView that internalFindViewById searches; null before the view is
     * created and after onDestroyView.
     */
    private View contentView_;
    /**
     * This fragment registers itself on this notifier in onCreate, so firing it in onViewCreated
     * calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: putBean replaces any earlier entry for the same class, and getBean
     * returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration below attaches to it; the
        // previous one is restored at the end so later registrations elsewhere are not caught
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Needs an attached activity, as do the manager lookups below.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ampereUnit = resources_.getString(R.string.Overall_Units_Ampere);
        percentUnit = resources_.getString(R.string.Overall_Units_Percent);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        departureTimerManager = DepartureTimerManager_.getInstance_(getActivity());
        // Runs after the strings and managers are assigned, so the parent's onCreate can already
        // use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // stores the result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; the layout is inflated only when the parent returns
        // null, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_rdt_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the destroyed hierarchy is not kept alive; the fields are bound
        // again by the next onViewChanged.
        contentView_ = null;
        scrollView = null;
        profileNameInput = null;
        profileFunctionSelection = null;
        chargingSettingsContainer = null;
        maxBatteryLevelSlider = null;
        maxCurrentSlider = null;
        nightRateView = null;
        deleteButton = null;
        deleteNotPossibleHint = null;
        profileContainer = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so view fields are bound only after the parent's onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocationProfileFragment_.FragmentBuilder_ builder() {
        return new LocationProfileFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for this class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; of these fields, only deleteButton
        // is checked before use here.
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        profileNameInput = ((Textfield) hasViews.internalFindViewById(R.id.profileNameInput));
        profileFunctionSelection = ((LocationProfileFunctionView) hasViews.internalFindViewById(R.id.profileFunctionSelection));
        chargingSettingsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.chargingSettingsContainer));
        maxBatteryLevelSlider = ((SliderView) hasViews.internalFindViewById(R.id.maxBatteryLevelSlider));
        maxCurrentSlider = ((SliderView) hasViews.internalFindViewById(R.id.maxCurrentSlider));
        nightRateView = ((LocationProfileNightRateView) hasViews.internalFindViewById(R.id.nightRateView));
        deleteButton = ((Button) hasViews.internalFindViewById(R.id.btnDeleteTimerProfile));
        deleteNotPossibleHint = ((DescriptionTextView) hasViews.internalFindViewById(R.id.deleteNotPossibleHint));
        profileContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.profileContainer));
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LocationProfileFragment fragment = LocationProfileFragment_.this;
                    // The selected profile is read at click time, so a click with no selection
                    // does nothing.
                    TimerProfile selectedProfile = fragment.departureTimerManager.selectedProfile;
                    if (selectedProfile != null) {
                        // Title embeds the profile name; Okay runs DeleteLocationProfileRunnable
                        // on this fragment, Cancel only closes the dialog.
                        String title = fragment.getString(R.string.RDT_Popup_Title_Delete,
                                selectedProfile.getProfileName());
                        String message = fragment.getString(R.string.RDT_Popup_Desc_Delete);
                        // Ask for confirmation before the selected profile is deleted
                        new ConfirmDialog.Builder(fragment.getActivity()).setTitle(title).setMessage(message)
                                .addButton(R.string.Overall_BTN_Okay, true,
                                        new DeleteLocationProfileRunnable(fragment))
                                .addButton(R.string.Overall_BTN_Cancel).show();
                    }
                }

            });
        }
        // Called last so setupViews sees every field already bound.
        setupViews();
    }

    public static final class FragmentBuilder_
            extends FragmentBuilder<LocationProfileFragment_.FragmentBuilder_, LocationProfileFragment> {
        @Override
        public LocationProfileFragment build() {
            LocationProfileFragment_ fragment = new LocationProfileFragment_();
            // Hands the arguments collected by the builder to the new fragment before it is
            // returned.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
