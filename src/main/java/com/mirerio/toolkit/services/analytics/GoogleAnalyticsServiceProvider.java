/*
 * Implements the analytics provider on top of GoogleAnalyticsTracker. start creates a shared
 * tracker started with the application context. acquireTracker starts a tracker bound to the
 * activity and records it in an identity map, and releaseTracker removes and stops it. stop
 * releases every tracker still mapped, then stops the shared one and clears it, so
 * getSharedTracker returns null before start and after stop.
 */
package com.mirerio.toolkit.services.analytics;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mirerio.toolkit.NascentApplication;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public final class GoogleAnalyticsServiceProvider 
        implements IAnalyticsServiceProvider {
    

    
    /*
     * Fields
     */
    
    // fields 
    private final int _dispatchInterval;
    private final String _webId;
    
    private AnalyticsTracker _sharedTracker;
    /**
     * Compared by reference, so activities overriding equals never share an entry. A second
     * acquire for the same activity replaces the earlier mapping.
     */
    private final Map<IAnalyticsTrackedActivity, AnalyticsTracker> 
    _trackers = new IdentityHashMap<IAnalyticsTrackedActivity, AnalyticsTracker>();
    
    
    
    
    /*
     * Constructors
     */
    
    // constructors
    public GoogleAnalyticsServiceProvider(
                        String webId, 
                        int dispatchIntervalInSeconds) {

        // save web id and dispatch interval
        _webId = webId;
        // The interval in seconds is passed unchanged to each tracker's start call.
        _dispatchInterval = dispatchIntervalInSeconds;
    }
    

    
    
    
    /*
     * Public Methods
     */
    
    public IAnalyticsTracker getSharedTracker() {

        return _sharedTracker;
    }

    
    
    

    
    /*
     * Overridden Service Provider Methods
     */
    
    @Override
    public void start() {
        
        // create and start shared tracker
        _sharedTracker = new AnalyticsTracker();
        // Uses the application-wide context from NascentApplication, while per-activity trackers
        // are started with the activity itself.
        _sharedTracker._tracker.start(
                                      _webId, 
                                      _dispatchInterval, 
                                      NascentApplication.getContext());
    }
    
    
    
    @Override
    public void stop() {
        
        // stop and release all trackers (iterate a copy, releasing removes entries)
        for (IAnalyticsTrackedActivity activity
                : new ArrayList<IAnalyticsTrackedActivity>(_trackers.keySet())) {
            
            // release tracker
            AnalyticsTracker tracker = _trackers.get(activity);
            // Passing the mapped tracker back means the identity check in releaseTracker always
            // matches here.
            this.releaseTracker(activity, tracker);
        }
        
   
        // stop shared tracker
        _sharedTracker._tracker.stop();
        
        // destroy shared tracker
        _sharedTracker = null;
    }
   

    
    /**
     * The activity must also be an Activity subclass, or the cast below throws ClassCastException.
     */
    @Override
    public IAnalyticsTracker acquireTracker(
                                    IAnalyticsTrackedActivity activity) {

        // create tracker
        AnalyticsTracker tracker = new AnalyticsTracker();
        
        // start tracking
        tracker._tracker.start(
                        _webId, 
                        _dispatchInterval, 
                        (Activity)activity);

        // save tracked mapping
        _trackers.put(activity, tracker);
        
        return tracker;
    }

    
    
    /**
     * The mapping is removed before the check, so a mismatch still leaves the activity unmapped.
     */
    @Override
    public void releaseTracker(
                            IAnalyticsTrackedActivity activity,
                            IAnalyticsTracker tracker) {

        // remove from tracked mapping
        AnalyticsTracker sourceTracker = _trackers.remove(activity);
        
        // check tracker
        if (sourceTracker != tracker) {
            
            // Thrown when the activity had no mapping, so remove returns null against a non-null
            // tracker, or when it maps to a different wrapper. No stop is called in that case.
            throw new IllegalArgumentException(
                            "Specified activity is not mapped to target tracker.");
        }
        
        // stop tracking 
        sourceTracker._tracker.stop();
    }
    
    
    
    /**
     * Adapts the SDK tracker to IAnalyticsTracker. The _tracker field is left public so the outer
     * class can start and stop it directly.
     */
    private static final class AnalyticsTracker implements IAnalyticsTracker {
        
        /*
         * Fields
         */
        
        public final GoogleAnalyticsTracker _tracker;
        
        
        
        /*
         * Constructors
         */
        
        public AnalyticsTracker() {
            
            // Each wrapper takes its tracker from GoogleAnalyticsTracker.getInstance rather than
            // constructing one.
            _tracker = GoogleAnalyticsTracker.getInstance();
        }

        
        
        
        /*
         * Overridden Methods
         */
        
        @Override
        public void trackEvent(String category,
                               String action,
                               String label,
                               int value) {
        
            // All four arguments are forwarded unchanged, including the integer value.
            _tracker.trackEvent(
                            category, 
                            action, 
                            label, 
                            value);
        }

        
        
        @Override
        public void trackPageView(String trackingPath) {
            
            _tracker.trackPageView(trackingPath);
        }
        
        
    }
}
