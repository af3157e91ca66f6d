/*
 * Immutable event payloads for pull-to-refresh: the refresh level reached, a countdown value in
 * seconds, and a request to show the refresh animation.
 */
package de.tellero.carnet.app.main.overview.pulltorefresh.event;

import de.tellero.carnet.app.main.overview.pulltorefresh.ui.PullToRefreshContainerView;

public final class PullToRefreshEvents
{
	public static final class RefreshLevelEvent
	{
		public final PullToRefreshContainerView.RefreshLevel refreshLevel;


		public RefreshLevelEvent(final PullToRefreshContainerView.RefreshLevel refreshLevel)
		{
			this.refreshLevel = refreshLevel;
		}
	}


	public static final class RefreshTimerEvent
	{
		public final int seconds;


		public RefreshTimerEvent(final int seconds)
		{
			this.seconds = seconds;
		}
	}


	/**
	 * An event which gets triggered when pull to refresh is triggered via the smartwatch
	 */
	public static final class ShowPullToRefreshAnimation
	{
		public final boolean triggeredBySmartWatch;


		public ShowPullToRefreshAnimation()
		{
			// The only constructor takes no arguments, so every instance of this event reports
			// true here.
			this.triggeredBySmartWatch = true;
		}
	}
}
