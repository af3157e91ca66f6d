/*
 * Holds what a bottom sheet menu shows: a title, up to six entries, and a cancel-button flag.
 * Callers fill a Builder and call show(). show() wraps the builder's values in a new menu and
 * posts it on the default EventBus, where a subscriber renders it. The menu keeps a reference to
 * the builder's list, not a copy, so later adds through the same builder also change menus already
 * posted.
 */
package de.tellero.carnet.app.menu;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.menu.events.BottomSheetEvents;
import de.tellero.carnet.app.menu.model.BottomSheetMenuEntryDefinition;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Represents a vertical bottom sheet with different menu items.
 */
public final class BottomSheetMenu {

    public String title;
    public List<BottomSheetMenuEntryDefinition> menuEntries;
    public boolean showCancelButton;

    private BottomSheetMenu(Builder builder) {
        title = builder.title;
        menuEntries = builder.menuEntries;
        showCancelButton = builder.showCancelButton;
    }

    public static final class Builder {
        public String title;
        /**
         * title defaults to null. showCancelButton defaults to false and is package-private, so
         * only this package can turn it on.
         */
        public List<BottomSheetMenuEntryDefinition> menuEntries = new ArrayList<>();
        boolean showCancelButton;

        public final Builder addMenuItem(String menuLabel,
                                         int leftIconResId,
                                         Runnable menuAction) {

            // The first six entries (sizes 0 to 5) are added. A seventh call only logs an error
            // and drops the entry, but it still returns the builder, so the chain continues.
            if (menuEntries.size() < 6) {
                menuEntries.add(new BottomSheetMenuEntryDefinition(leftIconResId, menuLabel, menuAction));
            } else {
                L.e("Only 6 items are supported by BottomSheetMenu");
            }

            return this;
        }

        public final Builder addMenuItem(BottomSheetMenuEntryDefinition bottomSheetMenuEntryDefinition) {

            if (menuEntries.size() < 6) {
                menuEntries.add(bottomSheetMenuEntryDefinition);
            } else {
                L.e("Only 6 items are supported by BottomSheetMenu");
            }

            return this;
        }

        public final Builder addMenuItemWithStyle(String menuLabel,
                                                  int leftIconResId,
                                                  Runnable menuAction) {

            if (menuEntries.size() < 6) {
                // Unlike the other overloads, this uses the four-argument constructor and applies
                // the typo_11_text style.
                menuEntries.add(new BottomSheetMenuEntryDefinition(menuLabel, leftIconResId, R.style.typo_11_text, menuAction));
            } else {
                L.e("Only 6 items are supported by BottomSheetMenu");
            }

            return this;
        }

        public final void show() {
            // Each call builds and posts a fresh menu. Calling it twice shows the same entries
            // twice.
            EventBus.getDefault().post(new BottomSheetEvents.ShowBottomSheetMenu(new BottomSheetMenu(this)));
        }
    }
}
