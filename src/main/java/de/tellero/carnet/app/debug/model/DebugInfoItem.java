/*
 * Base of every debug list entry; the view type it returns picks which row view the adapter
 * builds.
 */
package de.tellero.carnet.app.debug.model;

public abstract class DebugInfoItem {

    public abstract int getViewType();

}
