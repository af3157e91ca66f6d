/*
 * Subclass of MainSettingsFragment that supplies its preferences, managers and views and binds
 * click handlers for the main settings screen. onCreate fills every dependency before
 * super.onCreate while this fragment's notifier is current. onCreateView keeps the root view, and
 * onViewCreated triggers onViewChanged. That method looks up the map toggles, sections, slider and
 * list items, attaches click listeners to those it finds, and then calls init(). onDestroyView
 * clears every view field so no destroyed view is held, and builder() creates instances with their
 * arguments attached.
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.pref.event.PreferenceChange_;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSettingsFragment_ extends MainSettingsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // preferences and appPreferences each get their own AppPreferences_ instance built from
        // the same activity.
        preferences = new AppPreferences_(getActivity());
        appPreferences = new AppPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // These lookups take the fragment as a second argument, unlike the manager lookups above,
        // which pass only the activity.
        preferenceChange = PreferenceChange_.getInstance_(getActivity(), this);
        unitSpec = UnitSpec_.getInstance_(getActivity(), this);
        fingerprintManager = FingerprintManagerProvider.create(getActivity(), this);
        accountManager = AccountManagerFactory.getAccountManager(getActivity());
        historyPreference = SearchHistoryPreference_.getInstance_(getActivity(), this);
        personalizationManager = PersonalizationManager_.getInstance_(getActivity());
        // Every dependency is assigned before super.onCreate, so code run from the superclass's
        // onCreate can use them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no content view is held, for example after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.a_fragment_settings_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Each field set in onViewChanged is nulled here; a new view is bound again on the next
        // onViewCreated.
        this.mapStandardToggle = null;
        this.mapHybridToggle = null;
        this.mapSatelliteToggle = null;
        this.mapTrafficLayerToggle = null;
        this.mapShowFavoritesInMap = null;
        this.mapShowHomeAndWorkInMap = null;
        this.mapShowAppointmentsInMap = null;
        this.mapLayerSection = null;
        this.navigationSettingsSection = null;
        this.sliderMaxWalkingDistance = null;
        this.itemUnits = null;
        this.itemFingerprint = null;
        this.itemDeleteSearchHistory = null;
        this.btnRouteOptions = null;
        this.btnFactoryReset = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public final <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these becomes null if the layout lacks the id; the click bindings below check for
        // null before use.
        mapStandardToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.mapStandardToggle);
        mapHybridToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.mapHybridToggle);
        mapSatelliteToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.mapSatelliteToggle);
        mapTrafficLayerToggle = (CheckableTextView) hasViews.internalFindViewById(R.id.mapTrafficLayerToggle);
        mapShowFavoritesInMap = (CheckableTextView) hasViews.internalFindViewById(R.id.mapShowFavoritesInMap);
        mapShowHomeAndWorkInMap = (CheckableTextView) hasViews.internalFindViewById(R.id.mapShowHomeAndWorkInMap);
        mapShowAppointmentsInMap = (CheckableTextView) hasViews.internalFindViewById(R.id.mapShowAppointmentsInMap);
        mapLayerSection = (ViewGroup) hasViews.internalFindViewById(R.id.mapLayerSection);
        navigationSettingsSection = (ViewGroup) hasViews.internalFindViewById(R.id.navigationSettingsSection);
        sliderMaxWalkingDistance = (SliderView) hasViews.internalFindViewById(R.id.sliderMaxWalkingDistance);
        itemUnits = (SimpleListItem) hasViews.internalFindViewById(R.id.itemUnits);
        itemFingerprint = (SimpleListItem) hasViews.internalFindViewById(R.id.itemFingerprint);
        itemDeleteSearchHistory = (SimpleListItem) hasViews.internalFindViewById(R.id.itemDeleteSearchHistory);
        btnRouteOptions = (SimpleListItem) hasViews.internalFindViewById(R.id.btnRouteOptions);
        btnFactoryReset = (SimpleListItem) hasViews.internalFindViewById(R.id.btnFactoryReset);
        // The destinations button is kept only as a local View: it needs no field, since only its
        // click listener is set.
        View view_btnDestinations = hasViews.internalFindViewById(R.id.btnDestinations);
        // Each handler forwards to a method of MainSettingsFragment, so the behaviour lives in the
        // superclass.
        if (itemFingerprint != null) {
            itemFingerprint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainSettingsFragment_.this.itemFingerprint();
                }
            });
        }
        if (itemUnits != null) {
            itemUnits.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainSettingsFragment_.this.itemUnits();
                }
            });
        }
        if (itemDeleteSearchHistory != null) {
            itemDeleteSearchHistory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The dialog is built with getContext(), while the factory reset dialog below
                    // uses getActivity().
                    MainSettingsFragment fragment = MainSettingsFragment_.this;
                    // OK hands control to ClearSearchHistoryTask, and Cancel only closes the
                    // dialog. The analytics event fires right after show(), before the user picks
                    // either button.
                    new ConfirmDialog.Builder(fragment.getContext()).setTitle(R.string.Settings_Popup_Title_Search)
                            .setMessage(R.string.Settings_Popup_Desc_Search)
                            .addButton(R.string.Overall_BTN_Okay, true,
                            new ClearSearchHistoryTask(MainSettingsFragment_.this))
                            .addButton(R.string.Overall_BTN_Cancel).show();
                    fragment.analyticsManager.fireClearSearchHistoryEvent();
                }
            });
        }
        if (btnRouteOptions != null) {
            btnRouteOptions.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainSettingsFragment_.this.onRouteOptionsClicked();
                }
            });
        }
        if (view_btnDestinations != null) {
            view_btnDestinations.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainSettingsFragment_.this.onMyDestinationsClicked();
                }
            });
        }
        if (btnFactoryReset != null) {
            btnFactoryReset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainSettingsFragment fragment = MainSettingsFragment_.this;
                    // The title and message are resolved to strings at click time. Confirming runs
                    // FactoryResetTask, and Cancel only closes the dialog.
                    new ConfirmDialog.Builder(fragment.getActivity())
                            .setTitle(fragment.getString(R.string.PSO_FactoryReset_Popup_Title))
                            .setMessage(fragment.getString(R.string.PSO_FactoryReset_Popup_Text))
                            .addButton(R.string.PSO_FactoryReset_Popup_BTN, true,
                            new FactoryResetTask(MainSettingsFragment_.this))
                            .addButton(R.string.Overall_BTN_Cancel).show();
                }
            });
        }
        // init() runs last, after all views are found and listeners set, so it sees the full bound
        // view state.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainSettingsFragment> {

        @Override
        public MainSettingsFragment build() {
            MainSettingsFragment_ fragment_ = new MainSettingsFragment_();
            // args comes from the FragmentBuilder and becomes this fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
