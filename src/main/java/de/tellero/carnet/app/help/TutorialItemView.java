/*
 * A help list item whose static helper posts a sticky tutorial request on the default EventBus.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.tellero.carnet.app.tutorial.events.TutorialEvents;

import org.greenrobot.eventbus.EventBus;

public class TutorialItemView extends LinearLayout {
    public TutorialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static void startOnboardingTutorial() {
        // Posting it sticky keeps the event stored, so a subscriber registering after the post
        // still receives it.
        EventBus.getDefault().postSticky(new TutorialEvents.ShowTutorialEvent());
    }
}
