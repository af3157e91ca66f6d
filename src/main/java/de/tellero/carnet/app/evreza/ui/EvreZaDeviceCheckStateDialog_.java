/*
 * Creates EvreZaDeviceCheckStateDialog instances from code and binds their views. build runs the
 * private constructor, which registers the instance on its own notifier through a temporary swap.
 * build then calls onFinishInflate, which inflates the device-check layout once and fires the
 * notifier. onViewChanged then stores the two buttons and the message view.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EvreZaDeviceCheckStateDialog_ extends EvreZaDeviceCheckStateDialog implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so Builder, through build, is the way to obtain an instance.
     */
    private EvreZaDeviceCheckStateDialog_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The swap makes onViewChangedNotifier_ current just long enough for this registration,
        // and then the caller's previous notifier is restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EvreZaDeviceCheckStateDialog build(Context context) {
        EvreZaDeviceCheckStateDialog_ instance = new EvreZaDeviceCheckStateDialog_(context);
        // Called by hand because a view created in code gets no inflation callback, and init needs
        // btOk, btCancel and tvMessage to be non-null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens once per instance; calling it again would add duplicate children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_dky_device_check_state, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // btOk is bound to the first dialog button id and btCancel to the second, so the layout's
        // button order decides which one cancels.
        btOk = (Button) hasViews.internalFindViewById(R.id.btnDialogFirst);
        btCancel = (Button) hasViews.internalFindViewById(R.id.btnDialogSecond);
        tvMessage = (ClickableTextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage);
    }
}
