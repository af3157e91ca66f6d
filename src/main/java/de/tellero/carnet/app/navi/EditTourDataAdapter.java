/*
 * Shows a route's legs as a list with one EditRouteLegView per leg, in reverse order of the legs
 * list. setLegs and setDragListener store their value and refresh the whole list. Binding fills
 * each row with the destination's name and address and hides its flag and delete icon. When a drag
 * listener is set, touching the row's data area starts a drag at once.
 */
package de.tellero.carnet.app.navi;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.adapter.RecyclerViewAdapterBase;
import de.tellero.carnet.app.main.route.RouteLeg;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.navi.ui.EditRouteLegView;
import de.tellero.carnet.app.navi.ui.EditRouteLegView_;

import java.util.List;

public class EditTourDataAdapter extends RecyclerViewAdapterBase {

    private List<RouteLeg> legs;

    Context context;

    @Override
    public int getCount() {
        // A null legs list counts as empty.
        return legs == null ? 0 : legs.size();
    }

    @Override
    public View onCreateItemView(int viewType) {
        return EditRouteLegView_.build(context);
    }

    @Override
    public int getViewTypeOfItem(int position) {
        // Every row uses the same view type.
        return 0;
    }

    private DragListener dragListener;

    @Override
    public void onBindItemView(View view, int position) {
        final EditRouteLegView segmentView = (EditRouteLegView)view;
        if (legs != null) {
            // Rows run from the last leg to the first: with 3 legs, position 0 shows legs[2] and
            // position 2 shows legs[0].
            RouteLeg leg = legs.get(getCount() - 1 - position);
            final DragListener listener = dragListener;

            segmentView.routeLeg = leg;
            segmentView.flagContainer.setVisibility(View.GONE);
            segmentView.ivDelete.setVisibility(View.GONE);

            GeoModel destination = leg.getDestination();
            String name = destination.getName();
            // An empty or null name falls back to the generic stopover title.
            segmentView.tvName.setText(TextUtils.isEmpty(name) ? segmentView.getContext().getString(R.string.Splitview_Title_Stopover) : name);
            // Favourite-type destinations show their address in the personalised form; all others
            // show the plain address.
            if (EditRouteLegView.getStopoverType(destination).isFavoriteType()) {
                segmentView.tvAddress.showAddressForPersonalization(destination, false);
            } else {
                segmentView.tvAddress.showAddressFor(destination);
            }

            // The field is copied into a final local so the anonymous listener can use it; with no
            // listener, no touch handler is set here.
            if (listener != null) {
                // touching the item starts dragging it
                segmentView.dataContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            listener.onStartDrag(segmentView);
                        }
                        // Returning false leaves the touch unconsumed, so the row still gets its
                        // normal touch handling after the drag starts.
                        return false;
                    }
                });
            }
        }
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
        notifyDataSetChanged();
    }

    public void setLegs(List<RouteLeg> legs) {
        this.legs = legs;
        notifyDataSetChanged();
    }
}
