/*
 * Shows the vehicle's saved destination history and lets the user enter an edit mode to mark
 * entries for deletion, sync those deletions or cancel. State lives in the shared
 * DestinationManager (the destination list, the marked set and the flags for running deletions)
 * plus the local mode field. Toolbar buttons, the sync flow and other screens talk to this
 * fragment through EventBus events. Each event handler updates mode or the manager, then calls
 * updateAdapter, updateViews and updateToolbar in that order. This keeps the list, the visible
 * layout and the toolbar consistent with the new state.
 */
package de.tellero.carnet.app.vehicle.poi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.poi.adapter.DestinationAdapter;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageDestinationsFragment extends BaseFragment {

    DestinationManager destinationManager;

    StringFormatter stringFormatter;

    DestinationAdapter destinationAdapter;

    RecyclerView recyclerView;

    LinearLayout header;

    RelativeLayout emptyLayout, removingAllLayout;

    TextView tvEmptyOrErrorState, tvHeaderText, btnRemoveAll;

    ProgressIndicatorView progressBar;

    public static final String TAG = "ManageDestinationsFragment";


    /**
     * Decides how updateViews, updateToolbar and updateAdapter render the screen. EDIT also makes
     * handleBackPress cancel editing instead of leaving the screen.
     */
    public enum Mode {
        VIEW, // default view behavior; view mode
        EDIT // edit mode, plus handle back press
    }

    public Mode mode = Mode.VIEW;

    /**
     * Subscribing only while resumed keeps handlers from touching views when the fragment is not
     * shown. Registering here also delivers any sticky OnDeleteDestinationsFinishedEvent posted
     * while paused, so the screen refreshes for the current data.
     */
    @Override
    public void onResume() {

        super.onResume();
        EventBus.getDefault().register(this);

        updateViews();
        updateToolbar();

    }

    @Override
    public void onPause() {

        EventBus.getDefault().unregister(this);
        super.onPause();

    }


    /**
     * Returns true only in edit mode with no deletion running, after posting the cancel event,
     * which is then handled by the cancel handler below. In view mode, or while a delete is in
     * progress, it returns false and the back press is not consumed here.
     */
    @Override
    public boolean handleBackPress() {
        if(mode == Mode.EDIT) {
            if(!destinationManager.isDeletePoiActionRunning) {
                EventBus.getDefault().post(new DestinationEvent.CancelEditDestinationsEvent());
                return true;
            }

        }
        return false;
    }

    /**
     * Ignores data changes for any service other than points of interest. This avoids redrawing on
     * unrelated sync results.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {

        if (!event.isDataChangedForService(Service.POINTS_OF_INTEREST))
            return;

        updateViews();
        updateToolbar();
    }

    /**
     * Leaving edit mode this way discards the marks. Clearing the shared marked set before
     * updateAdapter lets the adapter redraw without any selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DestinationEvent.CancelEditDestinationsEvent event) {

        mode = Mode.VIEW;
        EventBus.getDefault().post(new DestinationEvent.ModeChangedEvent());

        destinationManager.destinationsMarkedForDeletion.clear();

        updateAdapter();
        updateViews();
        updateToolbar();

    }

    /**
     * Does nothing if nothing is marked. Otherwise it drops the marked rows from the adapter first
     * so they vanish immediately, then asks the manager to delete them. The refresh afterwards
     * picks up the manager's running-deletion flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DestinationEvent.SynchronizeDestinationsEvent event) {
        if(destinationManager.destinationsMarkedForDeletion.isEmpty()) {
            return;
        }

        ((DestinationAdapter) recyclerView.getAdapter()).removeItems(destinationManager.destinationsMarkedForDeletion);
        destinationManager.deleteMarkedDestinations();

        updateViews();
        updateToolbar();
    }

    /**
     * The event is sticky, so it is removed right away. Otherwise it would be delivered again on
     * every later register in onResume and keep forcing view mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final DestinationEvent.OnDeleteDestinationsFinishedEvent event) {

        EventBus.getDefault().removeStickyEvent(event);

        mode = Mode.VIEW;
        EventBus.getDefault().post(new DestinationEvent.ModeChangedEvent());

        updateAdapter();
        updateViews();
        updateToolbar();
    }

    /**
     * Only reacts in edit mode. For example, with 5 destinations and 5 marked, the remove-all
     * button is hidden; with 2 marked it stays visible and the header uses the removal text with 5
     * and 2. With 0 marked it falls back to the normal header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DestinationEvent.OnDestinationMarkedForDeletionChangedEvent event) {

        if(mode == Mode.EDIT) {

            int numberSelectedDestinations = destinationManager.destinationsMarkedForDeletion.size();

            if (numberSelectedDestinations == getNumberOfDestinations()) {
                btnRemoveAll.setVisibility(View.GONE);
            } else {
                btnRemoveAll.setVisibility(View.VISIBLE);
            }

            if(numberSelectedDestinations > 0) {
                tvHeaderText.setText(stringFormatter.getString(R.string.Properties_POIHistory_Desc_Removal, getNumberOfDestinations(), numberSelectedDestinations));
            } else {
                tvHeaderText.setText(stringFormatter.getString(R.string.Properties_POIHistory_Desc, getNumberOfDestinations(), 200));
            }

            // The toolbar's sync button is enabled or disabled by whether anything is marked, so
            // it must be rebuilt on every mark change.
            updateToolbar();
        }
    }

    /**
     * Builds a toolbar configuration from mode and the manager flags and posts it on the bus.
     */
    @Override
    public void updateToolbar() {

        ToolbarEvent.ConfigureToolbarElementsEvent event;

        switch (mode) {
            case VIEW:
                event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showArrowBackButton()
                        .showTitle(getString(R.string.PSO_MyDest_TopBar_Title));
                break;
            case EDIT:

                // While a deletion is running, edit mode shows the same back-arrow and title as
                // view mode. The Cancel/Sync pair is not offered, so the running delete cannot be
                // interrupted from the toolbar.
                if (destinationManager.isDeletePoiActionRunning) {
                    event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                            .showArrowBackButton()
                            .showTitle(getString(R.string.PSO_MyDest_TopBar_Title));
                } else {
                    // The two buttons carry the cancel and synchronize events handled above in
                    // this class.
                    event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                            .showTwoButtonLayout(getString(R.string.Overall_BTN_Cancel), new DestinationEvent.CancelEditDestinationsEvent(), getString(R.string.Overall_BTN_Sync), new DestinationEvent.SynchronizeDestinationsEvent());

                    if (destinationManager.destinationsMarkedForDeletion.isEmpty()) {
                        event.disableRightButton();
                    }
                }
                break;

            default:
                event = null;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Both modes reload the adapter before setting its edit flag, so rows are redrawn with or
     * without selection controls.
     */
    final void updateAdapter() {

        switch (mode) {
            case VIEW:
                destinationAdapter.updateAdapter();
                destinationAdapter.setInEditMode(false);
                break;
            case EDIT:
                destinationAdapter.updateAdapter();
                destinationAdapter.setInEditMode(true);
                break;
        }

    }

    final void updateViews() {

        switch (mode) {
            case VIEW:

                // An empty list and an invalid list both hide the header and return early.
                // showEmptyOrErrorLayout then picks the text based on validity.
                if (getNumberOfDestinations() == 0 || !destinationManager.isDestinationsListValid()) {
                    header.setVisibility(View.GONE);
                    showEmptyOrErrorLayout();
                    return;
                }

                progressBar.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                tvHeaderText.setText(stringFormatter.getString(R.string.Properties_POIHistory_Desc, getNumberOfDestinations(), 200));
                btnRemoveAll.setText(R.string.Properties_POIHistory_BTN_Edit);
                btnRemoveAll.setVisibility(View.VISIBLE);
                btnRemoveAll.setClickable(true);
                btnRemoveAll.setTextColor(ContextCompat.getColor(getContext(), R.color.t3));
                showDefaultLayout();
                break;

            case EDIT:

                // A remove-all delete swaps the list for the removing-all layout. A partial delete
                // keeps the list with the progress bar shown. In both cases the button stays
                // visible but is not clickable and uses colour t2 instead of t3.
                if (destinationManager.isDeletePoiActionRunning) {
                    if (destinationManager.isDeleteAllPoisInHistoryActionRunning) {
                        header.setVisibility(View.GONE);
                        showRemovingAllLayout();
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        header.setVisibility(View.VISIBLE);
                        showDefaultLayout();
                    }
                    tvHeaderText.setText(R.string.Properties_POIHistory_Desc_Removing);
                    btnRemoveAll.setVisibility(View.VISIBLE);
                    btnRemoveAll.setClickable(false);
                    btnRemoveAll.setTextColor(ContextCompat.getColor(getContext(), R.color.t2));
                } else {

                    if (getNumberOfDestinations() == 0 || !destinationManager.isDestinationsListValid()) {
                        header.setVisibility(View.GONE);
                        showEmptyOrErrorLayout();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        header.setVisibility(View.VISIBLE);
                        showDefaultLayout();
                    }

                    tvHeaderText.setText(stringFormatter.getString(R.string.Properties_POIHistory_Desc, getNumberOfDestinations(), 200));
                    btnRemoveAll.setVisibility(View.VISIBLE);
                    btnRemoveAll.setClickable(true);
                    btnRemoveAll.setTextColor(ContextCompat.getColor(getContext(), R.color.t3));
                }


                break;
        }
    }

    private int getNumberOfDestinations()
    {
        // Reads the manager's current list on every call, so counts always reflect the latest
        // state.
        return destinationManager.getDestinations().size();
    }

    /**
     * Show layout for when history is empty or an error occurred. There are two different text displayed based on the destination list's validity as result from reading or manipulating persistence
     */
    private void showEmptyOrErrorLayout() {

        if (!destinationManager.isDestinationsListValid()) {
            tvEmptyOrErrorState.setText(getString(R.string.Properties_POIHistory_ErrorState));
        } else {
            tvEmptyOrErrorState.setText(getString(R.string.Properties_POIHistory_EmptyState));
        }

        emptyLayout.setVisibility(View.VISIBLE);
        removingAllLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Show layout for during operation "Remove all"
     */
    private void showRemovingAllLayout() {

        emptyLayout.setVisibility(View.GONE);
        removingAllLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Show layout during other operations or in idle state
     */
    private void showDefaultLayout() {

        emptyLayout.setVisibility(View.GONE);
        removingAllLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
