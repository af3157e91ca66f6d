/*
 * Events on the default EventBus: a data-less request to dismiss the current sheet, and a request
 * to show the menu it carries.
 */
package de.tellero.carnet.app.menu.events;

import de.tellero.carnet.app.menu.BottomSheetMenu;

public final class BottomSheetEvents {
    public final static class DismissBottomSheetEvent {
    }

    public final static class ShowBottomSheetMenu {
        public BottomSheetMenu bottomSheetMenu;

        public ShowBottomSheetMenu(BottomSheetMenu bottomSheetMenu) {
            this.bottomSheetMenu = bottomSheetMenu;
        }
    }
}
