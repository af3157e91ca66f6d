/*
 * Builds BaseSelectDialog views in code with the AndroidAnnotations helpers. It inflates the
 * dialog layout, binds the headline, message, list, buttons and dividers, and wires the click
 * handlers. The handlers use the adapter and AlertDialog that showDialog sets, so they can only
 * run once the dialog is shown, which is also the only time the views can be clicked. A row tap
 * first changes the checked flags according to the selection type. It then either confirms and
 * closes the dialog (single choice) or updates the OK button (multi-selection).
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.L;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseSelectDialog_<T> extends BaseSelectDialog<T> implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private BaseSelectDialog_(Context context, List<SelectDialogModel<T>> listOfElements) {
        super(context, listOfElements);
        // Same notifier swap as in the row view: the registration goes to this instance's
        // notifier, and the previous one is restored.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public static <T> BaseSelectDialog<T> build(Context context, List<SelectDialogModel<T>> listOfElements) {
        BaseSelectDialog_<T> selectDialog_ = new BaseSelectDialog_<>(context, listOfElements);
        // Inflates and binds right away, so the Builder setters and showDialog find the view
        // fields already set.
        selectDialog_.onFinishInflate();
        return selectDialog_;
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating the dialog layout twice.
        if (!this.alreadyInflated) {
            this.alreadyInflated = true;
            inflate(getContext(), R.layout.a_dialog_select_layout, this);
            this.onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <V extends View> V internalFindViewById(int i) {
        return (V) findViewById(i);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.tvHeadline = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        this.tvMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogMessage);
        this.listView = (ListView) hasViews.internalFindViewById(R.id.listOfElements);
        this.btnOk = (Button) hasViews.internalFindViewById(R.id.btnDialogOk);
        this.btnCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogCancel);
        this.topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        this.bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);

        // Each handler is attached only when its view exists in the layout.
        if (this.btnOk != null) {
            this.btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    BaseSelectDialog<T> selectDialog = BaseSelectDialog_.this;
                    if (selectDialog.hasConfirmListener()) {
                        // The listener gets the unwrapped models of all checked entries; the
                        // dialog then closes, which also fires onDismiss and the cancel listener.
                        selectDialog.confirmListener.onDialogConfirmed(selectDialog, selectDialog.getSelectedItemModels());
                    }
                    selectDialog.dialog.dismiss();
                }
            });
        }

        if (this.btnCancel != null) {
            this.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Dismisses without calling the confirm listener; onDismiss still runs.
                    BaseSelectDialog_.this.dialog.dismiss();
                }
            });
        }

        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseSelectDialog<T> selectDialog = BaseSelectDialog_.this;
                    // The adapter returns the SelectDialogModel itself, so changing item.checked
                    // changes the shared list directly.
                    SelectDialogModel<T> item = (SelectDialogModel<T>) parent.getAdapter().getItem(position);
                    BaseSelectDialogAdapter<T> selectDialogAdapter = selectDialog.selectDialogAdapter;

                    // 1.) First change the item state
                    if (selectDialogAdapter.selectDialogType.isSingleChoice()) {
                        // No redraw here, because the dialog closes in step 2 right after.
                        selectDialogAdapter.deselectAll();
                        item.checked = true;

                    } else if (selectDialogAdapter.selectDialogType.isSingleSelection()) {

                        // A tap on the checked entry keeps it checked, so exactly one entry stays
                        // checked in this mode.
                        if (item.checked) {
                            L.i("Cannot deselect item in " + selectDialogAdapter.selectDialogType);
                        } else {
                            selectDialogAdapter.deselectAll();
                            item.checked = true;
                        }
                        selectDialogAdapter.notifyDataSetChanged();

                    } else {
                        // Toggling can bring the count to zero; step 2 then disables OK.
                        item.checked = !item.checked;
                        selectDialogAdapter.notifyDataSetChanged();
                    }

                    // 2.) Second handle enabled/disabled state of and close behavior
                    if (selectDialog.selectionType.isSingleChoice()) {
                        // Close the dialog right after selecting the item
                        if (selectDialog.hasConfirmListener()) {
                            // Called with a one-element list holding the tapped entry's model,
                            // since all other flags were cleared in step 1.
                            selectDialog.confirmListener.onDialogConfirmed(selectDialog, selectDialog.getSelectedItemModels());
                        }
                        selectDialog.dialog.dismiss();
                    } else if (selectDialog.selectionType == SelectDialogType.MULTI_SELECTION) {
                        // For example, unchecking the last checked entry leaves zero selected and
                        // disables the button.
                        selectDialog.checkIfConfirmButtonEnabled();
                    }
                }
            });
        }
    }
}
