/*
 * Builds and wires a licence dialog view. `build` constructs the instance and calls
 * `onFinishInflate`, which inflates the layout once and notifies `onViewChanged`. That call binds
 * the title and message text views and attaches click handlers to the shop, remind and cancel
 * buttons. `init_` fills the `fodManager`, `accountManager` and `stringFormatter` fields before
 * inflation, so the handlers can use them. Each handler dismisses the `dialog` held by the parent
 * class, and only the remind button also sets `remindMeLater`.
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

public final class ModLicenceDialog_
    extends ModLicenceDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes `onFinishInflate` idempotent: after the first call, later calls skip inflation and
     * only reach `super`.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ModLicenceDialog_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // `registerOnViewChangedListener` registers on whichever notifier is current, so
        // installing this instance's notifier first scopes the registration to it. Restoring the
        // previous one afterwards leaves the shared static state as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned before any inflation, so they are already set when
        // `onViewChanged` attaches handlers that read them.
        fodManager = FodManager_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ModLicenceDialog build(Context context) {
        ModLicenceDialog_ instance = new ModLicenceDialog_(context);
        // The instance is created in code rather than from XML, so `build` triggers
        // `onFinishInflate` itself; callers receive a view whose children are already bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing `this` as root attaches the layout's children to this view, which is what
            // lets `internalFindViewById` find them.
            inflate(getContext(), R.layout.dialog_fod_licence, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvDialogHeadline));
        tvMessage = ((TextView) hasViews.internalFindViewById(R.id.tvDialogInfoMessage));
        View view_btnDialogShop = hasViews.internalFindViewById(R.id.btnDialogShop);
        View view_btnDialogRemind = hasViews.internalFindViewById(R.id.btnDialogRemind);
        View view_btnDialogCancel = hasViews.internalFindViewById(R.id.btnDialogCancel);
        // Each button is wired only if the layout contains it, so a layout without one of these
        // ids still binds without failing.
        if (view_btnDialogShop!= null) {
            view_btnDialogShop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModLicenceDialog_.this.dialog.dismiss();
                    // the shop link depends on the stage of the current user
                    Stage stage = ModLicenceDialog_.this.accountManager.getCurrentUser().getStage();
                    AndroidUtils.openShop(getContext(), stage);
                }

            }
            );
        }
        if (view_btnDialogRemind!= null) {
            view_btnDialogRemind.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Only this handler sets `remindMeLater`; shop and cancel dismiss without it,
                    // so the flag separates "remind" from the other two exits.
                    ModLicenceDialog_.this.remindMeLater = true;
                    ModLicenceDialog_.this.dialog.dismiss();
                }

            }
            );
        }
        if (view_btnDialogCancel!= null) {
            view_btnDialogCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ModLicenceDialog_.this.dialog.dismiss();
                }

            }
            );
        }
    }

}
