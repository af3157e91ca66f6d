/*
 * Wires the send-to button view to its layout, services and click handling, in a fixed order. The
 * constructor runs init_(), which fills the parent's manager fields and registers this view as a
 * listener on its own notifier. onFinishInflate inflates the layout once and fires that notifier.
 * The notifier calls onViewChanged, which binds the child views, attaches the click handler and
 * finally calls the parent's init(). The key value store is shared as one lazily created instance
 * across all views.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.kvs.KeyValueStoreManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SendToXButtonView_
        extends SendToXButtonView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public SendToXButtonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // onFinishInflate can be called more than once. The flag makes sure the layout is inflated
        // and listeners are notified only on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_button_send_to, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier and returns the old one. This makes
        // the registration two lines below land in this view's own notifier. The old notifier is
        // restored at the end of the method so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        debugPreferences = new DebugPreferences_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        destinationManager = DestinationManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        Context context = getContext();
        // Lazily create the key value store singleton
        if (KeyValueStoreManager_.instance_ == null) {
            // Clearing the current notifier stops any registration made while building the store
            // manager from reaching this view's notifier. The previous notifier is put back right
            // after.
            OnViewChangedNotifier previousStoreNotifier = OnViewChangedNotifier.replaceNotifier(null);
            KeyValueStoreManager_ storeManager = new KeyValueStoreManager_(context.getApplicationContext());
            // The instance is published before its demonstrator and injected fields are set. Every
            // later view then reuses this object instead of building another.
            KeyValueStoreManager_.instance_ = storeManager;
            storeManager.demonstrator = Demonstrator_.getInstance_(storeManager.context_);
            Injector.INSTANCE.getAppComponent().inject(storeManager);
            OnViewChangedNotifier.replaceNotifier(previousStoreNotifier);
        }
        keyValueStoreManager = KeyValueStoreManager_.instance_;
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        tourImportManager = TourImportManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the inflated layout lacks that id. Only actionButton is
        // checked before use.
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        ivSuccessIcon = (ImageView) hasViews.internalFindViewById(R.id.ivSuccessIcon);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        progressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar);
        actionButton = (RelativeLayout) hasViews.internalFindViewById(R.id.actionButtonBackground);
        if (actionButton != null) {
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the background layout is forwarded to the parent's
                    // actionButtonBackground().
                    SendToXButtonView_.this.actionButtonBackground();
                }
            });
        }
        // init() runs last, so the parent can rely on both the managers from init_() and the views
        // bound above.
        init();
    }

}
