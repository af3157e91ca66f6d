/*
 * Subclass that wires the speech consent button: it fills dependencies in its constructor,
 * inflates its layout once, binds the views and then starts setupViews. The order is constructor
 * (preferences, managers, Dagger injection), then onFinishInflate, onViewChanged and setupViews,
 * so the consent service is in place before the first check is sent. Badge updates are moved onto
 * the UI thread.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SpeechConsentButton_ extends SpeechConsentButton implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SpeechConsentButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes this instance's notifier the current one while the constructor registers itself as
        // listener, then restores the previous one at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appPreferences = new AppPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        // Fills documentConsentService through the members injector; setupViews needs it once the
        // layout is inflated.
        Injector.INSTANCE.getAppComponent().inject(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate call from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_speech_consent_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller must expect the right view type for the id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imgRemoteIcon = (ImageView) hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = (ImageView) hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = (ImageView) hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = (TextView) hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = (TextView) hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = (SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = (DividerView) hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = (LinearLayout) hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.statusContainer);
        // tvBadge is bound before setupViews, which sets the first badge value.
        tvBadge = (TextView) hasViews.internalFindViewById(R.id.tvBadge);
        // Runs only after every view field is bound, since setupViews and updateButton use them.
        setupViews();
    }

    @Override
    public void setBadgeCounter(final int count) {
        // Posts the update to the UI thread with no delay, so callers on any thread can set the
        // badge; the attachment check in the parent runs when the task does.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SpeechConsentButton_.super.setBadgeCounter(count);
            }
        }, 0L);
    }
}
