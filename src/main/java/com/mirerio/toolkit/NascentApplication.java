package com.mirerio.toolkit;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the application context and registers the
 * application services on create.
 */
public abstract class NascentApplication extends Application {



    /*
     * Fields
     */

    // application context
    private static Context _context;




    /*
     * Public Methods
     */

    public static Context getContext() {

        // Null until onCreate has run.
        return _context;
    }




    /*
     * Overridden Methods
     */

    @Override
    public void onCreate() {

        super.onCreate();

        // save context and register services
        _context = getApplicationContext();
        // The context is saved first, so services started here can already call getContext.
        registerServices();
    }



    @Override
    public void onTerminate() {

        // Services stop before the super call, while the application is still up.
        ApplicationServiceManager.stopServices();
        super.onTerminate();
    }




    /*
     * Abstract Methods
     */

    protected abstract void registerServices();
}
