/*
 * Builds SQLiteOpenHelper instances of one class by reflection, passing a fixed database name,
 * cursor factory and version along with a context supplied per call. The constructor looks up the
 * matching constructor once and fails fast if it is absent; createHelper then reuses it on every
 * call. OrmLiteService keys registered factories by getHelperClass and calls createHelper with the
 * creating activity as the context.
 */
package com.mirerio.toolkit.services.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;

public class OrmLiteSqliteOpenHelperFactory {
    
    
    
    /*
     * Fields
     */
    
    // fields
    private final Class<?> _helperClass;
    private final Constructor<?> _helperClassConstructor;
    private final String _dbName;
    private final CursorFactory _cursorFactory;
    private final int _dbVersion;
    
    
    
    
    // constructor
    public OrmLiteSqliteOpenHelperFactory(
                            Class<?> helperClass,
                            String dbName,
                            CursorFactory cursorFactory,
                            int dbVersion) {
        
        // save fields
        _helperClass = helperClass;
        _dbName = dbName;
        _cursorFactory = cursorFactory;
        _dbVersion = dbVersion;
        
        // get target constructor
        Constructor<?> constructor;
        try {
            
            // getConstructor finds only public constructors. int.class matches a primitive int
            // parameter, not Integer. AssetOrmLiteSqliteOpenHelper's four-argument constructor is
            // one that fits.
            constructor = _helperClass.getConstructor(
                                            Context.class,
                                            String.class,
                                            CursorFactory.class,
                                            int.class);
        }
        catch (Exception e) {
            
            // Any lookup failure, such as a missing or non-public constructor, surfaces here at
            // construction rather than later in createHelper.
            throw new IllegalArgumentException(
                            "Unable to find accessible constructor for helper class: " +
                            helperClass.getCanonicalName());
        }
        
        _helperClassConstructor = constructor;
    }
    
    
    
    
    /*
     * Public Properties
     */

    public Class<?> getHelperClass() {
    
        return _helperClass;
    }

    
    
    
    public String getDbName() {
    
        return _dbName;
    }

    
    
    
    public CursorFactory getCursorFactory() {
    
        return _cursorFactory;
    }


    
    
    public int getDbVersion() {
    
        return _dbVersion;
    }
    

    
    
    /*
     * Public Methods
     */
    
    public SQLiteOpenHelper createHelper(Context context) {
        
        // create helper instance using constructor args
        SQLiteOpenHelper helper = null;
        try {
            
            // Exceptions thrown inside the helper's constructor arrive wrapped by newInstance. The
            // cast throws if the class does not extend SQLiteOpenHelper, and the catch below
            // handles that too.
            helper = (SQLiteOpenHelper)_helperClassConstructor.newInstance(
                                            context,
                                            _dbName,
                                            _cursorFactory,
                                            _dbVersion);
        }
        catch (Exception e) {
            
            Log.d("OrmLiteService",
                    "Unable to instatiate database helper: " + e.getMessage(),
                    e);
            // Failures are logged at debug level and rethrown with the cause attached, so callers
            // never receive null.
            throw new IllegalStateException("Unable to instatiate database helper.", e);
        }
        
        return helper;
    }
    

}
