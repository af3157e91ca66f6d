/*
 * Holds a checkable list of trip types to delete, with one option each for short-term, long-term
 * and cyclic data, and tracks the selected types in deleteAllFromTripTypeList. Options are shown,
 * hidden and preset through setOptionVisible, setOptionInvisible and setOptionEnabled. Every later
 * toggle arrives in stateChanged, which updates the list and enables the delete button only while
 * the list is non-empty. The selection is handed to the OnDeleteTripData callback registered
 * through setDeleteTripDataDialogInterface.
 */
package de.tellero.carnet.app.pref;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import java.util.ArrayList;
import java.util.List;

public class DeleteTripDataDialog extends LinearLayout implements CheckedStateChangeListener {

    public static final String TAG = DeleteTripDataDialog.class.getCanonicalName();

    /**
     * Dialog hosting this view; the cancel and delete handlers dismiss it, so it has to be set
     * before either button is pressed.
     */
    Dialog dialog;

    TextView tvDialogHeadline;

    CheckableTextView optionSinceStart;
    CheckableTextView optionLongTerm;
    CheckableTextView optionCyclic;

    Button btnCancel;
    Button btnDelete;
    TripStatisticsManager tripStatisticsManager;
    OnDeleteTripData onDeleteTripData;
    /**
     * Trip types currently selected for deletion; it starts empty, setOptionEnabled adds each type
     * that has data, and toggles add or remove entries.
     */
    List<TripType> deleteAllFromTripTypeList = new ArrayList<TripType>();

    public DeleteTripDataDialog(Context context) {
        super(context);
    }

    @Override
    public boolean stateChangeAllowed(View checkableView, boolean checkedStateBeforeChange) {
        // Every toggle is accepted; no option is locked against change.
        return true;
    }

    @Override
    public void stateChanged(View checkableView, boolean newCheckedState) {
        // Checking an option adds its type and unchecking removes it; List.remove(Object) drops
        // only the first matching entry.
        if (checkableView.equals(optionSinceStart)) {
            if (newCheckedState) {
                deleteAllFromTripTypeList.add(TripType.SHORT_TERM);
            } else {
                deleteAllFromTripTypeList.remove(TripType.SHORT_TERM);
            }
        } else if (checkableView.equals(optionLongTerm)) {
            if (newCheckedState) {
                deleteAllFromTripTypeList.add(TripType.LONG_TERM);
            } else {
                deleteAllFromTripTypeList.remove(TripType.LONG_TERM);
            }
        } else if (checkableView.equals(optionCyclic)) {
            if (newCheckedState) {
                deleteAllFromTripTypeList.add(TripType.CYCLIC);
            } else {
                deleteAllFromTripTypeList.remove(TripType.CYCLIC);
            }
        }

        // Re-evaluated after every toggle, so unchecking the last checked option empties the list
        // and disables delete.
        btnDelete.setEnabled(!deleteAllFromTripTypeList.isEmpty());
    }

    void setOptionInvisible(CheckableTextView option) {
        // Detaching the listener means a hidden option can no longer change the selection list.
        option.setVisibility(GONE);
        option.setCheckedStateChangeListener(null);
    }

    void setOptionVisible(CheckableTextView option) {
        // Resets the divider to non-indented and presets the option as checked; the subclass
        // indents the divider afterwards when another option follows.
        option.setVisibility(VISIBLE);
        option.setIndentDivider(false);
        option.setCheckedStateChangeListener(this);
        option.setChecked(true);
    }

    final void setOptionEnabled(TripType tripType, CheckableTextView option) {

        // For each type the test reads as: supported with no entry in tripData, or an entry whose
        // trip list is empty; only the clause matching the given tripType is evaluated.
        if (tripType == TripType.SHORT_TERM && (tripStatisticsManager.isShortTermSupported()
                && tripStatisticsManager.tripData.get(TripType.SHORT_TERM) == null
                || tripStatisticsManager.tripData.get(TripType.SHORT_TERM).getTripData().isEmpty())
                || tripType == TripType.LONG_TERM && (tripStatisticsManager.isLongTermSupported()
                && tripStatisticsManager.tripData.get(TripType.LONG_TERM) == null
                || tripStatisticsManager.tripData.get(TripType.LONG_TERM).getTripData().isEmpty())
                || tripType == TripType.CYCLIC && (tripStatisticsManager.isCyclicSupported()
                && tripStatisticsManager.tripData.get(TripType.CYCLIC) == null
                || tripStatisticsManager.tripData.get(TripType.CYCLIC).getTripData().isEmpty())) {
            // no data => disable the option and ignore it when checking if at least one option is checked
            option.setEnabled(false);
            // Unchecks the preset option, since there is nothing of this type to delete.
            option.setChecked(false);
        } else {
            // we do have data => enable the option and let it be changeable
            option.setEnabled(true);
            // Adds the type directly, so the selection list starts with every option that has
            // data.
            deleteAllFromTripTypeList.add(tripType);
        }
        // Runs after either branch, once the enabled state has been settled.
        option.setDialogTextColor();
    }

    public void setDeleteTripDataDialogInterface(OnDeleteTripData onDeleteTripDataInterface) {
        this.onDeleteTripData = onDeleteTripDataInterface;
    }

    public interface OnDeleteTripData {
        /**
         * Receives the dialog's own selection list field itself, not a copy.
         */
        void onDelete(List<TripType> deleteAllFromTripTypeList);
    }
}
