/*
 * Builds a list row for one shared vehicle permission, with a more-options button that opens a
 * bottom sheet offering to reactivate services or delete the permission. init_ runs during
 * construction with this view's own notifier installed as the current one, so the view registers
 * itself as that notifier's listener. It also resolves colours and service singletons. build then
 * inflates the row layout, and that fires onViewChanged, which looks up the child views, wires the
 * click handler and sets orientation and background. The click handler reads vehiclePermission
 * only when the button is tapped, so that field must be set before any tap.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.account.permissions.invitation.ReactivateSecondaryUserManager_;
import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.account.permissions.model.SharedPermission;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PermissionItemView_ extends PermissionItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice. It is set before inflating, so a repeated
     * onFinishInflate only runs the superclass step.
     */
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private PermissionItemView_(Context context) {
        super(context);
        alreadyInflated_ = false;
        init_();
    }

    /**
     * The constructor is private, so instances are only made here. Calling onFinishInflate by hand
     * is what inflates the layout, because the framework makes no such call for a view created in
     * code.
     */
    public static PermissionItemView build(Context context) {
        PermissionItemView_ permissionItemView_ = new PermissionItemView_(context);
        permissionItemView_.onFinishInflate();
        return permissionItemView_;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_item_permission, this);
            // Notifying here runs onViewChanged against the freshly inflated children. That fills
            // the view fields before the superclass part of onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }


    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast. A wrong T only fails, with ClassCastException, where the
        // caller assigns the result.
        return (T) findViewById(id);
    }


    @Override
    public final void onViewChanged(HasViews hasViews) {
        tvUserAvater = (TextView) hasViews.internalFindViewById(R.id.tvUserAvatar);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLabel = (TextView) hasViews.internalFindViewById(R.id.tvSubLabel);
        btnMoreOptions = (ImageView) hasViews.internalFindViewById(R.id.btnMoreOptions);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        // findViewById returns null when the inflated layout has no such id, and in that case the
        // row gets no menu.
        if (btnMoreOptions != null) {
            btnMoreOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view0) {
                    final PermissionItemView itemView = PermissionItemView_.this;
                    ContactDetail contactDetail = itemView.vehiclePermission.getContactDetail(itemView.getContext());
                    BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
                    builder.title = contactDetail.getTitle();
                    // services can only be reactivated for secondary users whose S-PIN is disabled
                    if (itemView.vehiclePermission.getStatus() == SharedPermission.Status.SecondaryUser
                            && itemView.vehiclePermission.isSpinDisabled()) {
                        builder.addMenuItem(new BottomSheetMenuEntryDefinition(itemView.getContext()
                                .getString(R.string.SU_Option_ReactivateServices), R.drawable.icn_reactivate_c01,
                                R.style.type_05_grey800_text, new Runnable() {
                            public final void run() {
                                itemView.reactivateServices();
                            }
                        }));
                    }
                    // Delete is offered for every permission status, after the optional reactivate
                    // entry, so it is always the last menu item.
                    builder.addMenuItem(new BottomSheetMenuEntryDefinition(itemView.getContext()
                            .getString(R.string.SU_Option_Delete), R.drawable.icn_close_c00,
                            R.style.type_05_grey800_text, new Runnable() {
                        public final void run() {
                            itemView.deletePermission();
                        }
                    }));
                    builder.show();
                }
            });
        }
        setBackground(ContextCompat.getDrawable(getContext(), R.color.white000));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.a_default_background_selector);
    }

    private void init_() {
        // The current notifier is static shared state. Swapping in this view's notifier makes the
        // registration below attach this view to it. The previous notifier is restored at the end
        // of init_, so an enclosing construction keeps its own.
        OnViewChangedNotifier onViewChangedNotifier_previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        secondaryTextColorEnabled = ContextCompat.getColor(getContext(), R.color.grey400);
        mainTextColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        invitationManager = InvitationManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        Context context = getContext();
        // the shared manager is created once, outside of this view's notifier
        if (ReactivateSecondaryUserManager_.instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            ReactivateSecondaryUserManager_ manager = new ReactivateSecondaryUserManager_(context.getApplicationContext());
            ReactivateSecondaryUserManager_.instance_ = manager;
            manager.dataSyncManager = DataSyncManager_.getInstance_(manager.context_);
            // The manager is assigned to instance_ and given its dataSyncManager before the
            // injector fills its remaining dependencies.
            Injector.INSTANCE.getAppComponent().inject(manager);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        // Every row shares this one manager instance, whichever caller created it first.
        reactivateSecondaryUserManager = ReactivateSecondaryUserManager_.instance_;
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous);

    }
}
