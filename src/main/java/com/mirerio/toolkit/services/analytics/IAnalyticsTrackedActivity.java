/*
 * Lets AnalyticsService store a tracker on an activity at creation and read it back at
 * destruction.
 */
package com.mirerio.toolkit.services.analytics;

public interface IAnalyticsTrackedActivity {

    

    /*
     * Properties
     */
    
    IAnalyticsTracker getAnalyticsTracker();
    
    void setAnalyticsTracker(IAnalyticsTracker tracker);
}
