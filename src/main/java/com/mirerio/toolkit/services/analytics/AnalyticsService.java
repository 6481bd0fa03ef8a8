/*
 * Couples tracked activities to analytics trackers from an injected provider. On creation of an
 * IAnalyticsTrackedActivity it acquires a tracker and stores it on the activity; on destruction it
 * reads that tracker back and asks the provider to release it. Service start and stop are passed
 * straight to the provider.
 */
package com.mirerio.toolkit.services.analytics;

import android.app.Activity;

import com.mirerio.toolkit.ApplicationService;

public class AnalyticsService 
        extends ApplicationService {


 
    /*
     * Fields
     */
    
    // fields 
    private final IAnalyticsServiceProvider _provider;
    
    
    
    
    /*
     * Constructors
     */
    
    // constructor
    public AnalyticsService(IAnalyticsServiceProvider provider) {
        
        // save specified parameters
        if (provider == null) {
            
            // A null provider is rejected here, so no later method has to check it.
            throw new IllegalArgumentException(
                            "Provider must be specified.");
        }
        
        // save reference
        _provider = provider;
    }

    
    
    
    
    /*
     * Overridden Methods
     */
  
    @Override
    public int getSupportedActivityEvents() {
        
        // create and destroy events
        return ACTIVITY_EVENT_CREATE | ACTIVITY_EVENT_DESTROY;
    }

    
    
    
    @Override
    protected void start() {
    
        // The provider's own lifetime follows this service's start and stop.
        _provider.start();
    }

    
    
    @Override
    protected void stop() {
    
        _provider.stop();
    }


    
    /**
     * Release uses whatever the activity returns from getAnalyticsTracker, so an activity must
     * return the exact tracker it was given. GoogleAnalyticsServiceProvider throws
     * IllegalArgumentException for any other. Activities that do not implement the interface are
     * ignored for both events.
     */
    @Override
    protected void onActivityEvent(Activity activity, 
                                   int activityEvent) {

        // track activities
        if (activity instanceof IAnalyticsTrackedActivity) {
            
            // cast activity
            IAnalyticsTrackedActivity trackedActivity = 
                    (IAnalyticsTrackedActivity)activity;
            
            // attach tracker to activity on create
            if (activityEvent == ACTIVITY_EVENT_CREATE) {
                
               // create tracker
               IAnalyticsTracker tracker = 
                       _provider.acquireTracker(trackedActivity);
       
               // save reference on activity  
               trackedActivity.setAnalyticsTracker(tracker);      
            }
            // release tracker on destroy
            else if (activityEvent == ACTIVITY_EVENT_DESTROY) {
                
                // get tracker
                IAnalyticsTracker tracker = 
                        trackedActivity.getAnalyticsTracker();
                
                // release tracker
                _provider.releaseTracker(
                            trackedActivity, 
                            tracker);
            }
        }   
   }
}
