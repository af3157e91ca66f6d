/*
 * Supplies MenuItemsGenerator with its managers on construction and builds its button layout when
 * views are bound. The constructor registers with whichever notifier is current. WobMenuFragment_
 * builds it inside onCreate, so onViewChanged runs when that fragment's view is created.
 */
package de.tellero.carnet.app.main.overview.menu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.overview.menu.actions.CarSignalsButton_;
import de.tellero.carnet.app.main.overview.menu.actions.LockUnlockButton_;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.vehicle.honk.HonkAndFlashManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuItemsGenerator_
    extends MenuItemsGenerator
    implements OnViewChangedListener
{

    private Context context_;
    private Object rootFragment_;

    public MenuItemsGenerator_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Managers are obtained through their getInstance_ factories; the honk and flash manager
        // also receives the root fragment.
        this.honkAndFlashManager = HonkAndFlashManager_.getInstance_(context_, rootFragment_);
        this.dataSyncManager = DataSyncManager_.getInstance_(context_);
        this.locationManager = LocationManager_.getInstance_(context_);
        this.personalizationManager = PersonalizationManager_.getInstance_(context_);
        this.accountManager = AccountManagerFactory.getAccountManager(context_);
        this.demonstrator = Demonstrator_.getInstance_(context_);
        // A non-Activity context leaves activity null and only logs a warning, yet every button
        // and entry is later built with activity.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("MenuItemsGenerator_", ("Due to Context class " + context_.getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both containers come from the fragment's layout, so update calls are only valid after
        // this has run.
        menuItemContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.menuItemContainer));
        actionButtonsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.actionButtonsContainer));
        {
            // Buttons are created programmatically because they hold state
            btnLockUnlock = LockUnlockButton_.build(activity);
            btnCarSignals = CarSignalsButton_.build(activity);
            // Vertical so the variable buttons stack like the fixed buttons around them.
            variableActionContainer = new LinearLayout(activity);
            variableActionContainer.setOrientation(LinearLayout.VERTICAL);
            // Added in this order so that index 0 is lock/unlock, 1 the variable container and 2
            // car signals, matching the indices used by hideDividerForLastRemoteButton.
            actionButtonsContainer.addView(btnLockUnlock);
            actionButtonsContainer.addView(variableActionContainer);
            actionButtonsContainer.addView(btnCarSignals);
        }
    }

}
