/*
 * Asks for a screen to open after a deep link, either a fragment with its tag or a main tab;
 * clearBackstack starts as true and neither constructor changes it.
 */
package de.tellero.carnet.app.deeplink.events;

import de.tellero.carnet.app.base.BaseFragment;

public final class OpenScreenAfterDeeplinkMessageEvent
{
	public boolean clearBackstack = true;
	public BaseFragment fragment;
	public MainFragmentTab mainTab;
	public String tag;

	public OpenScreenAfterDeeplinkMessageEvent(BaseFragment fragment, String tag)
	{
		this.fragment = fragment;
		this.tag = tag;
	}

	public OpenScreenAfterDeeplinkMessageEvent(MainFragmentTab mainTab)
	{
		this.mainTab = mainTab;
	}

	public enum MainFragmentTab
	{
		ACCOUNT, CAR, MAP, KEEP_CURRENT_SELECTION
	}
}
