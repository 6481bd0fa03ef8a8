package com.mirerio.toolkit.services.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Open helper that fills a newly created database with a template from openTemplateStream and
 * stamps the helper's version on it. onUpgrade does nothing, so the schema comes only from the
 * template.
 */
public abstract class AbstractOrmLiteSqliteOpenHelper extends 
OrmLiteSqliteOpenHelper {


    /*
     * Fields
     */
    
    // fields
    private final CursorFactory _cursorFactory;
    private final int _dbVersion;
    /**
     * Set by onCreate, resetDatabase and a failed install. The next getReadableDatabase or
     * getWritableDatabase clears it and installs the template.
     */
    private boolean _copyRequired;
    
    protected final Context _context;
    
    
    
    /*
     * Constructors
     */
    
    public AbstractOrmLiteSqliteOpenHelper(Context context,
                                           String databaseName,
                                           CursorFactory factory,
                                           int databaseVersion) {
        
        // call super
        super(context, databaseName, factory, databaseVersion);
        
        // save reference to context, cursor factory, and db version
        _context = context;
        // The cursor factory and version are kept so the installed file can be reopened and
        // stamped with the helper's version.
        _cursorFactory = factory;
        _dbVersion = databaseVersion;
    }

    
    
    /*
     * Public Methods
     */

    public final synchronized void resetDatabase() {

        // resetting database simply means closing and copying on next
        // read or work
        
        // flag copy and close to force copy
        _copyRequired = true;
        // This goes through the overriding getter, so with the flag set the template is installed
        // here, before the database is closed.
        SQLiteDatabase database = getWritableDatabase();
        database.close();
    }

    
    
    /**
     * Uses the super getter, so any pending template install is skipped. Returns true when the
     * file is already gone.
     */
    public final synchronized boolean deleteDatabase() {
        
        // get writable database
        SQLiteDatabase database = super.getWritableDatabase();
        
        // get file location and close database
        String databasePath = database.getPath();
        database.close();
        
        // get file
        File databaseFile = new File(databasePath);
        
        // destroy file is it exists
        return databaseFile.exists() ? databaseFile.delete() : true;
    }
    

    
    public final synchronized boolean renameDatabase(String newName) {
        
        // get writable database
        SQLiteDatabase database = super.getWritableDatabase();
        
        // get file location and close database
        String databasePath = database.getPath();
        database.close();
        
        // get current and new file handles
        File sourceDatabaseFile = new File(databasePath);
        // The new name is resolved in the same directory as the current file.
        File targetDatabaseFile = new File(
                                        sourceDatabaseFile.getParentFile(),
                                        newName);
        
        // destroy target file if it exists
        if (targetDatabaseFile.exists()) {
            
            // A failed delete leaves the target in place, and renameTo then reports the failure.
            targetDatabaseFile.delete();
        }

        // rename source file
        return sourceDatabaseFile.renameTo(targetDatabaseFile);
    }

    
    
    /**
     * Copies the closed database file byte for byte. Returns false and logs on any failure.
     */
    public final synchronized boolean copyDatabase(File destinationFile) {
        
        // get writable database
        SQLiteDatabase database = super.getWritableDatabase();
        
        // get file location and close database
        String databasePath = database.getPath();
        database.close();
        
        // get source file location
        File sourceFile = new File(databasePath);
        
        // delete destination file if it exists
        if (destinationFile.exists()) {
            
            destinationFile.delete();
        }
        
        // initialize status
        boolean copied = false;
        
        // copy database in
        InputStream sourceStream = null;
        OutputStream destinationStream = null;
        try {
            
            // initialize streams
            sourceStream = new FileInputStream(sourceFile);
            destinationStream = new FileOutputStream(destinationFile);
            
            // copy bytes in
            byte[] buffer = new byte[8192];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = sourceStream.read(buffer, 0, buffer.length)) >= 0) {
                
                destinationStream.write(buffer, 0, length);
            }
            
            // finish copy
            destinationStream.flush();
            // Set only after every byte has been written and flushed; errors while closing
            // afterwards do not change the result.
            copied = true;
        }
        catch(Exception e) {
            
            // log error
            Log.e("AbstractOrmLiteSqliteOpenHelper",
                    "Unable to copy database:" + databasePath,
                    e);
        }
        finally {
            
            // close database stream
            try {
                // Close failures are ignored so the result is decided by the copy alone.
                if (sourceStream  != null) {
                    
                    sourceStream .close();
                }
                if (destinationStream  != null) {

                    destinationStream .close();
                }
            }
            catch (Exception e2) {
                
                // just swallow exception
            }
        }

        return copied;
    }


    

    /*
     * Overridden Implementations
     */
    
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {

        // get readable database
        SQLiteDatabase database = super.getReadableDatabase();
        
        // copy database in if required
        if (_copyRequired) {
         
            // flag copy action as fulfilled
            _copyRequired = false;
            
            // install database
            database = installDatabase(database);
        }
        
        // When a copy was pending, this is the handle reopened through the helper after
        // installing.
        return database;
    }
    
    
    
    /**
     * On a new file, onCreate runs inside the super call, so the flag it sets is seen in the same
     * call. Clearing the flag before installing keeps the super getters inside installDatabase
     * from installing again.
     */
    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        
        // get writable database
        SQLiteDatabase database = super.getWritableDatabase();
        
        // install database if required
        if (_copyRequired) {
         
            // flag copy action as fulfilled
            _copyRequired = false;
            
            // install database
            database = installDatabase(database);
        }
        
        return database;
    }

    
    /**
     * Creates no tables; the template supplies the schema once the super getter returns.
     */
    @Override
    public final void onCreate(SQLiteDatabase database,
                               ConnectionSource connectionSource) {

        // set to install database on next read/write
        _copyRequired = true;
    }

    
    /**
     * An existing older database is kept as it is, and SQLiteOpenHelper only raises its version
     * number.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database,
                                ConnectionSource connectionSource,
                                int oldVersion,
                                int newVersion) {

        // do nothing as we want to install the template database
    }
    
    
    
    
    
    /*
     * Private Helper Methods
     */

    
    private final SQLiteDatabase installDatabase(SQLiteDatabase database) {

        // get database settings and close current
        int openFlags = database.isReadOnly() ? 
                        SQLiteDatabase.OPEN_READONLY :
                        0;
        // The mode is recorded so the same mode can be reopened, and the file has to be closed
        // before it is overwritten.
        String databasePath = database.getPath();
        database.close();
        
        // copy database in
        InputStream templateFileStream = null;
        OutputStream databaseFileStream = null;
        try {
            
            // initialize streams
            templateFileStream = openTemplateStream();
            // FileOutputStream truncates the existing database file before the template is
            // written.
            databaseFileStream = new FileOutputStream(databasePath);
            
            // copy bytes in
            byte[] buffer = new byte[8192];
            int length = 0;
            while ((length = templateFileStream.read(buffer, 0, buffer.length)) >= 0) {
                
                databaseFileStream.write(buffer, 0, length);
            }
            
            // finish copy
            databaseFileStream.flush();
        }
        catch(Exception e) {
            
            // log error
            Log.e("AbstractOrmLiteSqliteOpenHelper",
                    "Unable to install database:" + databasePath,
                    e);

            // install again on next read or work
            _copyRequired = true;
            // The flag is set again so the next getter retries. The caller gets an exception, and
            // the old handle is already closed.
            throw new IllegalStateException("Unable to install database:" + databasePath, e);
        }
        finally {
            
            // close database stream
            try {
                if (templateFileStream  != null) {
                    
                    templateFileStream .close();
                }
                if (databaseFileStream  != null) {

                    databaseFileStream .close();
                }
            }
            catch (Exception e2) {
                
                // just swallow exception
            }
        }
        
        // open freshly installed database
        SQLiteDatabase freshDatabase = SQLiteDatabase.openDatabase(
                                                        database.getPath(),
                                                        _cursorFactory,
                                                        openFlags);
        
        // upgrade database if required
        int installedDbVersion = freshDatabase.getVersion();
        // Stamping the helper's version keeps the reopen from calling onCreate or onUpgrade. For
        // example, a template at version 1 with a helper at 3 is set to 3 and is not upgraded.
        if (installedDbVersion != _dbVersion) {

            // in order to upgrade database we must first begin a transaction, then
            // change the version then end the transaction to commit changes
            freshDatabase.beginTransaction();
    
            // set database version to match helper
            freshDatabase.setVersion(_dbVersion);
            
            // set transaction successful 
            freshDatabase.setTransactionSuccessful();
    
            // finish transaction
            freshDatabase.endTransaction();
        }
        
        // reopen it through the helper, which then closes it with itself
        freshDatabase.close();
        // The direct handle is closed, and the database is reopened through super so the helper
        // owns and later closes it. Flags of 0 mean read-write.
        return openFlags == 0 ? super.getWritableDatabase() : super.getReadableDatabase();
    }
    
    
    
    /**
     * Supplies the template bytes. The caller closes the stream.
     */
    protected abstract InputStream openTemplateStream() 
                   throws IOException;
}
