/*
 * Hosts at most one bottom sheet at a time inside container, over a background that fades in and
 * out. hideBottomSheet fades the background, empties the container and clears the background's
 * click handling, so taps pass through again. backgroundView, container and animationTime are not
 * set here; the inflating subclass fills them, and they must be set before hideBottomSheet runs.
 */
package de.tellero.carnet.app.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.menu.events.BottomSheetEvents;
import de.tellero.carnet.app.menu.view.BottomSheetView;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetContainer extends RelativeLayout {

    public FrameLayout backgroundView;

    public LinearLayout container;

    int black;

    public View shadow;
    public BottomSheetView currentBottomSheetView;
    public int animationTime;

    public BottomSheetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The shadow is a full-width strip made from a drawable. It is only stored in the field;
        // this constructor never adds it to any layout.
        View shadow = new View(getContext());
        // The height is 4dp converted to pixels.
        shadow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)LayoutUtils.convertDPToPixel(getContext(), 4)));
        shadow.setBackgroundResource(R.drawable.above_shadow);

        this.shadow = shadow;
    }

    /**
     * Returns true when a sheet was showing and has been removed, and false when nothing was
     * shown.
     */
    public final boolean hideBottomSheet() {
        if (currentBottomSheetView != null) {
            animateBackgroundForInvisibleSheet();

            container.removeAllViews();

            // Clearing the listener alone leaves the view clickable, because
            // setOnClickListener(null) does not reset clickable. Without setClickable(false) the
            // invisible background would keep swallowing taps.
            backgroundView.setOnClickListener(null);
            backgroundView.setClickable(false);

            // Clearing the reference makes a second call a no-op that returns false.
            currentBottomSheetView = null;
            return true;
        }

        return false;
    }

    private void animateBackgroundForInvisibleSheet() {
        // Fades to fully transparent over animationTime milliseconds. The view stays in the
        // layout.
        backgroundView.animate().alpha(0.0f).setDuration(animationTime).start();
    }

    /**
     * A tap posts a dismiss event instead of hiding the sheet here. The activity that shows the
     * sheet creates one.
     */
    public final class BackgroundClickListener implements View.OnClickListener {
        public BackgroundClickListener() {
        }

        @Override
        public final void onClick(View v) {
            EventBus.getDefault().post(new BottomSheetEvents.DismissBottomSheetEvent());
        }
    }
}
