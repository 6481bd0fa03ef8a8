/*
 * On activity creation, turns activities that implement IFullscreenActivity into fullscreen
 * windows with no title bar, and leaves other activities untouched. It holds no state, so start
 * and stop do nothing.
 */
package com.mirerio.toolkit.services;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.mirerio.toolkit.ApplicationService;

public class FullscreenService extends ApplicationService {
    
    
    
    /*
     * Overridden Methods
     */
    
    @Override
    protected void start() {}
    

    @Override
    protected void stop() {}

    
    @Override
    public int getSupportedActivityEvents() {
        
        // Only creation is requested, because requestWindowFeature must run before content is set.
        return ACTIVITY_EVENT_CREATE;
    }
    
    /**
     * The theme, the title feature and the window flag are applied in that order. FLAG_FULLSCREEN
     * is passed as both value and mask, so only that one flag bit changes.
     */
    @Override
    protected void onActivityEvent(Activity activity, int activityEvent) {

        // initialize activity if applicable
        if (activity instanceof IFullscreenActivity) {
            
            // set theme to fullscreen
            activity.setTheme(
                            android.R.style.Theme_NoTitleBar_Fullscreen);
    
            // request no title feature
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    
            // set flags to hide status bar
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
   }

}
