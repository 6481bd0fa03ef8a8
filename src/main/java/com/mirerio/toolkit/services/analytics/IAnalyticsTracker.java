/*
 * Minimal tracking surface handed to activities. It records events with category, action, label
 * and integer value, plus page views by path.
 */
package com.mirerio.toolkit.services.analytics;

public interface IAnalyticsTracker {

  
    
    
    /*
     * Methods
     */
    
    void trackEvent(
                String category, 
                String action, 
                String label, 
                int value);
    
    
    void trackPageView(String trackingPath);

}
