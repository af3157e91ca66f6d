/*
 * Supplies ExtendedClimatisationDialog with its collaborators and views. The private constructor
 * fetches the manager singletons and registers this instance as its own view-change listener.
 * build() then inflates the layout, and onViewChanged binds the view fields and attaches the
 * Settings, OK and Cancel click handlers. Instances can only be created through build().
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.base.ui.ValueUnitView;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class ExtendedClimatisationDialog_
        extends ExtendedClimatisationDialog
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    /**
     * Swapping in this instance's notifier makes registerOnViewChangedListener attach to it rather
     * than to whichever notifier was active; the previous notifier is restored at the end.
     */
    private ExtendedClimatisationDialog_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These assign the superclass fields that show() and init() use.
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
        climatisationSliderValueManager = ClimatisationSliderValueManager_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        unitSpec = UnitSpec_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ExtendedClimatisationDialog build(Context context) {
        ExtendedClimatisationDialog_ instance = new ExtendedClimatisationDialog_(context);
        // Called explicitly because this view is created in code, not inflated from XML, so the
        // framework would not call it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated and bound only once, even if onFinishInflate
        // runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_extended_climatisation, this);
            // Triggers onViewChanged, which fills the view fields from the freshly inflated
            // layout.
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
        cbAllowAuxHeating = hasViews.internalFindViewById(R.id.cbAllowAuxHeating);
        cbMirrorHeating = hasViews.internalFindViewById(R.id.cbMirrorHeating);
        cbComfortClimatisation = hasViews.internalFindViewById(R.id.cbComfortClimatisation);
        tvTemperature = hasViews.internalFindViewById(R.id.tvTemperature);
        btnDialogSettings = hasViews.internalFindViewById(R.id.btnDialogSettings);
        btnDialogOk = hasViews.internalFindViewById(R.id.btnDialogOk);
        btnDialogCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);
        // Each handler is attached only when its id exists in the layout; a missing view leaves
        // that action unbound.
        if (btnDialogSettings != null) {
            btnDialogSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ExtendedClimatisationDialog_.this.settingsClicked();
                }
            });
        }
        if (btnDialogOk != null) {
            btnDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK keeps the pending config for the listener to act on, then closes and
                    // unsubscribes.
                    if (listener != null) {
                        listener.onClimatisationStartSelected();
                    }
                    nativeDialog.dismiss();
                    EventBus.getDefault().unregister(ExtendedClimatisationDialog_.this);
                }
            });
        }
        if (btnDialogCancel != null) {
            btnDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() does not fire the dialog's OnCancelListener, so this button
                    // repeats its discard of the pending config itself.
                    electricVehicleManager.pendingStartClimaConfig = null;
                    nativeDialog.dismiss();
                    EventBus.getDefault().unregister(ExtendedClimatisationDialog_.this);
                }
            });
        }
    }

}
