/*
 * A generated AndroidAnnotations subclass that inflates the slider dialog layout into itself and
 * binds its views. build() constructs the instance, and the constructor registers it as a listener
 * on its own notifier. build() then calls onFinishInflate, which inflates the layout once and
 * fires the notifier, so onViewChanged finds the views by id and attaches the button handlers. OK
 * is routed to okClicked, and Cancel dismisses nativeDialog directly.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.SliderViewForDialogs;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SliderViewDialog_ extends SliderViewDialog implements HasViews, OnViewChangedListener {

    /**
     * Guards inflation so that a second call to onFinishInflate does not add the layout's children
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private SliderViewDialog_(Context context) {
        super(context);
        init_();
    }

    public static SliderViewDialog build(Context context) {
        SliderViewDialog_ instance = new SliderViewDialog_(context);
        // Called by hand because the view is constructed in code rather than inflated from XML, so
        // the framework would not call it.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_dialog_sliderinput, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register this instance, then
        // restores the previous one so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the id is missing from the layout, which is why the buttons
        // are checked before their listeners are set.
        sliderView = hasViews.internalFindViewById(R.id.sliderView);
        tvTitle = hasViews.internalFindViewById(R.id.tvDialogHeadline);
        tvDialogInfoMessage = hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
        btOk = hasViews.internalFindViewById(R.id.btnDialogOk);
        btCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);
        topDivider = hasViews.internalFindViewById(R.id.topDivider);
        bottomDivider = hasViews.internalFindViewById(R.id.bottomDivider);

        if (btOk != null) {
            btOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    okClicked();
                }
            });
        }
        if (btCancel != null) {
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Relies on nativeDialog having been set by Builder.show().
                    nativeDialog.dismiss();
                }
            });
        }
    }
}
