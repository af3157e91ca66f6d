/*
 * Completes SelectItemView by giving it a StringLocalizer, adding its layout once and binding the
 * headline, label, arrow, validation message and click area. A click on the area hides the
 * validation message, turns the arrow up and opens a single-selection dialog over the current
 * choices. On confirm, the first picked item becomes the selection; both confirm and cancel then
 * reapply the stored selection and turn the arrow down. The headline, hint and validation texts
 * are set while binding, through getString, so the localize attribute applies to them as well.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.dialog.BaseSelectDialog;
import de.tellero.carnet.app.base.ui.dialog.model.SelectDialogModel;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringLocalizer_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public class SelectItemView_<T> extends SelectItemView<T> implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is registered with its own notifier, and the previous notifier is kept so it
        // can be restored after registration.
        OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The localizer is assigned here, before inflation, so getString can use it when
        // onViewChanged sets the texts.
        this.stringLocalizer = StringLocalizer_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(notifier);
    }

    public void onFinishInflate() {
        // The flag keeps the layout from being added twice if onFinishInflate runs again.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_select_item, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override // org.androidannotations.api.view.HasViews
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.headline = (TextView) hasViews.internalFindViewById(R.id.headlineLabel);
        this.label = (TextView) hasViews.internalFindViewById(R.id.textLabel);
        this.arrowDownImage = (ImageView) hasViews.internalFindViewById(R.id.arrowDownIcon);
        this.validationMessage = (TextView) hasViews.internalFindViewById(R.id.validationMessage);
        this.clickContainer = (LinearLayout) hasViews.internalFindViewById(R.id.clickContainer);
        if (this.clickContainer != null) {
            this.clickContainer.setOnClickListener(new OnClickListener() {
                public final void onClick(View view) {
                    // The message hides but keeps its space, so the layout does not jump.
                    SelectItemView_.this.validationMessage.setVisibility(View.INVISIBLE);
                    SelectItemView_.this.setArrowDirection(true);
                    // The dialog receives the view's own choice list, as it was last bound through
                    // bindChoiceList.
                    BaseSelectDialog.Builder builder = new BaseSelectDialog.Builder<>(SelectItemView_.this.getContext(), SelectItemView_.this.listOfSelections);
                    builder.setSelectionType(BaseSelectDialog.SelectDialogType.SINGLE_SELECTION);
                    // Only ids above zero count as set, so the -1 default gives an untitled dialog
                    // and a warning in the log.
                    if (SelectItemView_.this.dialogTitleResourceId > 0) {
                        builder.setTitle(SelectItemView_.this.getString(SelectItemView_.this.dialogTitleResourceId));
                    } else {
                        L.w("No title defined for select dialog!");
                    }
                    builder.setConfirmListener(new BaseSelectDialog.SelectionConfirmListener() {
                        public final void onDialogConfirmed(BaseSelectDialog dialog, List selectedModels) {
                            BaseSelectDialog baseSelectDialog = dialog;
                            List selectedItems = baseSelectDialog.getSelectedItems();
                            // Only the first selected item is used, in line with single selection;
                            // an empty result keeps the earlier selection.
                            if (selectedItems.size() > 0) {
                                SelectDialogModel selectDialogModel = (SelectDialogModel) selectedItems.get(0);
                                SelectItemView_.this.setSelectedDialogModel(selectDialogModel);
                                if (SelectItemView_.this.callback != null) {
                                    SelectItemViewCallback selectItemViewCallback = SelectItemView_.this.callback;
                                }
                            }
                            // Reapplying the stored selection sets every choice's checked flag
                            // from it again and refreshes the label.
                            if (SelectItemView_.this.selectedItem != null) {
                                SelectItemView_.this.setSelectedDialogModel(SelectItemView_.this.selectedItem);
                            }
                            SelectItemView_.this.setArrowDirection(false);
                        }
                    });
                    // The cancel listener is set directly on the built dialog; it restores the
                    // checked flags from the stored selection without changing that selection.
                    builder.dialog.cancelListener = new BaseSelectDialog.SelectionCancelListener() {
                        public final void onDialogCancelled() {
                            if (SelectItemView_.this.selectedItem != null) {
                                SelectItemView_.this.setSelectedDialogModel(SelectItemView_.this.selectedItem);
                            }
                            SelectItemView_.this.setArrowDirection(false);
                        }
                    };
                    BaseSelectDialog.showDialog(builder.dialog);
                }
            });
        }
        // A hidden or undefined headline takes no space.
        if (!this.hideHeadline && this.headlineResourceId > 0) {
            // A hidden or undefined headline is set to GONE, so it takes no space.
            this.headline.setText(super.getString(this.headlineResourceId));
        } else {
            this.headline.setVisibility(View.GONE);
        }
        if (this.selectionHintResourceId > 0) {
            // The hint only shows while the label has no text, which means while nothing is
            // selected.
            this.label.setHint(super.getString(this.selectionHintResourceId));
        }
        // The message text is set here, but its visibility is handled elsewhere; a click only
        // hides it.
        this.validationMessage.setText(super.getString(R.string.Textfield_Verification_Empty));
    }
}
