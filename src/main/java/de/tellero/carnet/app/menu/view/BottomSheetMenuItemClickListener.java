package de.tellero.carnet.app.menu.view;

import android.view.View;

import de.tellero.carnet.app.menu.events.BottomSheetEvents;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;

import org.greenrobot.eventbus.EventBus;

/**
 * Click on a bottom sheet menu row: closes the sheet, then runs the entry's action (if it has one).
 */
public final class BottomSheetMenuItemClickListener implements View.OnClickListener {

    private final BottomSheetMenuItemView itemView;
    private final BottomSheetMenuEntryDefinition definition;

    public BottomSheetMenuItemClickListener(BottomSheetMenuItemView itemView, BottomSheetMenuEntryDefinition definition) {
        this.itemView = itemView;
        this.definition = definition;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new BottomSheetEvents.DismissBottomSheetEvent());
        if (definition.menuAction != null) {
            definition.menuAction.run();
        }
    }
}
