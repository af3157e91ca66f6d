/*
 * Abstract base for tutorial subscreens whose updateToolbar posts an event on the default EventBus
 * asking the toolbar to show the back-arrow button.
 */
package de.tellero.carnet.app.tutorial;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;

abstract class TutorialBaseSubscreenFragment extends BaseFragment {

    public static final String TAG = TutorialBaseSubscreenFragment.class.getSimpleName();

    @Override
    public void updateToolbar() {
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton());
    }

}
