/*
 * Stand-in for the Google Analytics SDK's tracker (an outside service that
 * can't be had here). It keeps whether it is started and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker
{
	private boolean _started;

	public static GoogleAnalyticsTracker getInstance()
	{
		return new GoogleAnalyticsTracker();
	}

	public void start(String accountId, int dispatchPeriod, Context context)
	{
		_started = true;
	}

	public void stop()
	{
		_started = false;
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		// nothing is sent
	}

	public void trackPageView(String pageUrl)
	{
		// nothing is sent
	}
}
