/*
 * On activity creation, removes the title bar from activities that implement INoTitleActivity,
 * without making them fullscreen. It keeps no state, so start and stop are empty.
 */
package com.mirerio.toolkit.services;

import android.app.Activity;
import android.view.Window;

import com.mirerio.toolkit.ApplicationService;

public class NoTitleService extends ApplicationService {
    
    
    
    /*
     * Overridden Methods
     */
    
    @Override
    protected void start() {}
    

    @Override
    protected void stop() {}

    
    @Override
    public int getSupportedActivityEvents() {
        
        return ACTIVITY_EVENT_CREATE;
    }

    
    
    /**
     * The theme is set and the no-title feature is requested. Both must come before the activity's
     * content is set, which is why only the create event is handled.
     */
    @Override
    protected void onActivityEvent(Activity activity, 
                                   int activityEvent) {

        // initialize activity if applicable
        if (activity instanceof INoTitleActivity) {
            
            // set theme to no title
            activity.setTheme(
                            android.R.style.Theme_NoTitleBar);
    
            // request no title feature
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
   }

}
