/*
 * Connects MoreSetAsGeoFenceButton to its layout and collaborators. The constructor fetches the
 * alerts and data-sync manager instances, and the account manager from its factory, while this
 * view's own notifier is installed. onFinishInflate inflates the layout once and triggers
 * onViewChanged, which binds the divider, icon and label. No click handling is bound here, because
 * initMoreSetAsGeoFenceButton sets the listener on the whole view.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreSetAsGeoFenceButton_ extends MoreSetAsGeoFenceButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreSetAsGeoFenceButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertsManager = AlertsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_more_button_set_as_geo_fence, this);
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
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
        ivMoreButton = hasViews.internalFindViewById(R.id.ivMoreButton);
        // Both views must be bound before setEnabled runs, since the parent's override writes to
        // them.
        tvMoreButton = hasViews.internalFindViewById(R.id.tvMoreButton);
    }

}
