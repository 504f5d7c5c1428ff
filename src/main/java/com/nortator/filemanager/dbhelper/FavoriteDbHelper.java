/*
 * Stores favorite locations, each a title and a location path with an autoincrement id, in one
 * SQLite table, and tells a listener whenever add, update or remove writes to it. The constructor
 * records itself as the shared instance that getInstance hands out. Queries and writes open the
 * database lazily through SQLiteOpenHelper, which runs onCreate the first time the table has to be
 * built.
 */
package com.nortator.filemanager.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FavoriteDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "file_explorer";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "favorite";
    public static final String ID_COLUMN = BaseColumns._ID;
    public static final String TITLE_COLUMN = "title";
    public static final String LOCATION_COLUMN = "location";
    /**
     * Last helper constructed; getInstance returns null until a constructor has run, and a later
     * construction replaces it.
     */
    private static FavoriteDbHelper instance;
    /**
     * Set only inside onCreate, so it is true only for a helper that built the table itself, and
     * only after its first database open.
     */
    private boolean created;
    private FavoriteListener listener;

    public static FavoriteDbHelper getInstance() {
        return instance;
    }    
    
    public FavoriteDbHelper(Context context, FavoriteListener listener) {
        super(context, DATABASE_NAME,null,DATABASE_VERSION);
        instance = this;
        this.listener = listener;
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The literal _id column matches BaseColumns._ID, the value of ID_COLUMN.
        db.execSQL("Create table " + TABLE_NAME + "(_id integer primary key autoincrement,title text, location text )" + ";");
        created = true;
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Upgrading drops the table with every saved favorite and recreates it empty.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }        
    
    public boolean isCreated() {
        return created;
    }
 
    /**
     * Matches the location string exactly; true when at least one row has it.
     */
    public boolean isFavorite(String location) {
        boolean isFavorite = false;
        String[] args = new String[] { location };
        Cursor c = getReadableDatabase().query(TABLE_NAME, null, "location=?",
                args, null, null, null);
        if (c != null) {
            isFavorite = c.getCount() > 0;
            c.close();
        }
        return isFavorite;
    }
 
    /**
     * The caller must close the returned cursor; rows come in no set order, since no ORDER BY is
     * given.
     */
    public Cursor getAllFavorites() {
        return getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
    }
 
    /**
     * Returns the new row id, or -1 without writing or notifying when the location is already a
     * favorite. insert also returns -1 on failure, and the listener is still called then.
     */
    public long addFavorite(String title, String location) {
        long id = -1;
        if (!isFavorite(location)) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = buildValues(title, location);            
            id = db.insert(TABLE_NAME, null, values);
            listener.onFavoritesChanged();
        }
        return id;
    }
 
    /**
     * With isChanged false the delete is silent, so several deletes can end with a single
     * notification.
     */
    public void removeById(long favoriteId, boolean isChanged) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[] { Long.toString(favoriteId) };
        db.delete(TABLE_NAME, "_id=?", args);
        if (isChanged) {
        	listener.onFavoritesChanged();
        }
    }
 
    public void removeByLocation(String location) {
    	SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[] { location };
        // Deletes every row with that location and notifies even when none matched.
        db.delete(TABLE_NAME, "location=?",  args);
        listener.onFavoritesChanged();
    }
 
    /**
     * index is matched against _id, not a list position; if no row has that id nothing changes,
     * yet the listener is still called.
     */
    public void updateFavorite(int index, String title, String location) {
        SQLiteDatabase db = getWritableDatabase();
        String[] where = new String[] { Integer.toString(index) };
        ContentValues values = buildValues(title, location);
        db.update(TABLE_NAME, values, "_id=?", where);        
        listener.onFavoritesChanged();
    }

    private ContentValues buildValues(String title, String location) {
        ContentValues values = new ContentValues();
        values.put(TITLE_COLUMN, title);
        values.put(LOCATION_COLUMN, location);
        return values;
    }

    public interface FavoriteListener {
        void onFavoritesChanged();
    }
}
