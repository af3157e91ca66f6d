/*
 * A settings list row that, when tapped, asks the main screen through the event bus to show a
 * loading fragment and then starts the delete-data process. The subclass calls
 * initDeleteDataSimpleListItem once the child views are bound.
 */
package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.deletedata.DeleteDataLoadingFragment;
import de.tellero.carnet.app.account.deletedata.DeleteDataLoadingFragment_;
import de.tellero.carnet.app.account.deletedata.manager.DeleteDataManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.ui.SimpleListItem;

import org.greenrobot.eventbus.EventBus;

public class DeleteDataSimpleListItem extends SimpleListItem implements View.OnClickListener{

    public DeleteDataSimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the loading screen and starts the deletion; the manager then shows the success screen
     * or pops the loading screen on failure.
     */
    @Override
    public void onClick(View v) {
        // The loading screen is requested before the process starts.
        EventBus.getDefault().post(new Main.ShowFragmentEvent(DeleteDataLoadingFragment_.builder().build(), DeleteDataLoadingFragment.TAG));
        DeleteDataManager_.getInstance_(getContext()).startDeleteDataProcess();
    }

    /**
     * Needs the bound child views because it touches actionProgressBar; it is final and
     * package-private so that only the subclass calls it.
     */
    final void initDeleteDataSimpleListItem(){
        hideInfoExtraText();
        setStartIconVisibility(VISIBLE);
        setStartIcon(R.drawable.icn_delete_c02);
        setOnClickListener(this);
        actionProgressBar.setVisibility(View.GONE);
    }
}
