/*
 * Describes one menu row: its label, the action to run, its icons, an optional text style and
 * display flags. -1 marks an absent resource id. The two-argument constructor fills in a default
 * edit icon, an external-link right icon and a text style. The other two constructors leave the
 * right icon and disabled icon unset.
 */
package de.tellero.carnet.app.menu.model;

import com.cupra.connectedcar.mod2connectapp.R;

public final class BottomSheetMenuEntryDefinition {
    /**
     * Rows start enabled and with an indented divider until a caller changes them.
     */
    public boolean enabled = true;
    public int leftIconResId;
    public Runnable menuAction;
    public String menuLabel;
    public int optionalRightIconResId;
    public int leftDisabledIconResId;
    public int optionalStyleResId;
    public boolean indentedDivider = true;

    public BottomSheetMenuEntryDefinition(String menuLabel, Runnable menuAction) {
        this.leftIconResId = R.drawable.icn_edit_c01;
        this.menuLabel = menuLabel;
        this.menuAction = menuAction;
        this.optionalRightIconResId = R.drawable.icn_link_ext_c00;
        this.leftDisabledIconResId = -1;
        this.optionalStyleResId = R.style.typo_11_text;
    }

    public BottomSheetMenuEntryDefinition(int leftIconResId, String menuLabel, Runnable menuAction) {
        this.leftIconResId = leftIconResId;
        this.menuLabel = menuLabel;
        this.menuAction = menuAction;
        this.optionalRightIconResId = -1;
        this.leftDisabledIconResId = -1;
        this.optionalStyleResId = -1;
    }

    public BottomSheetMenuEntryDefinition(String menuLabel, int leftIconResId, int optionalStyleResId, Runnable menuAction) {
        this.leftIconResId = leftIconResId;
        this.menuLabel = menuLabel;
        this.menuAction = menuAction;
        this.optionalRightIconResId = -1;
        this.leftDisabledIconResId = -1;
        this.optionalStyleResId = optionalStyleResId;
    }

    /**
     * Sets the enabled state and the disabled icon together, so a disabled row always gets the
     * icon passed in, which may be -1.
     */
    public final void setEnabledStateAndDisabledIcon(boolean enabled, int leftDisabledIcon) {
        this.enabled = enabled;
        this.leftDisabledIconResId = leftDisabledIcon;
    }
}
