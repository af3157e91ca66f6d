/*
 * Concrete source-selection dialog that wires dependencies and views through the
 * AndroidAnnotations runtime. Construction installs a private OnViewChangedNotifier, registers
 * this instance, and runs init_ to read the neutral slider colour and fetch the manager
 * singletons, then restores the previous notifier. build follows with onFinishInflate, which
 * inflates the climatisation source layout once and triggers onViewChanged. onViewChanged binds
 * the checkboxes, slider and dividers, and routes OK to starRequestClicked and Cancel to
 * cancleRequestClicked.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClimatisationSourceSelectionDialog_
    extends ClimatisationSourceSelectionDialog
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ClimatisationSourceSelectionDialog_(Context context) {
        super(context);
        // The swap ties the listener registration to this instance's notifier and makes the
        // previously installed notifier active again afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ClimatisationSourceSelectionDialog build(Context context) {
        ClimatisationSourceSelectionDialog_ instance = new ClimatisationSourceSelectionDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // colorDefault is filled at construction, so it is available before the layout is
        // inflated.
        colorDefault = ContextCompat.getColor(getContext(), R.color.slider_temperature_neutral);
        climatisationSliderValueManager = ClimatisationSliderValueManager_.getInstance_(getContext(), null);
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        // Repeated calls inflate and notify onViewChanged only once, while the parent's
        // onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_climatisation_source, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        auxHeatingCheckbox = (CheckableTextView) hasViews.internalFindViewById(R.id.auxHeatingCheckbox);
        electricClimatizationCheckbox = (CheckableTextView) hasViews.internalFindViewById(R.id.electricClimatizationCheckbox);
        // The slider is bound from the svTemperature id, not from an id matching the field name.
        sliderView = (SliderView) hasViews.internalFindViewById(R.id.svTemperature);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);
        // The buttons are kept only as local views because they are needed just to attach click
        // handlers. A handler is skipped when its id is missing from the layout.
        View view_btnDialogOk = hasViews.internalFindViewById(R.id.btnDialogOk);
        View view_btnDialogCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);

        if (view_btnDialogOk != null) {
            view_btnDialogOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClimatisationSourceSelectionDialog_.this.starRequestClicked();
                }
            });
        }

        if (view_btnDialogCancel != null) {
            view_btnDialogCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClimatisationSourceSelectionDialog_.this.cancleRequestClicked();
                }
            });
        }
    }
}
