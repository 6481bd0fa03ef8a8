package com.mirerio.toolkit;

import android.app.Activity;

/**
 * Base class of the services that the application registers with the
 * {@link ApplicationServiceManager}.  A service is started when registered,
 * stopped when the application terminates, and receives the activity events
 * whose bits are set in its supported events mask.
 */
public abstract class ApplicationService {



    /*
     * Constants
     */

    // activity events
    public static final int ACTIVITY_EVENT_CREATE = 1;
    /**
     * Each event is a single bit, so a supported-events mask can combine several with OR.
     */
    public static final int ACTIVITY_EVENT_RESUME = 4;
    public static final int ACTIVITY_EVENT_PAUSE = 8;
    public static final int ACTIVITY_EVENT_DESTROY = 64;




    /*
     * Abstract Methods
     */

    protected abstract void start();


    protected abstract void stop();


    /**
     * Mask of ACTIVITY_EVENT_ bits; the manager delivers an event only when its bit is set here,
     * so a mask of 0 receives none.
     */
    public abstract int getSupportedActivityEvents();


    protected abstract void onActivityEvent(Activity activity,
                                            int activityEvent);
}
