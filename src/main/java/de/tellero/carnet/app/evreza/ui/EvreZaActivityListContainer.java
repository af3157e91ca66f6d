/*
 * Vertical view with an active and an inactive history section, each showing either its list or an
 * empty-state text. bindList clears both lists and switches their visibility based on the
 * manager's histories. It then adds one row per titled item, followed by one sub-row per activity.
 * The active section takes active items first, then shared active ones. uiManager and the child
 * views must be set before bindList runs.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.HeadlineView;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivity;
import de.tellero.carnet.app.evreza.ui.model.HistoryItem;
import de.tellero.carnet.app.main.ui.DividerView;

import java.util.List;

/**
 * MMI element encapsulating the digital key history active and inactive item lists.
 */
public class EvreZaActivityListContainer extends LinearLayout {

    @SuppressWarnings({"unused"})
    TextView activeActivityListEmpty;

    @SuppressWarnings({"unused"})
    TextView inactiveActivityListEmpty;

    @SuppressWarnings({"unused"})
    LinearLayout activeActivityListContainer;

    @SuppressWarnings({"unused"})
    LinearLayout inactiveActivityListContainer;

    @SuppressWarnings({"unused"})
    HeadlineView hvActive;

    @SuppressWarnings({"unused"})
    HeadlineView hvInactive;

    @SuppressWarnings({"unused"})
    DividerView dividerAfterActiveContainer;

    @SuppressWarnings({"unused"})
    DividerView dividerAfterInactiveContainer;

    /**
     * Source of the three histories; it is not assigned in this class, so it must be set before
     * bindList.
     */
    EvreZaManager5 uiManager;

    public EvreZaActivityListContainer(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public final void bindList() {
        // Clearing first makes each call rebuild the lists instead of appending duplicates.
        activeActivityListContainer.removeAllViews();
        inactiveActivityListContainer.removeAllViews();

        // The active section counts as filled when either the active or the shared active history
        // has items.
        boolean hasActiveActivities = !uiManager.getActiveHistory().isEmpty() || !uiManager.getSharedActiveHistory().isEmpty();
        showActiveActivityLayout(hasActiveActivities);
        boolean hasInactiveActivities = !uiManager.getInactiveHistory().isEmpty();
        showInactiveHistoryLayout(hasInactiveActivities);

        updateActiveContainer();
        updateInactiveContainer();
    }

    private void showActiveActivityLayout(final boolean show) {
        int listVisibility = show ? VISIBLE : GONE;
        int emptyVisibility = show ? GONE : VISIBLE;
        activeActivityListContainer.setVisibility(listVisibility);
        activeActivityListEmpty.setVisibility(emptyVisibility);
    }

    private void showInactiveHistoryLayout(final boolean showHistory) {
        int listVisibility = showHistory ? VISIBLE : GONE;
        int emptyVisibility = showHistory ? GONE : VISIBLE;
        inactiveActivityListContainer.setVisibility(listVisibility);
        inactiveActivityListEmpty.setVisibility(emptyVisibility);
    }

    private void updateActiveContainer() {
        addItemsAndSubItems(uiManager.getActiveHistory(), activeActivityListContainer);
        addItemsAndSubItems(uiManager.getSharedActiveHistory(), activeActivityListContainer);
    }

    private void updateInactiveContainer() {
        addItemsAndSubItems(uiManager.getInactiveHistory(), inactiveActivityListContainer);
    }

    private void addItemsAndSubItems(final List<HistoryItem> itemList, final LinearLayout listLayoutContainer) {
        for (int i = 0; i < itemList.size(); i++) {
            final HistoryItem item = itemList.get(i);

            // Skip history items without a title
            if (item.title != null) {
                // Each titled item gets a row built from scratch, followed by its activities as
                // sub-rows directly under it in the same container.
                EvreZaActivityItem view = EvreZaActivityItem_.build(getContext());
                view.bind(item, isFirstItem(i, item));
                listLayoutContainer.addView(view);

                for (EvreZaActivity activity : item.activities) {
                    EvreZaActivitySubItem subItemView = EvreZaActivitySubItem_.build(getContext());
                    subItemView.bind(activity);
                    listLayoutContainer.addView(subItemView);
                }
            }
        }
    }

    /**
     * Only index 0 can be first. A shared active item at index 0 counts as first only when the
     * active history is empty, because otherwise it follows the active items in the same
     * container. For example, with active [A] and shared [S], A is first and hides its divider,
     * while S keeps its divider.
     */
    private boolean isFirstItem(final int index, final HistoryItem item) {
        return index == 0 && (item.activationState != EvreZaActivity.ActivationState.SHARED_ACTIVE
                || uiManager.getActiveHistory().isEmpty());
    }
}
