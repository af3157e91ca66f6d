/*
 * Shows location profile rows as a list where exactly one can be picked, and reports the picked
 * profile id through a listener. CheckedStateListener gives the rows radio-button behaviour:
 * clicking an already checked row does nothing, and checking a row unchecks all others. The view,
 * dialog and manager fields are not assigned in this class.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.main.ui.DividerView;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationProfileDialog extends LinearLayout {

    /**
     * Must be assigned before either dialog button is pressed, because both button handlers call
     * dismiss on it.
     */
    public Dialog dialog;
    LinearLayout profilesContainer;
    TextView tvDialogHeadline;
    DividerView topDivider;
    DividerView bottomDivider;
    DepartureTimerManager departureTimerManager;

    /**
     * Rows in display order; the single-selection logic and setSelectedProfile both walk this
     * list.
     */
    List<LocationProfileSummaryForDialogView> locationProfileSummaryViews = new ArrayList<>();
    SelectLocationProfileListener selectLocationProfileListener;

    public SelectLocationProfileDialog(final Context context) {
        super(context);
    }

    final class CheckedStateListener implements CheckedStateChangeListener {

        @Override
        public boolean stateChangeAllowed(final View view, final boolean currentChecked) {
            return !currentChecked; // a checked item cannot be unchecked by clicking it
        }

        @Override
        public void stateChanged(final View view, final boolean currentChecked) {
            // Only a check triggers clearing; an uncheck leaves the other rows alone.
            if (currentChecked) {
                for (LocationProfileSummaryForDialogView other : locationProfileSummaryViews) {
                    if (view != other) {
                        other.setChecked(false);
                    }
                }
            }
        }
    }

    public interface SelectLocationProfileListener {

        void profileSelected(int selectedProfileId);
    }

    /**
     * With rows for ids 3 and 7 and selectedProfileId 7, row 3 is unchecked and row 7 checked; an
     * id that matches no row, such as -1, leaves every row unchecked.
     */
    public void setSelectedProfile(final int selectedProfileId) {
        for (LocationProfileSummaryForDialogView summaryView : locationProfileSummaryViews) {
            summaryView.setChecked(summaryView.getProfileId() == selectedProfileId);
        }
    }

    public void setSelectLocationProfileListener(final SelectLocationProfileListener selectLocationProfileListener) {
        this.selectLocationProfileListener = selectLocationProfileListener;
    }
}
