/*
 * Builds the working fragment on top of ManageDestinationsFragment. In onCreate it fills the
 * manager, formatter and adapter fields from their getInstance_ factories. It inflates the layout,
 * then binds the views in onViewChanged, which runs from onViewCreated through the view-change
 * notifier. onViewChanged also wires the edit/remove-all button, restores edit mode if a deletion
 * is still running, attaches the adapter and does the first refresh. onDestroyView drops all view
 * references again.
 */
package de.tellero.carnet.app.vehicle.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.poi.adapter.DestinationAdapter;
import de.tellero.carnet.app.vehicle.poi.adapter.DestinationAdapter_;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class ManageDestinationsFragment_ extends ManageDestinationsFragment implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is swapped out so this fragment's listener registers on its own
        // notifier. It is restored after super.onCreate so other objects are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are assigned before super.onCreate, so the base class and later lifecycle
        // steps already see them set.
        dataSyncManager = DataSyncManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
        destinationManager = DestinationManager_.getInstance_(getActivity());
        stringFormatter = StringFormatter_.getInstance_(getActivity(), this);
        destinationAdapter = DestinationAdapter_.getInstance_(getActivity(), this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before a view exists or after onDestroyView, which is why onViewChanged checks
     * btnRemoveAll for null.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout from the superclass takes precedence; fragment_manage_destinations is inflated
        // only when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_manage_destinations, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing every view field stops the fragment from holding views of a destroyed
        // hierarchy. They are bound again in onViewChanged when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        header = null;
        emptyLayout = null;
        removingAllLayout = null;
        tvEmptyOrErrorState = null;
        tvHeaderText = null;
        btnRemoveAll = null;
        progressBar = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, where the views are looked up and the first refresh happens.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Holds at most one bean per class; putBean with an existing class replaces the previous one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.list);
        header = hasViews.internalFindViewById(R.id.header);
        emptyLayout = hasViews.internalFindViewById(R.id.emptyLayout);
        removingAllLayout = hasViews.internalFindViewById(R.id.removingAllLayout);
        tvEmptyOrErrorState = hasViews.internalFindViewById(R.id.tvEmptyOrErrorState);
        tvHeaderText = hasViews.internalFindViewById(R.id.tvHeaderText);
        btnRemoveAll = hasViews.internalFindViewById(R.id.btnRemoveAll);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);

        if (btnRemoveAll != null) {
            btnRemoveAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The first tap switches to edit mode and relabels the button as remove-all.
                    // Listeners are told through ModeChangedEvent before the screen is refreshed.
                    if(mode == Mode.VIEW) {

                        btnRemoveAll.setText(R.string.Login_BTN_Remove_all);
                        mode = Mode.EDIT;
                        EventBus.getDefault().post(new DestinationEvent.ModeChangedEvent());

                        updateAdapter();
                        updateViews();
                        updateToolbar();

                    } else if (mode == Mode.EDIT) {

                        // In edit mode a tap asks for confirmation before deleting the whole
                        // history. The cancel button passes no action.
                        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(getContext())
                                .setTitle(R.string.Settings_Delete_Text_Destinations)
                                .setMessage(R.string.Settings_Popup_Desc_Destinations)
                                .addButton(R.string.Overall_BTN_Okay, true, new Runnable() {
                                    @Override
                                    public void run() {

                                        // Mode stays EDIT here, so the following refresh shows the
                                        // removing-all or progress state while the manager's
                                        // delete runs. OnDeleteDestinationsFinishedEvent later
                                        // returns the screen to view mode.
                                        updateAdapter();
                                        ((DestinationAdapter) recyclerView.getAdapter()).removeItems(destinationManager.getDestinations());
                                        destinationManager.deleteDestinationHistory();

                                        EventBus.getDefault().post(new DestinationEvent.ModeChangedEvent());

                                        updateViews();
                                        updateToolbar();

                                    }
                                })
                                .addButton(R.string.Overall_BTN_Cancel, false).build();
                        confirmDialog.show();

                    }
                }
            });
        }

        // If the fragment's view is recreated while a delete is still in progress, it reopens in
        // edit mode. This way updateViews and updateToolbar show the running-deletion state
        // instead of the normal list.
        if(destinationManager.isDeletePoiActionRunning) {
            mode = Mode.EDIT;
            EventBus.getDefault().post(new DestinationEvent.ModeChangedEvent());
        }

        // The adapter is attached only after the views are bound, and before the initial refresh
        // calls updateAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(destinationAdapter);

        updateAdapter();
        updateViews();

        updateToolbar();
    }

    public static final class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ManageDestinationsFragment> {

        /**
         * Always creates the ManageDestinationsFragment_ subclass so the wiring above runs, and
         * passes on any arguments collected by the builder.
         */
        @Override
        public ManageDestinationsFragment build() {
            ManageDestinationsFragment_ fragment_ = new ManageDestinationsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
