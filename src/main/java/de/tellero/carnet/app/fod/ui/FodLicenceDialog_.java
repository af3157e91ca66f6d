/*
 * Builds the licence dialog layout. The constructor fills in the managers, and build then inflates
 * the layout and binds the views and button handlers. The view binding goes through an
 * OnViewChangedNotifier that belongs to this instance. All three buttons dismiss the stored
 * dialog. Remind also marks remind-me-later, and shop opens the shop for the current user's stage.
 */
package de.tellero.carnet.app.fod.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter_;


import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FodLicenceDialog_ extends FodLicenceDialog implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build.
     */
    private FodLicenceDialog_(Context context){
        super(context);
        // Briefly installs this instance's notifier as the static current one so that
        // registerOnViewChangedListener attaches this object to it, then puts the previous
        // notifier back so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.fodManager = FodManager_.getInstance_(this.getContext());
        this.accountManager = AccountManagerFactory.getAccountManager(this.getContext());
        this.stringFormatter = StringFormatter_.getInstance_(this.getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Calls onFinishInflate at once so the views are inflated and bound before the caller touches
     * tvTitle or tvMessage.
     */
    public static FodLicenceDialog build(Context context) {
        FodLicenceDialog_ instance = new FodLicenceDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes inflation and binding happen once; any later call only reaches the
        // superclass.
        if(!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(this.getContext(), R.layout.dialog_fod_licence, this);
            // Calls onViewChanged on this object, the listener registered in the constructor.
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * A button id missing from the layout just leaves that button without a handler. Each handler
     * calls dismiss on the dialog field, so dialog must be assigned before the user can tap a
     * button.
     */
    @Override
    public final void onViewChanged(HasViews hasViews) {

        this.tvTitle = (TextView)hasViews.internalFindViewById(R.id.tvDialogHeadline);
        this.tvMessage = (TextView)hasViews.internalFindViewById(R.id.tvDialogInfoMessage);

        View buttonShop = hasViews.internalFindViewById(R.id.btnDialogShop);
        View buttonHome = hasViews.internalFindViewById(R.id.btnDialogRemind);
        View buttonCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);
        if(buttonShop != null) {
            buttonShop.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FodLicenceDialog_ fodLicenceDialog_ = FodLicenceDialog_.this;
                    fodLicenceDialog_.dialog.dismiss();
                    // Dismisses first, then reads the current user's stage and opens the shop for
                    // it.
                    Stage stage = fodLicenceDialog_.accountManager.getCurrentUser().getStage();
                    AndroidUtils.openShop(fodLicenceDialog_.getContext(), stage);
                }
            });
        }
        if(buttonHome != null) {
            buttonHome.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FodLicenceDialog_ fodLicenceDialog_ = FodLicenceDialog_.this;
                    // Set before dismiss, so it is already true when the dialog closes.
                    fodLicenceDialog_.remindMeLater = true;
                    fodLicenceDialog_.dialog.dismiss();
                }
            });
        }
        if(buttonCancel != null) {
            buttonCancel.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Cancel only dismisses and leaves remindMeLater unchanged.
                    FodLicenceDialog_.this.dialog.dismiss();
                }
            });
        }
    }
}
