/*
 * Builds a panel that inflates one layout, binds its title, clickable text and background image,
 * and fills them from the current vehicle's disabled-feature text keys. build() runs the
 * constructor, whose init_ registers this view as a listener and fetches the data-sync and account
 * managers. build() then calls onFinishInflate, which inflates the layout and fires the notifier,
 * so onViewChanged runs. The managers must be set before that notification, because onViewChanged
 * reads them.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleStatusDisabledView_ 
    extends VehicleStatusDisabledView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so a second onFinishInflate call, such as one from the framework, adds no
     * second copy of the layout and binds the views only once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it after
     * inflating.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private VehicleStatusDisabledView_(Context context) {
        super(context);
        init_();
    }

    public static VehicleStatusDisabledView build(Context context) {
        VehicleStatusDisabledView_ instance = new VehicleStatusDisabledView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_disabled, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current static one so the register call lands on it, then
        // restores the previous notifier so an enclosing view under construction keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: T comes from the caller, so a type mismatch shows up as a ClassCastException
     * where the result is used.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Binds the three views, then sets a fixed background drawable and takes the title and message
     * keys from the vehicle-status feature.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        text = ((ClickableTextView) hasViews.internalFindViewById(R.id.tvDisabledClickableTextView));
        title = ((TextView) hasViews.internalFindViewById(R.id.tvDisabledTitle));
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar));
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        ivBack.setImageResource(R.drawable.bg_wob_car_2);
        Feature.DisabledTextKeys disabledTextKeys = metadata.getFeatureVehicleStatus().createDisabledTextKeys();
        title.setText(disabledTextKeys.getTitleStringResourceId());
        // Only the expired-message key gets the shop text, whose placeholder is filled with a
        // ShopLinkSpan built from the current user's stage; every other key is set as plain text.
        if (disabledTextKeys.getMessageStringResourceId() == R.string.MSG_Long_Disabled_Expired) {
            final Stage stage = accountManager.getCurrentUser().getStage();
            text.setText(R.string.MSG_Long_Disabled_Expired_Text_Shop, R.string.Placeholder_53_Shop,
                    new ShopLinkSpan(this, stage));
        } else {
            text.setText(disabledTextKeys.getMessageStringResourceId());
        }
    }

}
