/*
 * A vertical LinearLayout for a bottom sheet with a title, a divider, an item container and a
 * cancel button; its public fields are left unset here and are filled in by BottomSheetView_ after
 * inflation.
 */
package de.tellero.carnet.app.menu.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.events.BottomSheetEvents;

import org.greenrobot.eventbus.EventBus;

public class BottomSheetView extends LinearLayout {

    public TextView tvTitleLabel;

    public DividerView titleDivider;

    public LinearLayout menuItemsContainer;

    public Button btnCancel;

    public BottomSheetView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Posts a dismiss event on the default EventBus rather than closing the sheet itself; being
     * static, it can be called without a reference to the view.
     */
    static void onCancelClicked() {
        EventBus.getDefault().post(new BottomSheetEvents.DismissBottomSheetEvent());
    }
}
