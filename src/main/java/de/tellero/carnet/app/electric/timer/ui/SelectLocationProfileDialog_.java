/*
 * Builds the profile selection dialog body. build constructs the view and calls onFinishInflate by
 * hand; that inflates the layout and triggers onViewChanged through this instance's notifier.
 * onViewChanged binds the child views and hooks up the OK and cancel buttons. It then adds one
 * checkable row per profile from the manager's DepartureTimers and checks the first row. OK
 * reports the first selected row's profile id to the listener and then dismisses the dialog;
 * cancel only dismisses.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.ui.DividerView;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectLocationProfileDialog_
    extends SelectLocationProfileDialog
    implements HasViews,
        OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SelectLocationProfileDialog_(Context context) {
        super(context);
        init_();
    }

    public static SelectLocationProfileDialog build(Context context) {
        SelectLocationProfileDialog_ instance = new SelectLocationProfileDialog_(context);
        // The instance is created in code rather than inflated from XML, so onFinishInflate is
        // called here to inflate the layout and fill the rows before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current while the listener registers, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        departureTimerManager = DepartureTimerManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_timer_profiles, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        profilesContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.profilesContainer));
        tvDialogHeadline = ((TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline));
        topDivider = ((DividerView) hasViews.internalFindViewById(R.id.topDivider));
        bottomDivider = ((DividerView) hasViews.internalFindViewById(R.id.bottomDivider));
        {
            View view = hasViews.internalFindViewById(R.id.btnDialogOk);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (selectLocationProfileListener != null) {
                            // -1 is what the listener receives when no row is selected, for
                            // example when the profile list is empty.
                            int selectedProfileId = -1;
                            for (LocationProfileSummaryForDialogView summaryView : locationProfileSummaryViews) {
                                if (summaryView.checkbox.isSelected()) {
                                    selectedProfileId = summaryView.getProfileId();
                                    break;
                                }
                            }
                            selectLocationProfileListener.profileSelected(selectedProfileId);
                        }
                        // Runs even when no listener is set, so the dialog field has to be
                        // assigned beforehand.
                        dialog.dismiss();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btnDialogCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }

                }
                );
            }
        }
        tvDialogHeadline.setText(R.string.RDT_Popup_Title_Profileselection);

        // Requires departureTimers to be loaded when build runs; the rows reflect the profiles at
        // that moment and are not refreshed later.
        List<TimerProfile> profileList = departureTimerManager.departureTimers.getProfiles();
        // One listener serves all rows; it reads locationProfileSummaryViews when it fires, so
        // rows added later are included.
        CheckedStateListener checkedStateListener = new CheckedStateListener();
        for (int j = 0; j < profileList.size(); j++) {
            TimerProfile timerProfile = profileList.get(j);
            LocationProfileSummaryForDialogView locationProfileSummary = LocationProfileSummaryForDialogView_.build(getContext());
            locationProfileSummary.bind(timerProfile);
            locationProfileSummary.setIndent(true);
            locationProfileSummary.setIndentDivider(true);
            locationProfileSummary.setCheckable(true);

            // light styling for the dialog
            if (locationProfileSummary.rootView != null) {
                locationProfileSummary.rootView.setBackgroundResource(R.drawable.a_default_background_selector_light);
                locationProfileSummary.textLabel.setTextColor(locationProfileSummary.textColorLight);
                locationProfileSummary.climateIcon.setImageResource(R.drawable.icn_climate_small_c04);
                locationProfileSummary.chargingIcon.setImageResource(R.drawable.icn_charging_small_c03);
            }

            locationProfileSummary.setCheckedStateChangeListener(checkedStateListener);

            // The last row drops its divider; with a single profile, that row is also the one
            // checked below.
            if (j == profileList.size() - 1) {
                locationProfileSummary.setShowDivider(false);
            }

            // set first item checked
            if (j == 0) {
                // Rows start with the first profile checked, so OK reports it unless the user
                // picks another or setSelectedProfile is called after build.
                locationProfileSummary.setChecked(true);
            }

            profilesContainer.addView(locationProfileSummary);
            locationProfileSummaryViews.add(locationProfileSummary);
        }

        topDivider.setIndentDivider(true);
        bottomDivider.setIndentDivider(true);
    }

}
