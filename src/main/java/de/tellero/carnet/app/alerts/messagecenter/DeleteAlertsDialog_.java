/*
 * Concrete dialog view that inflates the delete-alerts layout, binds its views and click handlers,
 * and adds one checkable row per model entry. build() constructs an instance and calls
 * onFinishInflate, which inflates once and fires this instance's notifier, and that leads into
 * onViewChanged. The delete button calls the AlertsManager delete method for each selected type,
 * then dismisses. Toggling a row updates the model's selectedEntries and refreshes the delete
 * button's enabled state.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.messagecenter.DeleteAlertsDialogModel.AlertTypeEntry;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckableTextView_;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.utils.Preconditions;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteAlertsDialog_ extends DeleteAlertsDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating twice, since build() calls onFinishInflate itself and the
     * superclass path may run it again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * The constructor is private, so callers must go through build() to get an inflated, bound
     * instance.
     */
    public static DeleteAlertsDialog build(final Context context, final DeleteAlertsDialogModel model) {
        final DeleteAlertsDialog_ instance_ = new DeleteAlertsDialog_(context, model);
        instance_.onFinishInflate();
        return instance_;
    }

    private DeleteAlertsDialog_(final Context context, final DeleteAlertsDialogModel model) {
        super(context, model);
        // The notifier is swapped temporarily so that registerOnViewChangedListener attaches this
        // view to its own notifier; the previous notifier is then restored so other views under
        // construction are unaffected.
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            // Passing this as root attaches the layout's children directly to this LinearLayout.
            inflate(this.getContext(), R.layout.dialog_delete_alerts, this);
            // Calls onViewChanged(this), which binds the fields from the freshly inflated views.
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(final int id) {
        // Unchecked cast: a mismatched target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        this.cancelButton = hasViews.internalFindViewById(R.id.btnCancel);
        this.deleteButton = hasViews.internalFindViewById(R.id.btnDelete);
        this.tvTitle = hasViews.internalFindViewById(R.id.tvDialogHeadline);
        this.tvMessage = hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        this.itemContainer = hasViews.internalFindViewById(R.id.itemContainer);
        this.topDivider = hasViews.internalFindViewById(R.id.topDivider);
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Cancelling also dismisses, so the dismiss listener set in show() detaches
                    // the model callback.
                    DeleteAlertsDialog_.this.dialog.cancel();
                }
            });
        }
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final DeleteAlertsDialog dialog = DeleteAlertsDialog_.this;
                    final DeleteAlertsDialogModel model = dialog.model;

                    // Each selected type gets its own delete call, issued in the order DWA, RSA,
                    // GEO.
                    if (model.selectedEntries.contains(AlertTypeEntry.DWA)) {
                        model.alertsManager.deleteAllTheftAlerts();
                    }

                    if (model.selectedEntries.contains(AlertTypeEntry.RSA)) {
                        model.alertsManager.deleteAllSpeedAlerts();
                    }

                    if (model.selectedEntries.contains(AlertTypeEntry.GEO)) {
                        model.alertsManager.deleteAllGeofenceAlerts();
                    }

                    dialog.dialog.dismiss();
                }
            });
        }

        // Unlike the buttons, these views are used without null checks, so the layout must contain
        // tvDialogHeadline, tvDialogInfoMessage and topDivider.
        this.tvTitle.setText(this.getContext().getText(R.string.Settings_Popup_Title_Messages));
        this.tvMessage.setText(this.getContext().getText(R.string.Settings_Popup_Desc_Messages));
        this.topDivider.setIndentDivider(true);
        for (final AlertTypeEntry entry : this.model.entries) {
            final Context context = this.getContext();
            final CheckableTextView view = CheckableTextView_.build(context);
            // The initial check state mirrors the model, so rows that have alerts start checked.
            view.setChecked(this.model.selectedEntries.contains(entry));
            view.setText(context.getString(entry.textId));
            view.setCheckedStateChangeListener(new CheckedStateChangeListener() {

                @Override
                public boolean stateChangeAllowed(final View view, final boolean checked) {
                    // Every toggle is accepted; the only effect is the selection update below.
                    return true;
                }

                @Override
                public void stateChanged(final View view, final boolean checked) {
                    final DeleteAlertsDialogModel model = DeleteAlertsDialog_.this.model;
                    Preconditions.<AlertTypeEntry>checkArgumentNotNull(entry, "The alert type to select must not be null!");

                    if (checked) {
                        model.selectedEntries.add(entry);
                    }
                    else {
                        model.selectedEntries.remove(entry);
                    }

                    // For example, unchecking the last checked row leaves selectedEntries empty,
                    // and the delete button becomes disabled.
                    model.notifyDeleteButtonEnableState();
                }
            });
            view.setIndent(true);
            view.setIndentDivider(true);
            view.setTextLabelColor(context.getResources().getColor(R.color.black000));
            // A type with no alerts is shown but disabled.
            view.setEnabled(this.model.enabledEntries.contains(entry));

            view.setBackgroundResource(R.drawable.a_default_background_ripple_light);
            view.setDialogTextColor();
            view.setMaxLines(2);
            this.itemContainer.addView(view);
        }
    }

}
