/*
 * Builds the promotion dialog, with the constructor filling in the managers and build inflating
 * the layout once. Binding picks up the checkbox, the title and whichever dividers exist, attaches
 * handlers to the shop and cancel buttons, then calls init to style the title. The shop handler
 * sets shopWasVisited before it dismisses the dialog and opens the shop for the current user's
 * stage.
 */
package de.tellero.carnet.app.fod.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.CheckboxItemView;
import de.tellero.carnet.app.fod.FodManager_;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter_;

import java.util.ArrayList;


import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FodPromotionDialog_
    extends FodPromotionDialog implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build.
     */
    private FodPromotionDialog_(Context context){
        super(context);
        // Installs this instance's notifier only while registering itself as its listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.fodManager = FodManager_.getInstance_(this.getContext());
        this.stringFormatter = StringFormatter_.getInstance_(this.getContext(), null);
        this.accountManager = AccountManagerFactory.getAccountManager(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * When build returns, inflation, view binding and init are all done.
     */
    public static FodPromotionDialog build(Context context) {
        FodPromotionDialog_ instance = new FodPromotionDialog_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the layout from being inflated and bound twice; later calls only reach
        // the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_fod_promotion, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.doNotShowAgainCheckbox = (CheckboxItemView)hasViews.internalFindViewById(R.id.doNotShowAgainCheckbox);
        this.tvPromotionTitle = (TextView)hasViews.internalFindViewById(R.id.tvPromotionTitle);

        // A new list is made on each binding, and only the dividers found in the layout are added,
        // so init indents zero, one or two of them.
        dividerList = new ArrayList<>();
            DividerView topDivider = (DividerView)hasViews.internalFindViewById(R.id.topDivider);
            DividerView bottomDivider = (DividerView)hasViews.internalFindViewById(R.id.bottomDivider);

        View buttonShop = hasViews.internalFindViewById(R.id.btnDialogShop);
        View buttonCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);

        if(topDivider != null) {
            dividerList.add(topDivider);
        }
        if(bottomDivider != null) {
            dividerList.add(bottomDivider);
        }

        // A button id missing from the layout leaves that button without a handler; both handlers
        // call dismiss on dialog, so it must be assigned before any tap.
        if(buttonShop != null) {
            buttonShop.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FodPromotionDialog_ fodPromotionDialog_ = FodPromotionDialog_.this;
                    // Set before dismiss and before the shop opens, so it is already true when the
                    // dialog closes.
                    fodPromotionDialog_.shopWasVisited = true;
                    fodPromotionDialog_.dialog.dismiss();
                    Stage stage = fodPromotionDialog_.accountManager.getCurrentUser().getStage();
                    AndroidUtils.openShop(fodPromotionDialog_.getContext(), stage);
                }
            });
        }
        if(buttonCancel != null) {
            buttonCancel.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Cancel dismisses without touching shopWasVisited.
                    FodPromotionDialog_.this.dialog.dismiss();
                }
            });
        }
        // Runs last because init reads tvPromotionTitle and dividerList, both assigned above.
        this.init();
    }
}
