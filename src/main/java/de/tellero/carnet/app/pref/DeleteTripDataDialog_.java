/*
 * Builds the trip-data deletion view. The static build method constructs it, injects the trip
 * statistics manager inside the constructor, and immediately calls onFinishInflate, which inflates
 * the dialog layout into this view once and fires the view-change notifier. onViewChanged then
 * binds the headline, the three options and the two buttons, and wires cancel and delete to
 * dismiss the dialog. It also loads trip data and configures each option according to which trip
 * types the manager supports. Finally it sets the delete button's enabled state from the resulting
 * selection list.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;
import de.tellero.carnet.app.tripstatistics.model.TripType;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeleteTripDataDialog_ extends DeleteTripDataDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout twice, since build calls onFinishInflate and the
     * framework may call it as well.
     */
    private boolean alreadyInflated_ = false;

    private DeleteTripDataDialog_(Context context) {
        super(context);
        // The notifier is swapped in only for the registration and the injection, then restored so
        // later registrations by other views go to their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tripStatisticsManager = TripStatisticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeleteTripDataDialog build(Context context) {
        DeleteTripDataDialog_ instance = new DeleteTripDataDialog_(context);
        // An instance created in code is not inflated from XML, so onFinishInflate is called here
        // by hand to build the content.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates the layout's children into this LinearLayout itself, then binds them
            // through the notifier.
            inflate(getContext(), R.layout.a_dialog_settings_delete_trip_data, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the two buttons are null-checked before use; the headline and option views are used
        // directly further down.
        tvDialogHeadline = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        optionSinceStart = (CheckableTextView) hasViews.internalFindViewById(R.id.optionSinceStart);
        optionLongTerm = (CheckableTextView) hasViews.internalFindViewById(R.id.optionLongTerm);
        optionCyclic = (CheckableTextView) hasViews.internalFindViewById(R.id.optionCyclic);
        btnCancel = (Button) hasViews.internalFindViewById(R.id.btnCancel);
        btnDelete = (Button) hasViews.internalFindViewById(R.id.btnDelete);

        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Depends on dialog having been set by the code that shows this view.
                    dialog.dismiss();
                }
            });
        }
        if (btnDelete != null) {
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                         // The callback is optional; delete dismisses the dialog even when no
                         // callback is set.
                         if (onDeleteTripData != null) {
                        onDeleteTripData.onDelete(deleteAllFromTripTypeList);
                    }
                    dialog.dismiss();
                }
            });
        }

        tvDialogHeadline.setText(R.string.Settings_Delete_Text_Trips);

        // load trip data and initialize options
        // short term
        tripStatisticsManager.loadTripData();
        // Trip data is loaded before any setOptionEnabled call, because that method reads the
        // manager's tripData.
        if (tripStatisticsManager.isShortTermSupported()) {
            super.setOptionVisible(optionSinceStart);
            super.setOptionEnabled(TripType.SHORT_TERM, optionSinceStart);
        } else {
            super.setOptionInvisible(optionSinceStart);
        }

        // long term
        if (tripStatisticsManager.isLongTermSupported()) {
            // The short-term divider is indented only when a long-term option follows it;
            // setOptionVisible had just reset it to non-indented.
            optionSinceStart.setIndentDivider(true);
            super.setOptionVisible(optionLongTerm);
            super.setOptionEnabled(TripType.LONG_TERM, optionLongTerm);
        } else {
            super.setOptionInvisible(optionLongTerm);
        }

        // cyclic
        if (tripStatisticsManager.isCyclicSupported()) {
            // Same divider rule, applied to the long-term option when a cyclic option follows.
            optionLongTerm.setIndentDivider(true);
            super.setOptionVisible(optionCyclic);
            super.setOptionEnabled(TripType.CYCLIC, optionCyclic);

            // adapt label to vehicle => BEVs have special wording
            optionCyclic.setText(getContext().getString(tripStatisticsManager.hasOnlyElectricEngine() ? R.string.RTS_Label_CyclicTerm_EV_Short : R.string.Settings_Popup_Option_Cyclic));
        } else {
            super.setOptionInvisible(optionCyclic);
        }

        // enable delete button only if at least one option is selected
        btnDelete.setEnabled(!deleteAllFromTripTypeList.isEmpty());
    }

}
