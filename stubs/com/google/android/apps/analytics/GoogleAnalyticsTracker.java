/*
 * Stand-in for the Google Analytics SDK's tracker (an outside service that
 * can't be had here). It sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * A new tracker per call here; the SDK returns one shared instance.
 */
public class GoogleAnalyticsTracker
{
	public static GoogleAnalyticsTracker getInstance()
	{
		return new GoogleAnalyticsTracker();
	}

	public void start(String accountId, int dispatchPeriod, Context context)
	{
		// nothing is sent
	}

	public void stop()
	{
		// nothing is sent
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
