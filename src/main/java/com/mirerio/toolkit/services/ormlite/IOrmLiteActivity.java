package com.mirerio.toolkit.services.ormlite;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * This interface should be implemented by activities that want to leverage the 
 * {@link OrmLiteService}.  The generic class in this interface should correspond
 * to the class that extends OrmLiteSqlitOpenHelper and gets built using the 
 * factory provided during service registration.
 * 
 * 
 *
 * @param <T>
 */
public interface IOrmLiteActivity<T extends SQLiteOpenHelper> {
    
    /*
     * Properties
     */
    
    T getOrmLiteHelper();
    
    /**
     * OrmLiteService sets the helper on create and null on destroy. T must be a concrete class
     * written directly where a class implements this interface, because it is read by reflection.
     */
    void setOrmLiteHelper(T helper);
}
