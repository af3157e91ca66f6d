/*
 * Builds and shows a list-picker dialog whose rows are SelectDialogModel entries, with each
 * entry's checked flag acting as the selection state. A caller creates it through Builder, which
 * inflates and binds the views and sets the title, the listener and the selection type. The caller
 * then passes the instance to showDialog, which wraps the view in an AlertDialog, creates the
 * adapter, sizes the list and shows it. Row taps and button clicks, handled in BaseSelectDialog_,
 * change the flags, report the checked models to the confirm listener and dismiss the dialog.
 * Every dismissal then reaches the cancel listener through onDismiss.
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Select dialog without fixed behavior
 * This uses BaseSelectDialogAdapter and only can
 * be used for simple Layout of list view.
 * Designing layouts and content for ListView is not possible.
 * </p>
 */
public class BaseSelectDialog<T> extends LinearLayout
        implements DialogInterface.OnDismissListener {

    /**
     * Read only once, when showDialog passes it to setCancelable; changing it after the dialog is
     * shown has no effect.
     */
    public boolean isCancelable = true;


    /**
     * Select type defines the action after selecting an item
     * <p>
     * SINGLE_CHOICE    : return result after select one item
     * SINGLE_SELECTION : exactly one item is selected,
     * the selected item can't be deselected
     * MULTI_SELECTION  : as many as you like,
     * confirm button is only enabled when at least one item is selected
     * </p>
     */
    public enum SelectDialogType {
        SINGLE_CHOICE,
        SINGLE_SELECTION,
        MULTI_SELECTION;


        public final boolean isSingleChoice() {
            return this == SINGLE_CHOICE;
        }

        public final boolean isSingleSelection() {
            return this == SINGLE_SELECTION;
        }
    }

    /**
     * Also handed to the adapter in showDialog, so it has to be set before that call.
     */
    public SelectDialogType selectionType = SelectDialogType.SINGLE_SELECTION;

    public String dialogTitle;

    public TextView tvHeadline;
    public TextView tvMessage;

    public String dialogMessage;

    public String confirmButtonText;
    public Button btnOk;
    public String cancelButtonText;
    public Button btnCancel;


    public ListView listView;
    public BaseSelectDialogAdapter<T> selectDialogAdapter;
    /**
     * The same list object is handed to the adapter, so the adapter and this view read and write
     * the same checked flags.
     */
    public List<SelectDialogModel<T>> listOfElements;

    public DividerView topDivider;
    public DividerView bottomDivider;
    /**
     * Null until showDialog creates the AlertDialog; the button and row click handlers dismiss
     * through it.
     */
    public Dialog dialog;


    /**
     * Package-private so the Builder and the click handlers in BaseSelectDialog_ can reach it; it
     * may stay null, which hasConfirmListener checks.
     */
    SelectionConfirmListener<T> confirmListener;

    public interface SelectionConfirmListener<T> {
        void onDialogConfirmed(BaseSelectDialog<T> dialog, List<T> selectedItemModel);
    }

    public interface SelectionCancelListener<T> {
        void onDialogCancelled();
    }

    /**
     * Called from onDismiss, which runs on every dismissal, including the one after a confirm
     * click or a single-choice tap.
     */
    public SelectionCancelListener<T> cancelListener;


    /**
     * Has no build method: the caller reads the public dialog field and passes it to showDialog
     * after setting the options.
     */
    public static final class Builder<T> {

        public BaseSelectDialog<T> dialog;

        public Builder(Context c, List<SelectDialogModel<T>> listOfSelectOptions) {
            // Goes through BaseSelectDialog_.build so the layout is inflated and the view fields
            // are bound before any setter runs.
            dialog = BaseSelectDialog_.build(c, listOfSelectOptions);
        }

        public final Builder<T> setTitle(String title) {
            dialog.dialogTitle = title;
            return this;
        }

        public final Builder<T> setConfirmListener(SelectionConfirmListener<T> confirmListener) {
            dialog.confirmListener = confirmListener;

            return this;
        }

        public final Builder<T> setSelectionType(SelectDialogType type) {
            dialog.selectionType = type;
            return this;
        }


    }


    public BaseSelectDialog(Context context,
                            List<SelectDialogModel<T>> listOfElements) {
        super(context);
        this.listOfElements = listOfElements;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onDialogCancelled();
        }
    }


    public List<SelectDialogModel<T>> getSelectedItems() {
        return selectDialogAdapter.getSelectedItems();
    }

    /**
     * Unwraps each checked entry to its genericModel, keeping list order, and returns an empty
     * list when nothing is checked; it needs selectDialogAdapter, so it only works after
     * showDialog.
     */
    public List<T> getSelectedItemModels() {
        return toGenericList(selectDialogAdapter.getSelectedItems());
    }

    private List<T> toGenericList(List<SelectDialogModel<T>> input) {
        List<T> genList = new ArrayList<>();
        for (SelectDialogModel<T> item : input) {
            genList.add(item.genericModel);
        }
        return genList;
    }

    /**
     * Enables the confirm button only while at least one entry is checked; it runs when the dialog
     * opens and after each tap in multi-selection mode.
     */
    public final void checkIfConfirmButtonEnabled() {

        boolean confirmButtonEnabled = selectDialogAdapter.getSelectedItems().size() > 0;
        if (confirmButtonEnabled) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }


    /**
     * Returns the position of the first checked entry, or 0 when the list is null or nothing is
     * checked, so in those cases the list starts at the top.
     */
    public final int getSelectedIndex() {

        if (listOfElements != null) {
            for (int i = 0; i < listOfElements.size(); i++) {
                if (listOfElements.get(i).checked) {
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * The L.e call is made only in the null case; callers skip the listener call when this returns
     * false, but they still dismiss.
     */
    final boolean hasConfirmListener() {

        if (confirmListener == null) {
            L.e("BaseSelectDialog has no confirm listener!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Must run after the Builder setters, because the title, message, button texts, type and
     * cancelable flag are read only here.
     */
    public static void showDialog(BaseSelectDialog dialog) {
        dialog.dialog = new AlertDialog.Builder(dialog.getContext()).setView(dialog).create();
        // The title feature is removed before show, since the headline TextView inside the layout
        // takes that role.
        dialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.dialog.getWindow();
        if (window != null) {
            // The listener makes the window background transparent on show; it is set only when
            // the dialog has a window.
            dialog.dialog.setOnShowListener(new BaseSelectDialogOnShowListener(dialog, window));
        }
        dialog.dialog.setOnDismissListener(dialog);

        if (dialog.dialogTitle != null) {
            dialog.tvHeadline.setText(dialog.dialogTitle);
        }

        if (dialog.dialogMessage != null) {
            dialog.tvMessage.setVisibility(View.VISIBLE);
            dialog.tvMessage.setText(dialog.dialogMessage);
        }

        // Created before getSelectedIndex is called because, in single-selection mode, its
        // constructor fixes the checked flags, so the scroll position then matches the one checked
        // entry.
        BaseSelectDialogAdapter adapter = new BaseSelectDialogAdapter<>(dialog.listOfElements, dialog.selectionType);
        dialog.selectDialogAdapter = adapter;
        dialog.listView.setAdapter(adapter);
        dialog.listView.setSelection(dialog.getSelectedIndex());

        // The list shows at most three and a half rows
        double visibleRows = dialog.listOfElements.size();
        // For example, 2 entries give a height of 2 rows, while 4 or 10 entries give 3.5 rows,
        // leaving half a row visible as a hint that the list scrolls.
        if (visibleRows > 3.0) {
            visibleRows = 3.5;
        }
        LinearLayout.LayoutParams params;
        if (dialog.selectDialogAdapter.getCount() == 0) {
            L.w("Adapter for the select dialog is empty, can't calculate list item height");
            // An empty list gives the ListView zero height.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        } else {
            // Row height is taken from the first row only, measured with an unspecified size
            // (MeasureSpec 0), so all rows are assumed equally tall; a 48 px row with 3.5 rows
            // gives a 168 px list.
            View itemView = dialog.selectDialogAdapter.getView(0, null, dialog.listView);
            itemView.measure(0, 0);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (visibleRows * itemView.getMeasuredHeight()));
        }
        dialog.listView.setLayoutParams(params);

        // In single-choice mode a tap already confirms, so the OK button is hidden; in the other
        // modes its starting enabled state follows the preset flags.
        if (dialog.selectionType.isSingleChoice()) {
            dialog.btnOk.setVisibility(View.GONE);
        } else {
            if (dialog.confirmButtonText != null) {
                dialog.btnOk.setText(dialog.confirmButtonText);
            }
            dialog.checkIfConfirmButtonEnabled();
        }

        if (dialog.cancelButtonText != null) {
            dialog.btnCancel.setText(dialog.cancelButtonText);
        }

        dialog.topDivider.setIndentDivider(true);
        dialog.bottomDivider.setIndentDivider(true);
        dialog.dialog.setCancelable(dialog.isCancelable);
        // Showing the dialog triggers the OnShowListener set above.
        dialog.dialog.show();
    }
}
