/*
 * Completes EvreZaHistoryFragment by filling its managers in onCreate and binding its views once
 * they exist. The fragment takes no arguments. onCreate makes this instance's notifier current,
 * registers the fragment and restores the previous notifier. onCreateView keeps the superclass
 * view or inflates a_fragment_dky_key_history. onViewCreated then fires the notifier, and
 * onViewChanged binds the five views, sets the loading icon and calls updateUi, which picks the
 * visible area and may start a history sort.
 */
package de.tellero.carnet.app.evreza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.EvreZaActivityListContainer;
import de.tellero.carnet.app.sync.DataSyncManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that fills EvreZaHistoryFragment with managers and views. The fragment takes no
 * arguments.
 */
public final class EvreZaHistoryFragment_ extends EvreZaHistoryFragment implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Root view. It is null outside the onCreateView to onDestroyView span, and lookups then
     * return null.
     */
    private View contentView_;

    /**
     * Per-instance notifier that only receives this fragment's registration during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store. Lookups of absent classes return null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must run before registerOnViewChangedListener so the registration goes to
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Managers are assigned before super.onCreate, so the superclass onCreate already sees
        // them.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        // uiManager receives the EvreZaManager singleton for this activity.
        uiManager = EvreZaManager.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later view registrations are not captured here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A wrong view type under the id fails at the caller's assignment.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when present and inflates with attachToRoot false otherwise.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.a_fragment_dky_key_history, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Clears all bound views after the superclass teardown, so the fragment holds no views
        // between a view's destruction and its recreation.
        super.onDestroyView();
        contentView_ = null;
        this.dkyActivityList = null;
        this.emptyOrInvalidStateView = null;
        this.loadingAnimationView = null;
        this.progressLayout = null;
        this.svContentContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on each new view, which ends in updateUi, so the history state is
        // evaluated again each time the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder for a fragment with no arguments. build() still attaches the builder's bundle.
     */
    public static EvreZaHistoryFragment_.FragmentBuilder_ builder() {
        return new EvreZaHistoryFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout. updateUi uses these fields
        // without checks.
        dkyActivityList = ((EvreZaActivityListContainer) hasViews.internalFindViewById(R.id.dkyActivityList));
        emptyOrInvalidStateView = ((PermissionEmptyStateView) hasViews.internalFindViewById(R.id.emptyOrInvalidStateView));
        loadingAnimationView = ((CircularLoadingAnimationView) hasViews.internalFindViewById(R.id.loadingAnimationView));
        progressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.progressLayout));
        svContentContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.svContentContainer));
        // Sets the animation icon before updateUi, which may start the animation through
        // showProgressLayout.
        loadingAnimationView.setIcon(R.drawable.icn_mobile_c01);
        // Runs updateUi only after all five view fields are assigned, since it changes their
        // visibility.
        updateUi();
    }

    public static final class FragmentBuilder_
        extends FragmentBuilder<EvreZaHistoryFragment_.FragmentBuilder_, EvreZaHistoryFragment>
    {


        @Override
        public final EvreZaHistoryFragment build() {
            EvreZaHistoryFragment_ fragment_ = new EvreZaHistoryFragment_();
            // Attaches the bundle even though the fragment reads no arguments from it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
