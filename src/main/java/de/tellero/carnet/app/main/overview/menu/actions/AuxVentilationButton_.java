/*
 * Builds AuxVentilationButton in code, fills its analytics, sync and heating managers, inflates
 * view_remote_button_item into itself and binds the child views. The constructor registers this
 * instance on a private notifier. onFinishInflate inflates once and fires it, and onViewChanged
 * then assigns every view field before calling setupViews.
 */
package de.tellero.carnet.app.main.overview.menu.actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.combustion.AuxHeatingManagerFactory;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuxVentilationButton_ extends AuxVentilationButton implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Calling onFinishInflate here is what inflates and binds a button made in code; without it
     * the view fields stay unset.
     */
    public static AuxVentilationButton build(Context context) {
        AuxVentilationButton_ instance = new AuxVentilationButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    private AuxVentilationButton_(Context context) {
        super(context);
        // Registration made inside init_ goes to this instance's notifier, and the previous
        // notifier is put back afterwards so nested builds are not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        auxHeatingManager = AuxHeatingManagerFactory.create(getContext());
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_remote_button_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatch between the field type and the view fails only on use.
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        imgRemoteIcon = hasViews.internalFindViewById(R.id.imgRemoteIcon);
        icnArrow = hasViews.internalFindViewById(R.id.icnArrow);
        icnNoStatusArrowOnly = hasViews.internalFindViewById(R.id.icnNoStatusArrowOnly);
        tvRemoteButtonName = hasViews.internalFindViewById(R.id.tvRemoteButtonName);
        tvAdditionalInfo = hasViews.internalFindViewById(R.id.tvAdditionalInfo);
        switchToggle = hasViews.internalFindViewById(R.id.switchToggle);
        remoteProgressBar = hasViews.internalFindViewById(R.id.remoteProgressBar);
        remoteDivider = hasViews.internalFindViewById(R.id.remoteDivider);
        itemClickContainer = hasViews.internalFindViewById(R.id.itemClickContainer);
        statusContainer = hasViews.internalFindViewById(R.id.statusContainer);
        // setupViews runs only after all ten views are bound, because initButton and the state
        // methods use them.
        setupViews();
    }

}
