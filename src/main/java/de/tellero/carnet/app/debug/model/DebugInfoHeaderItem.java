/*
 * A section-title entry; view type 1 makes the adapter build a header row that shows header.
 */
package de.tellero.carnet.app.debug.model;

public final class DebugInfoHeaderItem extends DebugInfoItem {
    public String header;

    public DebugInfoHeaderItem(String header) {
        this.header = header;
    }

    public int getViewType() {
        return 1;
    }
}
