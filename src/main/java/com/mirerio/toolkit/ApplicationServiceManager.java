package com.mirerio.toolkit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered application services and routes activity events to
 * each service that supports them.
 */
public final class ApplicationServiceManager {



    /*
     * Fields
     */

    // registered services
    private static final List<ApplicationService> _services =
            new ArrayList<ApplicationService>();




    /*
     * Constructors
     */

    private ApplicationServiceManager() {}




    /*
     * Public Methods
     */

    public static synchronized void registerService(ApplicationService service) {

        // save and start service
        _services.add(service);
        // Runs under the class lock, so no event from raiseActivityEvent can reach the service
        // before start returns.
        service.start();
    }



    static synchronized void raiseActivityEvent(Activity activity,
                                                int activityEvent) {

        // notify each service that supports the event
        for (ApplicationService service : _services) {

            // The mask is checked on every event; a service whose mask lacks the event's bit is
            // skipped.
            if ((service.getSupportedActivityEvents() & activityEvent) != 0) {

                service.onActivityEvent(activity, activityEvent);
            }
        }
    }



    static synchronized void stopServices() {

        // stop and release all services
        for (ApplicationService service : _services) {

            service.stop();
        }
        // Cleared after stopping, so a second call does not stop the same services again.
        _services.clear();
    }
}
