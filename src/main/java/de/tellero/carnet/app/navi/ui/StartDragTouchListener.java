package de.tellero.carnet.app.navi.ui;

import android.view.MotionEvent;
import android.view.View;

import de.tellero.carnet.app.navi.DragListener;

public final class StartDragTouchListener implements View.OnTouchListener {

    final EditRouteLegView editRouteLegView;
    final DragListener dragListener;

    public StartDragTouchListener(final EditRouteLegView editRouteLegView, final DragListener dragListener) {
        this.editRouteLegView = editRouteLegView;
        this.dragListener = dragListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Dragging starts on the first touch. Returning
        // false in every case leaves the event to other handlers, such as click listeners.
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            dragListener.onStartDrag(view);
            return false;
        } else {
            return false;
        }
    }
}
