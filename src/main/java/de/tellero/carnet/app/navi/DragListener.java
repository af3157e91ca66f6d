/*
 * Callbacks for starting a drag on a view and for moving an item between positions.
 */
package de.tellero.carnet.app.navi;

import android.view.View;

public interface DragListener {

    public abstract void onStartDrag(View dragView);

    public abstract void onMove(int fromPosition, int toPosition);
}
