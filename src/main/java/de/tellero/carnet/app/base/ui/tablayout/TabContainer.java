/*
 * Shows a tab bar whose tabs each carry an icon and an optional count badge, backed by a list of
 * TabItem entries indexed like the tabs. addTabItems stores that list and rebuilds each tab's
 * custom view through updateTab. The selection callbacks then switch the icon between the selected
 * and unselected resources of the entry at the tab's position, and setEnabled switches the icons
 * to their disabled resources. Every icon lookup indexes listOfTabs by tab position, so the list
 * needs an entry for each tab.
 */
package de.tellero.carnet.app.base.ui.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.material.tabs.TabLayout;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

public class TabContainer extends TabLayout implements TabLayout.OnTabSelectedListener {

	/**
	 * Starts empty, so selection callbacks fired before addTabItems return early instead of
	 * indexing into it.
	 */
	private List<TabItem> listOfTabs = new ArrayList<TabItem>();

	public TabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself so that selection changes reach onTabSelected and onTabUnselected.
		addOnTabSelectedListener(this);
	}

	/**
	 * Replaces the tab items and updates every tab with its item.<br>
	 *
	 * @param tabItems
	 */
	public final void addTabItems(List<TabItem> tabItems) {
		removeAllTabs();
		// The caller's list is kept as is, so updateTab below writes badge counts straight into
		// the caller's items.
		listOfTabs = tabItems;
		// icon inflation needed to display the badge label
		for (int i = 0; i < tabItems.size(); i++) {
			updateTab(i, tabItems.get(i));
		}
	}

	/**
	 * Update badge at index.<br>
	 * Badge doesn't display when integer 0 has been set
	 * 
	 * @param index 0 based index of tab
	 * @param newTabItem newValues to update
	 */
	public void updateTab(int index, TabItem newTabItem) {
		try {
			// Only badgeCount is taken from newTabItem, and the icons keep coming from the stored
			// entry. A bad index throws here and is caught and logged below.
			TabItem tabItem = this.listOfTabs.get(index);
			tabItem.badgeCount = newTabItem.badgeCount;

			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh custom view replaces the old one, so the icon is set again by comparing this
			// tab's position with the current selection.
			View view = mInflater.inflate(R.layout.view_tab_container_item, null);
			Tab oldItem = this.getTabAt(index);
			oldItem.setCustomView(view);

			if (oldItem.getPosition() == getSelectedTabPosition()) {
				TabContainer.setTabIcon(oldItem, tabItem.selectedIconResourceId);
			} else {
				TabContainer.setTabIcon(oldItem, tabItem.unSelectedIconResourceId);
			}
			TextView badgeView = (TextView) view.findViewById(R.id.tvBadge);
			// A count of zero or less hides the badge, and a count of 3 shows the text "3".
			if (tabItem.badgeCount > 0) {
				badgeView.setText(String.valueOf(tabItem.badgeCount));
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}
		} catch (IndexOutOfBoundsException e) {
			L.e("Try to access wrong index on TabContainer Ui.\n" + e.getMessage());
		}
	}

	@Override
	public void onTabReselected(Tab tab) {
		// none
	}

	@Override
	public void onTabSelected(Tab tab) {
		if (this.listOfTabs.isEmpty()) {
			return;
		}
		Tab item = tab;
		TabItem tabItem = this.listOfTabs.get(tab.getPosition());
		TabContainer.setTabIcon(item, tabItem.selectedIconResourceId);
	}

	@Override
	public void onTabUnselected(Tab tab) {
		if (this.listOfTabs.isEmpty()) {
			return;
		}
		Tab item = tab;
		TabItem tabItem = this.listOfTabs.get(tab.getPosition());
		TabContainer.setTabIcon(item, tabItem.unSelectedIconResourceId);
	}

	/**
	 * Does nothing when the tab has no custom view or that view has no ivIcon.
	 */
	private static void setTabIcon(Tab tab, int icon) {

		View actionView = tab.getCustomView();

		if (actionView == null) {
			return;
		}

		ImageView imageView = (ImageView) actionView.findViewById(R.id.ivIcon);

		if (imageView != null) {
			imageView.setImageResource(icon);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		if (enabled) {
			setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_container));
			setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.seat_orange));
		} else {
			setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_tab_container_disabled));
			setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.grey300));
		}

		// disable child views of tabs
		LinearLayout tabs = (LinearLayout) getChildAt(0);
		// The first child is the strip that holds one view per tab. Each of those views must
		// contain ivIcon and have a matching listOfTabs entry for the loop below.
		tabs.setEnabled(enabled);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setClickable(enabled);

			ImageView imageView = (ImageView) tabs.getChildAt(i).findViewById(R.id.ivIcon);

			if (enabled) {
				if (i == getSelectedTabPosition()) {
					imageView.setImageResource(this.listOfTabs.get(i).selectedIconResourceId);
				} else {
					imageView.setImageResource(this.listOfTabs.get(i).unSelectedIconResourceId);
				}
			} else {
				imageView.setImageResource(this.listOfTabs.get(i).disabledIconResourceId);
			}

		}
	}
}
