/*
 * Shows the key history in one of three areas: an empty-or-invalid state view, a progress layout,
 * or the scrolling list. updateUi hides all three and then shows one, based on whether history
 * exists, has known activities and is sorted. An unsorted history starts a sort, and the result
 * arrives as a HistorySortedEvent. Because the fragment listens on EventBus only between onResume
 * and onPause, onResume checks again for a sort that finished while it was not listening.
 */
package de.tellero.carnet.app.evreza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.ui.PermissionEmptyStateView;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.ui.CircularLoadingAnimationView;
import de.tellero.carnet.app.evreza.ui.EvreZaActivityListContainer;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvreZaHistoryFragment
        extends BaseFragment {

    public static final String TAG = "EvreZaHistoryFragment";

    EvreZaActivityListContainer dkyActivityList;

    PermissionEmptyStateView emptyOrInvalidStateView;

    CircularLoadingAnimationView loadingAnimationView;

    LinearLayout progressLayout;

    ViewGroup svContentContainer;

    /**
     * UI manager that supplies the history state, starts and cancels sorting, and is asked whether
     * sorting has finished.
     */
    EvreZaManager5 uiManager;

    /**
     * True from the moment updateUi starts a sort until a HistorySortedEvent arrives or onResume
     * sees the history sorted.
     */
    private boolean sortInProgress = false;

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(
                new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showArrowBackButton().showTitle(getContext().getString(R.string.DKY_Label_KeyHistory)));
    }

    @Override
    public boolean handleBackPress() {
        // cancel sort if it is in progress
        uiManager.cancelHistorySort();
        // The sort is cancelled before the default back handling runs. sortInProgress is left as
        // it is.
        return super.handleBackPress();
    }

    @Override
    public void onResume() {
        // Registration happens before super.onResume, so events posted from then on reach onEvent.
        EventBus.getDefault().register(this);
        super.onResume();
        // check if History ist sorted - this could have happened while we were away
        if (sortInProgress && uiManager.isHistorySorted()) {
            // looks like history is now sorted - but we have not been listening for the event
            sortInProgress = false;
            // Stops the progress animation begun in showProgressLayout before updateUi picks the
            // list layout.
            loadingAnimationView.stopAnimation();
            updateUi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view updates below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EvreZaEvents.HistorySortedEvent event) {
        sortInProgress = false;
        loadingAnimationView.stopAnimation();
        updateUi();
    }

    final void updateUi() {
        // Resets all three areas so that only the branch below makes one visible.
        progressLayout.setVisibility(View.GONE);
        emptyOrInvalidStateView.setVisibility(View.GONE);
        svContentContainer.setVisibility(View.GONE);

        // Check order: missing history shows the error state, no known activities shows the empty
        // state, unsorted starts a sort, and only sorted data reaches the list.
        if (!uiManager.hasHistory()) {
            showInvalidHistoryLayout();
        } else if (uiManager.hasNoKnownActivities()) {
            showEmptyHistoryLayout();
        } else if (!uiManager.isHistorySorted()) {
            showProgressLayout();
            // Set before sortHistory, so a HistorySortedEvent delivered during that call still
            // clears the flag afterwards.
            sortInProgress = true;
            uiManager.sortHistory();
        } else {
            // we have valid, sorted data
            svContentContainer.setVisibility(View.VISIBLE);
            // Binds the list only once the manager reports the history as sorted.
            dkyActivityList.bindList();
        }
    }

    private void showProgressLayout() {
        progressLayout.setVisibility(View.VISIBLE);
        // Starts the loading animation, which onEvent or onResume stops with stopAnimation.
        loadingAnimationView.init();
    }

    /**
     * Shown when the manager has no history. It uses the same icon as the empty state but error
     * texts.
     */
    private void showInvalidHistoryLayout() {
        emptyOrInvalidStateView.setHeadlineTextView(R.string.DKY_History_Error_Header);
        emptyOrInvalidStateView.setContentTextView(R.string.DKY_History_Error_Content);
        emptyOrInvalidStateView.setIconResource(R.drawable.icn_empty_state_evreza_c02);
        emptyOrInvalidStateView.setVisibility(View.VISIBLE);
    }

    /**
     * Shown when history exists but has no known activities.
     */
    private void showEmptyHistoryLayout() {
        emptyOrInvalidStateView.setHeadlineTextView(R.string.DKY_History_Empty_Header);
        emptyOrInvalidStateView.setContentTextView(R.string.DKY_History_Empty_Content);
        emptyOrInvalidStateView.setIconResource(R.drawable.icn_empty_state_evreza_c02);
        emptyOrInvalidStateView.setVisibility(View.VISIBLE);
    }
}
