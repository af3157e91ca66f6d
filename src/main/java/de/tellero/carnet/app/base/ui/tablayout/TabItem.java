/*
 * Holds one tab's three icon resource ids and its badge count. TabContainer reads the icons by tab
 * position and overwrites badgeCount in updateTab.
 */
package de.tellero.carnet.app.base.ui.tablayout;

public final class TabItem {

	int selectedIconResourceId;
	int unSelectedIconResourceId ;
	int disabledIconResourceId;

	public int badgeCount;
	


	public TabItem(int selectedIconResourceId, int unSelectedIconResourceId,
			int disabledIconResourceId, int badgeCount) {
		super();
		this.selectedIconResourceId = selectedIconResourceId;
		this.unSelectedIconResourceId = unSelectedIconResourceId;
		this.disabledIconResourceId = disabledIconResourceId;
		this.badgeCount = badgeCount;
	}
	
	/**
	 * Create TabItem without badge
	 * @param selectedIconResourceId
	 * @param unSelectedIconResourceId
	 * @param disabledIconResourceId
	 */
	public TabItem(int selectedIconResourceId, int unSelectedIconResourceId,
			int disabledIconResourceId) {
		// A badge count of 0 makes TabContainer hide the badge.
		this(selectedIconResourceId, unSelectedIconResourceId, disabledIconResourceId, 0);
	}

}
