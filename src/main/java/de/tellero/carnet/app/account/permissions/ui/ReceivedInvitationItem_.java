/*
 * Builds one row of the received-invitations list from the view's base class: the constructor
 * resolves colours and shared managers, and build then inflates the row layout and binds its child
 * views. After inflation, the notifier set up in init_ calls onViewChanged, which stores the found
 * views, wires the more-options click and then calls the base class's init(). Callers must create
 * rows through build, because the constructor is private and does not inflate anything itself.
 * reloadSecureElement is overridden so that the base implementation runs on a background thread.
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
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.RoundButtonView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReceivedInvitationItem_
    extends ReceivedInvitationItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again, for example
     * once by build and again later, which would duplicate the child views.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so the only way in is build, which adds the inflation step this constructor leaves
     * out.
     */
    private ReceivedInvitationItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * No XML inflater creates this view, so nothing else would call onFinishInflate; build calls
     * it directly so the returned row already has its children and bound fields.
     */
    public static ReceivedInvitationItem build(Context context) {
        ReceivedInvitationItem_ instance = new ReceivedInvitationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaches the layout's children to this view, and the notify call right after looks
            // them up, so the order of these two calls matters.
            inflate(getContext(), R.layout.view_permission_item_invitation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one so that
        // registerOnViewChangedListener attaches this view to it, then restores the previous
        // notifier at the end so that other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These assignments run in the constructor, before any child view exists, so they must not
        // touch the views; init() later relies on both these fields and the views.
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        secondaryTextColorEnabled = ContextCompat.getColor(getContext(), R.color.seat_secondary_grey);
        mainTextColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        imageManager = ImageManager_.getInstance_(getContext());
        invitationManager = InvitationManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        uiManager = EvreZaManager.getInstance(getContext());
        evreZaManager = EvreZaManager4.getInstance(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Every lookup goes through internalFindViewById on the inflated hierarchy, so a view
        // missing from the layout leaves its field null rather than failing here.
        ivIconStart = ((ImageView) hasViews.internalFindViewById(R.id.ivIconStart));
        tvLabel = ((TextView) hasViews.internalFindViewById(R.id.tvLabel));
        tvSubLabel = ((TextView) hasViews.internalFindViewById(R.id.tvSubLabel));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        llInvitationAction = ((RoundButtonView) hasViews.internalFindViewById(R.id.llInvitationAction));
        moreOptionsButton = ((ImageView) hasViews.internalFindViewById(R.id.btnMoreOptions));
        llContentMiddle = ((LinearLayout) hasViews.internalFindViewById(R.id.llContentMiddle));
        ivTypeIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivTypeIcon));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        // The click handler is only attached when the layout contains the more-options button.
        if (moreOptionsButton!= null) {
            moreOptionsButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onMoreOptionButtonClick();
                }

            });
        }
        // Called last so the base class's init() sees every view field already assigned.
        init();
    }

    @Override
    protected final void reloadSecureElement() {
        // Runs the base implementation off the calling thread, and any Throwable it raises is
        // passed to the default uncaught-exception handler instead of being lost on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ReceivedInvitationItem_.super.reloadSecureElement();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
