/*
 * Supplies TrustedDevicesListContainer with its manager and inner container view. Unlike the item,
 * it is inflated from XML through the AttributeSet constructor, so the framework calls
 * onFinishInflate. That call adds view_trusted_device_container and then fills
 * trustedDeviceListContainer through onViewChanged; bindList works only after that point.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.manager.EvreZaManager4;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TrustedDevicesListContainer_ extends TrustedDevicesListContainer implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TrustedDevicesListContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from adding the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_trusted_device_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // Same notifier swap as in TrustedDeviceItem_: the view registers with its own notifier,
        // sets the manager, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        evreZaManager = EvreZaManager4.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        // Only the inner container is looked up here; bindList adds rows to it later.
        trustedDeviceListContainer = (ViewGroup) hasViews.internalFindViewById(R.id.deviceListContainer);
    }
}
