package com.mirerio.toolkit;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity: raises its lifecycle events to the application services.
 */
public class NascentActivity extends Activity {



    /*
     * Constants
     */

    // activity events
    private static final int ACTIVITY_EVENT_CREATE = 1;
    private static final int ACTIVITY_EVENT_RESUME = 4;
    private static final int ACTIVITY_EVENT_PAUSE = 8;
    private static final int ACTIVITY_EVENT_DESTROY = 64;




    /*
     * Overridden Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApplicationServiceManager.raiseActivityEvent(this, ACTIVITY_EVENT_CREATE);
    }



    @Override
    protected void onResume() {

        super.onResume();
        ApplicationServiceManager.raiseActivityEvent(this, ACTIVITY_EVENT_RESUME);
    }



    @Override
    protected void onPause() {

        ApplicationServiceManager.raiseActivityEvent(this, ACTIVITY_EVENT_PAUSE);
        super.onPause();
    }



    @Override
    protected void onDestroy() {

        ApplicationServiceManager.raiseActivityEvent(this, ACTIVITY_EVENT_DESTROY);
        super.onDestroy();
    }
}
