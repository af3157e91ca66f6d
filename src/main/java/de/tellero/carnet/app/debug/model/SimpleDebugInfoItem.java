/*
 * A key and value text pair; view type 2 selects the simple row, which shows both strings as they
 * are.
 */
package de.tellero.carnet.app.debug.model;

public final class SimpleDebugInfoItem extends DebugInfoItem {
    public String key;
    public String value;

    public SimpleDebugInfoItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getViewType() {
        return 2;
    }
}
