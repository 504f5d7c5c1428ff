package com.nortator.filemanager.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;

/**
 * Plays the role of SQLiteOpenHelper for a database file at a caller-chosen directory instead of
 * the app's private database directory.
 */
public abstract class VersionedDbHelper {
    private static final String TAG = VersionedDbHelper.class.getSimpleName();
    private final String databasePath;
    private final int version; 
    private final CursorFactory cursorFactory; 
    private final Context context; 
    private SQLiteDatabase database = null; 
    private boolean initializing = false; 

    /** 
     * Create a helper object to create, open, and/or manage a database. 
     * 
     * @param context to use to open or create the database 
     * @param path of the directory under which the database file is kept 
     * @param version number of the database (starting at 1); if the database is older, 
     *            onUpgrade will be used to upgrade the database 
     */ 
    public VersionedDbHelper(Context context, String path, CursorFactory factory, int version) { 
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version); 

        this.context = context; 
        // For example, path "/mnt/sdcard" gives "/mnt/sdcard/.nortator/filemanager.db".
        databasePath = path + File.separator + ".nortator" + File.separator + FileDbSchema.databaseFileName;
        cursorFactory = factory; 
        this.version = version; 
    } 

    public abstract void onCreate(SQLiteDatabase db); 

    public abstract void  onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion); 

    public void onOpen(SQLiteDatabase db) {} 

    public synchronized SQLiteDatabase getWritableDatabase() { 
        if (database != null && database.isOpen() && !database.isReadOnly()) { 
            return database; // The database is already opened for business 
        } 

        // Stops onCreate, onUpgrade or onOpen from calling back into the getters while a database
        // is being opened.
        if (initializing) { 
            throw new IllegalStateException("getWritableDatabase called recursively"); 
        } 

        boolean success = false; 
        SQLiteDatabase db = null; 
        initializing = true; 

        try { 
            if (databasePath == null) {
                db = SQLiteDatabase.create(null);
            } else {            	
            	try {
            		db = SQLiteDatabase.openOrCreateDatabase(databasePath, cursorFactory);
            	}
            	catch(Exception e){
            		e.printStackTrace();
            		return db;
            	}
            }

            // Version 0 means a new file. Creating or upgrading and stamping the version share one
            // transaction, so a failure leaves the old version in place and the next open retries.
            // The version is read again inside it: another connection to the same file may have
            // created the tables and written rows meanwhile, which onCreate would clear.
            int version = db.getVersion(); 
            if (version != this.version) { 
                db.beginTransaction(); 
                try { 
                    version = db.getVersion();
                    if (version == 0) { 
                        onCreate(db); 
                    } else if (version != this.version) { 
                        onUpgrade(db, version, this.version); 
                    } 
                    db.setVersion(this.version); 
                    db.setTransactionSuccessful(); 
                } finally { 
                    db.endTransaction(); 
                } 
            } 

            onOpen(db); 
            success = true; 
            return db; 
        } finally { 
            initializing = false; 
            // Any previously cached connection, such as one from the fallback path, is closed and
            // replaced.
            if (success) { 
                if (database != null) { 
                	try{
                		database.close(); 
                	}
                	catch (Exception e) {}
                } 
                database = db; 
            } else { 
                if (db != null) db.close(); 
            } 
        } 
    } 

    public synchronized SQLiteDatabase getReadableDatabase() { 
        if (database != null && database.isOpen()) { 
            return database; // The database is already open for business 
        } 

        if (initializing) { 
            throw new IllegalStateException("getReadableDatabase called recursively"); 
        } 

        try { 
            // Only an SQLiteException reaches the fallback. A null from a failed open is returned
            // as it is.
            return getWritableDatabase(); 
        } catch (SQLiteException e) { 
            if (databasePath == null) throw e; // Can't open a temp database read-only! 
            Log.e(TAG, "Couldn't open " + databasePath + " for writing (will try read-only):", e); 
        } 
        
        SQLiteDatabase db = null; 

        try { 
            initializing = true; 
            db = SQLiteDatabase.openDatabase(databasePath, cursorFactory,SQLiteDatabase.OPEN_READONLY); 
            // This path cannot create or upgrade, so a version mismatch is an error.
            if (db.getVersion() != version) { 
                throw new SQLiteException("Can't upgrade read-only database from version " + 
                        db.getVersion() + " to " + version + ": " + databasePath); 
            } 

            onOpen(db); 
            Log.w(TAG, "Opened " + databasePath + " in read-only mode"); 
            database = db; 
            return database; 
        } finally { 
            initializing = false; 
            // Closes the new handle on every exception path, i.e. whenever it did not become the
            // cached connection.
            if (db != null && db != database) db.close(); 
        } 
    } 

    public synchronized void close() { 
        // A later getter call reopens the database after close.
        if (initializing) throw new IllegalStateException("Closed during initialization"); 

        if (database != null && database.isOpen()) { 
            database.close(); 
            database = null; 
        } 
    } 
}
