/*
 * Contract that AnalyticsService drives. It acquires a tracker per tracked activity at creation
 * and releases it at destruction, with start and stop tied to the service's own lifetime.
 */
package com.mirerio.toolkit.services.analytics;

public interface IAnalyticsServiceProvider {
    
    
    
    
    /*
     * Methods
     */
    
    // activity tracking
    IAnalyticsTracker acquireTracker(
                        IAnalyticsTrackedActivity activity);
    
    void releaseTracker(IAnalyticsTrackedActivity activity, 
                        IAnalyticsTracker tracker);

    
    // service lifetime
    void start();
    void stop();
    

}
