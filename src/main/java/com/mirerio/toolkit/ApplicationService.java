package com.mirerio.toolkit;

import android.app.Activity;

/**
 * Base class of the services that the application registers with the
 * {@link ApplicationServiceManager}.  A service is started when registered,
 * stopped when the application terminates, and receives the activity events
 * whose bits are set in its supported events mask (1 = create, 4 = resume,
 * 8 = pause, 64 = destroy).
 */
public abstract class ApplicationService {



    /*
     * Abstract Methods
     */

    protected abstract void start();


    protected abstract void stop();


    public abstract int getSupportedActivityEvents();


    protected abstract void onActivityEvent(Activity activity,
                                            int activityEvent);
}
