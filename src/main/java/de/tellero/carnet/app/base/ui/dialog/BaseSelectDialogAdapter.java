/*
 * Feeds SelectDialogModel entries to the dialog's ListView and reads or clears their checked
 * flags. It holds the caller's list directly, so flag changes made here, in the click handler and
 * in BaseSelectDialog are seen by all of them. In single-selection mode the constructor normalizes
 * the flags to exactly one checked entry before any row is drawn.
 */
package de.tellero.carnet.app.base.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

final class BaseSelectDialogAdapter<T> extends BaseAdapter {

    /**
     * Replaced by the constructor argument, which may be null.
     */
    private List<SelectDialogModel<T>> listOfElements = new ArrayList<>();
    /**
     * Package-private because the row click handler branches on it.
     */
    BaseSelectDialog.SelectDialogType selectDialogType;

    @Override
    public final long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public final Object getItem(int i) {
        return getModel(i);
    }

    public BaseSelectDialogAdapter(final List<SelectDialogModel<T>>list,
                                   final BaseSelectDialog.SelectDialogType selectDialogType) {
        super();
        this.listOfElements = list;
        this.selectDialogType = selectDialogType;
        if (selectDialogType.isSingleSelection()) {
            validateSingleSelection(listOfElements);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, so each branch below must reset every state
        // it touches.
        BaseSelectDialogItemView line;
        if (convertView == null)
            line = BaseSelectDialogItemView_.build(parent.getContext());
        else
            line = (BaseSelectDialogItemView) convertView;

        SelectDialogModel<T> item = getModel(position);

        // Single-choice rows never show the check mark; the other modes show it from the entry's
        // flag.
        if (selectDialogType.isSingleChoice()) {
            line.checkbox.setVisibility(View.GONE);
        } else {
            line.setChecked(item.checked);
        }

        // The last row hides its divider, so no line sits below the end of the list.
        if (position == listOfElements.size()-1) {
            line.showDivider(false);
        } else {
            line.showDivider(true);
        }
        line.setTextLabel(item.name);

        return line;
    }

    @Override
    public final int getCount() {
        if (listOfElements == null) {
            L.w("No list set for SelectItemView");
            return 0;
        } else {
            return listOfElements.size();
        }
    }

    private SelectDialogModel<T> getModel(int position) {
        return listOfElements.get(position);
    }


    /**
     * Returns a new list with the checked entries in list order; it is empty when none are
     * checked.
     */
    final List<SelectDialogModel<T>> getSelectedItems() {
        List<SelectDialogModel<T>> selectedItems = new ArrayList<>();
        for (SelectDialogModel<T> selectItemModel : listOfElements) {
            if (selectItemModel.checked) {
                selectedItems.add(selectItemModel);
            }
        }

        return selectedItems;
    }

    /**
     * Only changes the flags; the caller redraws with notifyDataSetChanged.
     */
    final void deselectAll() {
        for (SelectDialogModel<T> item : listOfElements) {
            item.checked = false;
        }
    }

    /**
     * Keeps the first checked entry and clears the rest, and if none is checked it checks entry 0.
     * For example, flags false, true, true become false, true, false, and flags false, false
     * become true, false.
     */
    private static void validateSingleSelection(final List list) {
        if (list == null || list.size() == 0) {
            L.w("Cannot validate empty list in BaseSelectDialogAdapter");
        } else {
            int checkCounter = 0;
            for (SelectDialogModel listItem : (List<SelectDialogModel>)list) {
                if (listItem.checked) {
                    if (checkCounter == 0) {
                        checkCounter = 1;
                    } else {
                        listItem.checked = false;
                    }
                }
            }

            if (checkCounter == 0) {
                ((SelectDialogModel)list.get(0)).checked = true;
            }
        }
    }

}
