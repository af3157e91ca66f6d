package de.tellero.carnet.app.base.ui.dialog.model;

import de.tellero.carnet.app.utils.StringUtils;

/**
 * Wrapper model for use in adapters of selection dialogs
 */
public final class SelectDialogModel<T> implements Comparable<Object> {

	public String name;
	public boolean checked;
	public T genericModel;
	public String titleIfSelected;

	/**
	 * The title serves as both the sort name and titleIfSelected, and every new model starts
	 * unchecked.
	 */
	public SelectDialogModel(String title, T genericModel) {
		titleIfSelected = title;
		name = title;
		checked = false;
		this.genericModel = genericModel;
	}

	/**
	 * Used to sort list by name
	 */
	@Override
	public final int compareTo(Object object) {
		// Ignoring umlauts for german strings is needed because e.g. name=Mädchen shall be sorted as name=Maedchen
		return StringUtils.replaceUmlauts(name).compareTo(StringUtils.replaceUmlauts(((SelectDialogModel<Object>) object).name));
	}

}
