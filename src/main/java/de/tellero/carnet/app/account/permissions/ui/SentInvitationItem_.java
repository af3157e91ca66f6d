/*
 * A concrete SentInvitationItem created through build: it wires in its dependencies and resources,
 * inflates its row layout and looks up its child views. The constructor runs init_, which resolves
 * strings, colors and manager singletons. build then calls onFinishInflate, which inflates the
 * layout once and notifies this view so that onViewChanged can assign the view fields and call
 * init. The view fields are ready for bind only after build returns.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionManager_;
import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.RoundButtonView;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SentInvitationItem_ extends SentInvitationItem
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The constructor is private, so instances come from build, which also performs the inflation
     * a view created from a layout would get.
     */
    private SentInvitationItem_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // This instance's notifier is swapped in so that registerOnViewChangedListener attaches
        // this view to it. The previous notifier is restored at the end, so an enclosing
        // registration carries on unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // noData and the three text colors are read once here, before any bind uses them.
        noData = resources_.getString(R.string.VALUE_NO_DATA);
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
        permissionManager = PermissionManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SentInvitationItem build(Context context) {
        SentInvitationItem_ view_ = new SentInvitationItem_(context);
        // Called directly because this view is not created from XML, so nothing else would trigger
        // its inflation.
        view_.onFinishInflate();
        return view_;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call from inflating the layout again, while
        // super is still called every time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_permission_item_invitation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIconStart = (ImageView) hasViews.internalFindViewById(R.id.ivIconStart);
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLabel = (TextView) hasViews.internalFindViewById(R.id.tvSubLabel);
        tvStatus = (TextView) hasViews.internalFindViewById(R.id.tvStatus);
        llInvitationAction = (RoundButtonView) hasViews.internalFindViewById(R.id.llInvitationAction);
        moreOptionsButton = (ImageView) hasViews.internalFindViewById(R.id.btnMoreOptions);
        llContentMiddle = (LinearLayout) hasViews.internalFindViewById(R.id.llContentMiddle);
        ivTypeIcon = (ImageView) hasViews.internalFindViewById(R.id.ivTypeIcon);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        // The button may be missing from the layout; only when it is present does a click open the
        // options menu.
        if (moreOptionsButton != null) {
            moreOptionsButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    SentInvitationItem_.this.onMoreOptionButtonClick();
                }
            });
        }
        // Runs the inherited init only after every view field above has been assigned.
        init();
    }
}
