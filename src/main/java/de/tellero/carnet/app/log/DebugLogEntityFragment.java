/*
 * Fragment that shows the entries of one LogObject; its subclass sets logObject from the arguments
 * and fills the views and adapter.
 */
package de.tellero.carnet.app.log;

import android.widget.ListView;
import android.widget.TextView;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.log.adapter.DebugLogEntityAdapter;
import de.tellero.carnet.app.log.model.LogObject;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

public class DebugLogEntityFragment
        extends BaseFragment {

    public static final String TAG = "DebugLogEntityFragment";

    TextView tvStage;

    TextView tvUser;

    ListView lvEntries;

    LogObject logObject;

    DebugLogEntityAdapter debugLogEntityAdapter;

    /**
     * Reads logObject for the title, so the fragment must have been created with a logObject
     * argument.
     */
    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(logObject.getTitle()));
    }
}
