/*
 * Allows vertical drags only, with swiping and long-press dragging off, so drags begin only
 * through an explicit startDrag call. Each move is forwarded as adapter positions to
 * DragListener.onMove.
 */
package de.tellero.carnet.app.navi;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class TouchHelperCallback
        extends ItemTouchHelper.SimpleCallback {

    private DragListener dragListener;

    public TouchHelperCallback(final DragListener dragListener)
    {
        // The drag flags are UP and DOWN, and the swipe flags are 0.
        super(0
                | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.dragListener = dragListener;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();

        dragListener.onMove(fromPosition, toPosition);
        // Always accepts the move. The listener updates the data and notifies the adapter.
        return true;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {return false;}

    @Override
    public final boolean isLongPressDragEnabled() {return false;}

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
