/*
 * Shows a labelled single-choice field: a headline, a label with the chosen entry, an arrow and a
 * validation message, plus the list of choices and the current selection. Style attributes read in
 * the constructor decide sorting, preselection, hiding the headline and whether texts go through
 * the StringLocalizer. bindChoiceList stores the choices, may sort them and may select the first
 * one. setSelectedDialogModel updates the label and every choice's checked flag. The view fields
 * and stringLocalizer are not set here, so a subclass must assign them before these methods run.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.utils.StringLocalizer;

import java.util.Collections;
import java.util.List;

public class SelectItemView<T> extends LinearLayout {

    SelectItemViewCallback<T> callback;
    TextView headline;
    TextView label;
    ImageView arrowDownImage;
    TextView validationMessage;
    LinearLayout clickContainer;
    StringLocalizer stringLocalizer;
    int headlineResourceId, dialogTitleResourceId, selectionHintResourceId;
    List<SelectDialogModel<T>> listOfSelections;
    SelectDialogModel<T> selectedItem;
    boolean hideHeadline;
    private boolean orderListASC;
    private boolean isMandatory;
    private boolean preSelectFirstItem;
    private boolean localize;

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectItemView_);

        // A missing resource reads as -1, and the code that uses these ids treats only values
        // above zero as defined.
        headlineResourceId = a.getResourceId(0, -1);
        dialogTitleResourceId = a.getResourceId(2, -1);
        selectionHintResourceId = a.getResourceId(1, -1);
        // With no attributes given, the list is sorted and marked mandatory, nothing is
        // preselected, the headline shows and plain resource strings are used.
        orderListASC = a.getBoolean(6, true);
        isMandatory = a.getBoolean(4, true);
        preSelectFirstItem = a.getBoolean(7, false);
        hideHeadline = a.getBoolean(3, false);
        localize = a.getBoolean(5, false);

        // Recycle the TypedArray to make it available for later.
        a.recycle();
    }

    /**
     * When localize is set, the text comes from stringLocalizer, which must already be assigned;
     * otherwise it comes from the app resources.
     */
    final String getString(int id) {
        if (localize) {
            return stringLocalizer.getLocalizedString(id);
        } else {
            return getResources().getString(id);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the click area, the arrow and the label colour change: the label is blue1000 when
        // enabled and grey300 when disabled.
        clickContainer.setEnabled(enabled);
        arrowDownImage.setEnabled(enabled);
        if (enabled) {
            label.setTextColor(ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.blue1000));
        } else {
            label.setTextColor(ContextCompat.getColor(getContext(), com.cupra.connectedcar.mod2connectapp.R.color.grey300));
        }
    }

    public void setCallback(SelectItemViewCallback<T> callback) {
        this.callback = callback;
    }

    public final void bindChoiceList(List<SelectDialogModel<T>> listOfSelections) {
        // The view keeps the caller's list itself, and when sorting is on it is reordered in
        // place, so the caller sees the new order too; its elements must be comparable.
        this.listOfSelections = listOfSelections;
        if (orderListASC) {
            Collections.sort(this.listOfSelections);
        }

        // Preselection only fills an empty selection. For choices [B, A] with sorting on, the list
        // becomes [A, B] and A is selected; a selection made earlier is kept.
        if (preSelectFirstItem && selectedItem == null) {
            if (listOfSelections != null && listOfSelections.size() > 0) {
                setSelectedDialogModel(listOfSelections.get(0));
            }
        }
    }

    public SelectDialogModel<T> getSelectedDialogModel() {
        return selectedItem;
    }

    public void setSelectedDialogModel(SelectDialogModel<T> selectedItem) {
        this.selectedItem = selectedItem;
        // A null selection clears the label text, so any hint shows again.
        if (this.selectedItem == null) {
            label.setText("");
        } else {
            label.setText(selectedItem.titleIfSelected);
        }
        // updates the checkbox state
        for (SelectDialogModel<T> item : listOfSelections) {
            // A choice counts as selected only when its name equals the selected name and its
            // genericModel is the same object reference, not merely an equal object.
            boolean checked = (selectedItem != null && item.name.equals(selectedItem.name) && item.genericModel == selectedItem.genericModel);
            if (checked) {
                item.checked = true;
            } else {
                item.checked = false;
            }
        }
    }

    /**
     * true shows the up arrow while the dialog is open; false brings back the down arrow.
     */
    void setArrowDirection(boolean isUp) {
        if (isUp) {
            arrowDownImage.setImageDrawable(ContextCompat.getDrawable(getContext(), com.cupra.connectedcar.mod2connectapp.R.drawable.arrow_up));
        } else {
            arrowDownImage.setImageDrawable(ContextCompat.getDrawable(getContext(), com.cupra.connectedcar.mod2connectapp.R.drawable.arrow_down));
        }
    }

    public interface SelectItemViewCallback<T> {

    }
}
