/*
 * Concrete slider dialog that wires its dependencies and views through the AndroidAnnotations
 * runtime API. The private constructor installs its own OnViewChangedNotifier while init_ fetches
 * the manager singletons, then restores the previous notifier. build then calls onFinishInflate,
 * which inflates the slider layout once and notifies onViewChanged, and onViewChanged looks up the
 * views and attaches the click handlers. Create instances only through build, because the
 * constructor is private and inflation starts there.
 */
package de.tellero.carnet.app.electric.climatisation.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderViewForDialogs;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.climatisation.ClimatisationSliderValueManager_;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClimatisationSliderViewDialog_
    extends ClimatisationSliderViewDialog
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ClimatisationSliderViewDialog_(Context context) {
        super(context);
        // Swapping the notifier in, registering this listener and swapping it back ties the
        // registration to this instance's notifier without leaving it installed for later code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ClimatisationSliderViewDialog build(Context context) {
        ClimatisationSliderViewDialog_ instance = new ClimatisationSliderViewDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This must run before the parent's initializeSliderView, which dereferences
        // climatisationSliderValueManager.
        climatisationSliderValueManager = ClimatisationSliderValueManager_.getInstance_(getContext(), null);
        electricVehicleManager = ElectricVehicleManager_.getInstance_(getContext());
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps repeated calls from inflating the layout a second time into this view.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_sliderinput, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the matching field null, so the click wiring below
        // checks for null.
        sliderView = (SliderViewForDialogs) hasViews.internalFindViewById(R.id.sliderView);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvDialogInfoMessage = (TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        btOk = (Button) hasViews.internalFindViewById(R.id.btnDialogOk);
        btCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogCancel);
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = (DividerView) hasViews.internalFindViewById(R.id.bottomDivider);

        if (btOk != null) {
            btOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClimatisationSliderViewDialog_.this.okClicked();
                }
            });
        }

        if (btOk != null) {
            btOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClimatisationSliderViewDialog_.this.okClicked();
                }
            });
        }

        if (btCancel != null) {
            btCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only dismisses the native dialog. Unlike OK, it notifies no listener.
                    ClimatisationSliderViewDialog_.this.nativeDialog.dismiss();
                }
            });
        }
    }
}
