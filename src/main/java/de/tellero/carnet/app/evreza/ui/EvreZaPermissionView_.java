/*
 * Subclass of EvreZaPermissionView that fills in the parent's fields and builds the view in a
 * fixed order. The constructor runs init_, which resolves four text colours and the manager
 * singletons from the context and registers this view as a listener on its own notifier. build()
 * then calls onFinishInflate, which inflates the layout once and notifies that notifier, so
 * onViewChanged binds child views, sets click handlers and finally calls updateUI.
 * reloadSecureElement is redirected so the parent's work runs on BackgroundExecutor.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.evreza.ui.model.OverflowAction;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds dependencies and child views for EvreZaPermissionView. Instances come only from
 * build(), because the constructor is private.
 */
public final class EvreZaPermissionView_ extends EvreZaPermissionView implements HasViews, OnViewChangedListener {

    /**
     * Guards the inflate step, because build() calls onFinishInflate directly and a second call
     * must not add the layout's children again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Owned by this instance so that notifyViewChanged reaches only listeners registered during
     * init_, which is this view alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so build() is the only way in. init_ runs before any inflation, so colours and
     * managers are set before onViewChanged triggers updateUI.
     */
    private EvreZaPermissionView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The instance is already inflated and bound when returned, because onFinishInflate is called
     * here rather than left to a layout inflater.
     */
    public static EvreZaPermissionView build(Context context) {
        EvreZaPermissionView_ instance = new EvreZaPermissionView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this one is
        // swapped in first. The previous one is restored at the end, leaving other views'
        // registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        secondaryTextColorEnabled = ContextCompat.getColor(getContext(), R.color.grey400);
        mainTextColorEnabled = ContextCompat.getColor(getContext(), R.color.black000);
        textColorExpiresSoon = ContextCompat.getColor(getContext(), R.color.orange100);
        uiManager = EvreZaManager.getInstance(getContext());
        evreZaManager = EvreZaManager4.getInstance(getContext());
        permissionManager = PermissionManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children under this view, so findViewById
            // on this view finds them.
            inflate(getContext(), R.layout.view_digital_key_permission, this);
            // Runs onViewChanged synchronously, so child views are bound before
            // super.onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A caller assigning the result to the wrong view type gets a
        // ClassCastException at the call site.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        tvValidationInfo = (TextView) hasViews.internalFindViewById(R.id.tvValidationInfo);
        tvDkyMobileKeyStatus = (TextView) hasViews.internalFindViewById(R.id.tvDkyMobileKeyStatus);
        tvValidUntil = (TextView) hasViews.internalFindViewById(R.id.tvValidUntil);
        avatar = (ImageView) hasViews.internalFindViewById(R.id.ivAvatar);
        overflow = (ImageView) hasViews.internalFindViewById(R.id.overflowIcon);
        ivExpirationWarningIcon = (ImageView) hasViews.internalFindViewById(R.id.ivExpirationWarningIcon);
        rlMobileKeyContainer = (LinearLayout) hasViews.internalFindViewById(R.id.rlMobileKeyContainer);
        llextendPermissionButton = (LinearLayout) hasViews.internalFindViewById(R.id.llextendPermissionButton);
        carAvatar = (ImageView) hasViews.internalFindViewById(R.id.iCarAvatar);
        dividerBottom = (DividerView) hasViews.internalFindViewById(R.id.dividerBottom);
        // Each listener is set only if the layout supplied the view. A missing id leaves the field
        // null and skips the handler.
        if (llextendPermissionButton != null) {
            llextendPermissionButton.setOnClickListener(new EvreZaPermissionView.OnClickListener() {
                public void onClick(View view) {
                    EvreZaPermissionView_.this.renewPermission();
                }
            });
        }
        if (overflow != null) {
            overflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EvreZaPermissionView permissionView = EvreZaPermissionView_.this;
                    // The menu appears only when actions exist. Each action adds one item with its
                    // title, icon and runnable, and the current name text becomes the sheet title.
                    if (permissionView.overflowActionList != null && permissionView.overflowActionList.size() > 0) {
                        BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
                        for (OverflowAction action : permissionView.overflowActionList) {
                            builder.addMenuItem(action.title, action.iconResourceID, action.runnable);
                        }
                        builder.title = permissionView.tvName.getText().toString();
                        builder.show();
                    }
                }
            });
        }
        // Called last, after every field is bound, so updateUI sees the inflated views.
        super.updateUI();
    }

    @Override
    protected void reloadSecureElement() {
        // Queues the parent's reload on a background thread with no delay, so this call returns at
        // once. Any Throwable is passed to the default uncaught handler instead of being lost on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    EvreZaPermissionView_.super.reloadSecureElement();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

}
