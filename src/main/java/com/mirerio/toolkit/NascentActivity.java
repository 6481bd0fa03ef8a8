/*
 * Forwards this activity's create, resume, pause and destroy callbacks to
 * ApplicationServiceManager.raiseActivityEvent, which hands each one to every registered service
 * whose supported-events mask has that bit set.
 */
package com.mirerio.toolkit;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity: raises its lifecycle events to the application services.
 */
public class NascentActivity extends Activity {



    /*
     * Overridden Methods
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ApplicationServiceManager.raiseActivityEvent(this, ApplicationService.ACTIVITY_EVENT_CREATE);
    }



    @Override
    protected void onResume() {

        super.onResume();
        ApplicationServiceManager.raiseActivityEvent(this, ApplicationService.ACTIVITY_EVENT_RESUME);
    }



    @Override
    protected void onPause() {

        // Pause and destroy are raised before the super call, the reverse of create and resume, so
        // services act while the activity is still fully active.
        ApplicationServiceManager.raiseActivityEvent(this, ApplicationService.ACTIVITY_EVENT_PAUSE);
        super.onPause();
    }



    @Override
    protected void onDestroy() {

        ApplicationServiceManager.raiseActivityEvent(this, ApplicationService.ACTIVITY_EVENT_DESTROY);
        super.onDestroy();
    }
}
