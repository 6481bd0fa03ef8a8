package com.mirerio.toolkit.services.ormlite;

import android.app.Activity;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirerio.toolkit.ApplicationService;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * Service that wraps OrmLite database handling in order to couple a 
 * SQLiteOpenHelper with an activity.  This coupling helps to manage and ensure 
 * synchronized usage of the helpers which in turn maintain a database 
 * connection.  
 * 
 *
 */
public class OrmLiteService extends ApplicationService {
    

    
    /*
     * Fields
     */
    
    // internal fields
    private final Map<IOrmLiteActivity<?>, SQLiteOpenHelper>
    _activityHelpers = new IdentityHashMap<IOrmLiteActivity<?>, SQLiteOpenHelper>();
    /**
     * One factory per helper class; a later registration for the same class replaces the earlier
     * one.
     */
    private final Map<Class<?>, OrmLiteSqliteOpenHelperFactory>
    _helperFactories = new HashMap<Class<?>, OrmLiteSqliteOpenHelperFactory>();
    
    
    
    
    /*
     * Overridden Methods
     */
    
    @Override
    protected void start() {}
    

    @Override
    protected void stop() {}

    
    @Override
    public int getSupportedActivityEvents() {
        
        // create and destroy events
        return ACTIVITY_EVENT_CREATE | ACTIVITY_EVENT_DESTROY;
    }

    
    
    
    
    /*
     * Public Methods
     */
    
    public void registerHelperFactory(OrmLiteSqliteOpenHelperFactory helperFactory) {
        
        // save factory 
        _helperFactories.put(helperFactory.getHelperClass(), helperFactory);
    }

    
    
    /**
     * Removes whatever factory is stored under that class, even if it is a different instance.
     */
    public void unregisterHelperFactory(OrmLiteSqliteOpenHelperFactory helperFactory) {
        
        // remove factory 
        _helperFactories.remove(helperFactory.getHelperClass());
    }

    
    
    /**
     * On create, the helper class is resolved from the activity's declared type argument, built by
     * the matching factory and bound. Any other event unbinds and closes the helper. junit Assert
     * throws on failure, unlike Java assert, which can be disabled.
     */
    @Override
    protected void onActivityEvent(Activity activity, 
                                   int activityEvent) {

        // configure activities
        if (activity instanceof IOrmLiteActivity<?>) {
            
            // cast activity
            @SuppressWarnings("unchecked")
            IOrmLiteActivity<SQLiteOpenHelper> ormLiteActivity = 
                    (IOrmLiteActivity<SQLiteOpenHelper>)activity;
        
            // determine if creating or destroying activity
            if (activityEvent == ACTIVITY_EVENT_CREATE) {
                
                // create helper and attach to activity
                Assert.assertFalse(
                                "Expected activity to be unbound to OrmLiteService.",
                                _activityHelpers.containsKey(ormLiteActivity));
                
                // declare helper class
                Class<?> helperClass = null;
                
                // traverse interfaces of the activity and its base classes looking for helper class
                for (Class<?> activityClass = activity.getClass();
                        helperClass == null && activityClass != null;
                        activityClass = activityClass.getSuperclass())
                for (Type activityInterface : activityClass.getGenericInterfaces()) {
                    
                    // check if parameterized
                    if (activityInterface instanceof ParameterizedType) {
                        
                        // cast interface
                        ParameterizedType activityGenericInterface = 
                                (ParameterizedType)activityInterface;
                        
                        // check if helper interface
                        Class<?> interfaceClass = 
                                (Class<?>)activityGenericInterface.getRawType();
                        // Only interfaces declared directly on a class in the hierarchy match. An
                        // interface that extends IOrmLiteActivity is not seen, and a type argument
                        // that is not a plain Class fails the cast. For example, implements
                        // IOrmLiteActivity<MyHelper> gives MyHelper.class.
                        if (interfaceClass.equals(IOrmLiteActivity.class)) {
                            
                            // save helper class argument
                            helperClass = (Class<?>)activityGenericInterface.getActualTypeArguments()[0];
                            // This leaves only the inner loop; the outer loop stops through its
                            // helperClass check.
                            break;
                        }
                    }
                }
                
                // check helper class
                Assert.assertNotNull(
                            "Expected helper class to be resolved.",
                            helperClass);

                // look for helper
                OrmLiteSqliteOpenHelperFactory helperFactory = 
                        _helperFactories.get(helperClass);
                // The lookup needs the exact class, so a factory registered for a superclass does
                // not match.
                if (helperFactory == null) {
                    
                    throw new UnsupportedOperationException(
                        "No factory registered for class: " + 
                        helperClass.getCanonicalName());
                }
                
                // create helper using factory
                SQLiteOpenHelper helper = helperFactory.createHelper(activity);
                
                // bind helper to activity
                _activityHelpers.put(ormLiteActivity, helper);
                // The map entry is stored before the activity is given the helper.
                ormLiteActivity.setOrmLiteHelper(helper);
            }
            else {
                
                // clear helper on activity
                ormLiteActivity.setOrmLiteHelper(null);
                
                // get target helper and close it
                SQLiteOpenHelper helper = _activityHelpers.remove(ormLiteActivity);
                // There is no entry when create did not bind a helper, and then nothing is closed.
                if (helper != null) {
                    
                    // close helper
                    helper.close();
                }
            }
        }
   }

}
