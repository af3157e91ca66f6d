/*
 * Clickable text span that, on tap, posts a new Main.PopFragmentEvent on the default EventBus for
 * its subscribers to handle. The click itself does nothing else.
 */
package de.tellero.carnet.app.debug;

import android.view.View;

import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.main.events.Main;

import org.greenrobot.eventbus.EventBus;

final class PopFragmentSpan extends BaseClickableSpan {
    final GenericUIElementsFragment fragment;

    PopFragmentSpan(final GenericUIElementsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clickedView) {
        EventBus.getDefault().post(new Main.PopFragmentEvent());
    }
}
