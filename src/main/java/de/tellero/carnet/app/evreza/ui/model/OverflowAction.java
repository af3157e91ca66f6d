/*
 * Menu entry holding a title, an icon resource id and the Runnable to run for it.
 */
package de.tellero.carnet.app.evreza.ui.model;

public final class OverflowAction {
	public String title;
	public int iconResourceID;
	public Runnable runnable;

	public OverflowAction(String title, int iconResourceID, Runnable runnable) {
		this.title = title;
		this.iconResourceID = iconResourceID;
		this.runnable = runnable;
	}
}
