/*
 * Supplies the template database for AbstractOrmLiteSqliteOpenHelper from the app's bundled
 * assets. The installed database file is therefore a byte copy of an asset. The four-argument
 * constructor derives the asset path by putting the database name under the db/ folder.
 */
package com.mirerio.toolkit.services.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AssetOrmLiteSqliteOpenHelper extends 
AbstractOrmLiteSqliteOpenHelper {
    
    
    
    /*
     * Constants
     */
    
    // string constants
    public static final String ASSET_DB_PATH = "db/";
    
    

    /*
     * Constructors
     */
    
    // constructor
    public AssetOrmLiteSqliteOpenHelper(Context context, 
                                        String databaseName, 
                                        CursorFactory factory,
                                        int databaseVersion) {
        
        // For a database named app.db, the template is read from asset db/app.db.
        // OrmLiteSqliteOpenHelperFactory looks up this four-argument signature, so helpers it
        // creates always use this derived path.
        this(
            context, 
            ASSET_DB_PATH + databaseName, 
            databaseName, 
            factory, 
            databaseVersion);
    }
    
    
    /**
     * Used when the asset name differs from the on-device database name. The path is taken
     * relative to the assets root.
     */
    public AssetOrmLiteSqliteOpenHelper(Context context, 
                                        String assetPath,
                                        String databaseName,
                                        CursorFactory factory,
                                        int databaseVersion) {
        
        // call super
        super(context, databaseName, factory, databaseVersion);

        // save reference to asset path
        _assetPath = assetPath;
    }
    

    

    /*
     * Fields
     */
    
    // fields
    private final String _assetPath;
    
    
    
    
    /*
     * Overridden Methods
     */
    
    @Override
    protected final InputStream openTemplateStream() 
                         throws IOException {
        
        // A new stream is opened on every install. installDatabase closes it in its finally block.
        return _context.getAssets().open(_assetPath);
    }
}
