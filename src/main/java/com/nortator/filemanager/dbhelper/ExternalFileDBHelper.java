/*
 * Indexes APK, audio, image and video files in four tables of one SQLite database. Inserts add
 * rows, and updates, deletes and single-path queries match on file_path. The three media tables
 * can also be deleted from and queried by parent_path, and can list their distinct parent folders.
 * Each insert, update, delete and query method is synchronized, gets the writable handle, works
 * inside a transaction, then ends the transaction and closes the handle, so no handle stays open
 * between calls. Rows pass to and from the model classes through paired toValues and fromCursor
 * methods, whose column names must match the tables onCreate creates. Most failures are caught and
 * printed, so callers see 0, an empty list or the rows read so far rather than an exception.
 */
package com.nortator.filemanager.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The index of one external volume (USB stick or SD card), kept in that volume's
 * .nortator/filemanager.db; LocalFileDBHelper is the index of internal storage.
 */
public class ExternalFileDBHelper extends VersionedDbHelper {

	/**
	 * volatile makes the unlocked read in getInstance see either null or a fully built helper,
	 * never one whose constructor has not finished.
	 */
	private static volatile ExternalFileDBHelper instance = null;
	/**
	 * The volume root given to the constructor. Within this class only apkFromCursor reads it.
	 */
	private String volumePath;
	
	public static ExternalFileDBHelper getInstance(Context context, String volumePath){
		// The unlocked check lets every call after the first return without taking the monitor.
		// The second check inside the lock stops two threads that both saw null from each building
		// a helper.
		if(instance == null){
			// The lock object is the LocalFileDBHelper class rather than this one, so this check
			// shares its monitor with any code that locks that class.
			synchronized(LocalFileDBHelper.class){
				if(instance == null){
					// Only the first call's context and path decide which database file the shared
					// instance opens. Paths passed on later calls never reopen it.
					instance = new ExternalFileDBHelper(context, volumePath);
				}
			}
		}
		
		// The shared instance keeps the first call's path, which apkFromCursor stamps onto each
		// FileInfo it builds from that file.
		return instance;
	}
	
	/**
	 * The constructor is public, so a caller can also build its own helper with another path. That
	 * helper keeps its own volumePath and leaves the shared instance unchanged.
	 */
	public ExternalFileDBHelper(Context context, String volumePath) {
		// Schema version is 1. onUpgrade is empty, so raising this number alone changes no table.
		super(context, volumePath, null, FileDbSchema.dbVersion);
		this.volumePath = volumePath;
	}

	private static final String logTag = ExternalFileDBHelper.class
			.getSimpleName();


	/**
	 * Creates the four tables, then empties each one and resets its counter. The statements run
	 * strictly in order, and the first SQLException skips every statement after it and goes to the
	 * catch.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(logTag, "start create table");
		// With a null database, only the start message is logged.
		if(db != null){
			try{
				db.execSQL(FileDbSchema.apkCreateSql);
				db.execSQL(FileDbSchema.audioCreateSql);
				db.execSQL(FileDbSchema.imageCreateSql);
				db.execSQL(FileDbSchema.videoCreateSql);
				
				
				// clear the tables and reset their autoincrement counters
				db.execSQL("delete from apk");
				// sqlite_sequence exists only once some table in the file uses AUTOINCREMENT.
				// Without one, this statement throws and the catch below runs after all four
				// tables already exist.
				db.execSQL("update sqlite_sequence SET seq=0 where name=\"apk\"");
				
				// The audio, image and video pairs run only if every earlier statement succeeded.
				db.execSQL("delete from audio");
				db.execSQL("update sqlite_sequence SET seq=0 where name=\"audio\"");
				
				db.execSQL("delete from image");
				db.execSQL("update sqlite_sequence SET seq=0 where name=\"image\"");
				
				db.execSQL("delete from video");
				db.execSQL("update sqlite_sequence SET seq=0 where name=\"video\"");
				
				Log.i(logTag, "create table success");
			}catch(SQLException e){
				e.printStackTrace();
				Log.i(logTag, "create table failed");
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	


	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);

	}

	// //////////////////////apk/////////////////////////////
	public synchronized long insertApk(FileInfo entity) {
		// Returns 0 when no database is available or an exception is caught. db.insert itself
		// returns -1 when the row is rejected, and the new row id otherwise.
		long flag = 0;
		// This method and every data method below return early with their starting value (0,
		// nothing or an empty list) when the handle is null, before any transaction begins.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		// If setTransactionSuccessful is never reached, endTransaction rolls the insert back.
		db.beginTransaction();
		try {
			// file_path from apkToValues is the value that updateApk, deleteApkByPath and
			// queryApkByPath match on.
			flag = db.insert("apk", null, apkToValues(entity));
			// This line is reached only if insert did not throw. insert reports a rejected row as
			// -1 instead of throwing, so in that case an empty transaction is committed and -1 is
			// returned.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			
			if (db != null) {
				// endTransaction has to come before close, because it commits or rolls back the
				// work done on this handle.
				db.endTransaction();
				// Every method closes the database when it finishes, and the next call reopens it
				// through getWritableDatabase. The methods are synchronized so that one call
				// cannot close the handle while another call on the same instance is using it.
				db.close();
			}
		}
		// A positive result is the row id that insert reported. 0 means a null handle or a caught
		// exception, and -1 means insert rejected the row.
		return flag;
	}

	/**
	 * apkToValues writes all ten columns, file_path included, so each matched row takes every
	 * field from entity. A field that is null in entity sets the stored column to NULL.
	 */
	public synchronized long updateApk(FileInfo entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			// Every row whose file_path equals entity.getPath() is overwritten. The return value
			// is the number of rows changed, which is 0 when none match.
			flag = db.update("apk", apkToValues(entity), "file_path=?",
					new String[] { entity.getPath() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}


	public synchronized void deleteApkByPath(String path) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			// The path is bound as a parameter, not spliced into the SQL. Nothing reports how many
			// rows were removed, so a path with no row passes silently.
			String sql = "delete from apk where file_path=?;";
			// Only the statement text, with its placeholder, is logged. The path is not.
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { path });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns every apk row, newest modify_date first, each built by apkFromCursor. An empty table
	 * gives an empty list.
	 */
	public synchronized List<FileInfo> queryAllApk() {
		List<FileInfo> datas = new ArrayList<FileInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		// The read runs inside a transaction on the writable handle. Marking it successful commits
		// nothing, because nothing was changed.
		db.beginTransaction();
		try {
			// A null column list selects all columns, which apkFromCursor then reads by name.
			Cursor cursor = db.query("apk", null, null, null,
					null, null, "modify_date desc");
			// An exception while reading rows is only printed, and the caller gets the rows
			// collected so far.
			while (cursor != null && cursor.moveToNext()) {
				datas.add(apkFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Compares the argument with file_path exactly, so it returns only the rows stored under that
	 * one path, newest first.
	 */
	public synchronized List<FileInfo> queryApkByPath(String dirPath) {
		List<FileInfo> datas = new ArrayList<FileInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("apk", null,
					"file_path=?", new String[] { dirPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(apkFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Each column is looked up by name on every row, so the column order in the table does not
	 * matter.
	 */
	private FileInfo apkFromCursor(Cursor cursor) {
		FileInfo entity = new FileInfo();
		// getColumnIndex returns -1 for a column the table lacks. The getter then throws, which
		// ends the surrounding query loop early.
		entity.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		entity.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
		entity.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
		entity.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
		entity.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
		entity.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
		entity.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
		entity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		// version_code is read as an int, matching the Integer that apkToValues stores.
		entity.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
		entity.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
		// volumePath is this helper's volume root (the shared one's: the first getInstance path).
		entity.setLabel(volumePath);
		return entity;
	}

	/**
	 * insertApk and updateApk share these ten columns. The label that apkFromCursor sets is not
	 * stored.
	 */
	private ContentValues apkToValues(FileInfo entity) {
		ContentValues values = new ContentValues();
		values.put("file_name", entity.getFileName());
		values.put("file_path", entity.getPath());
		// The boxed values select the Long overload of ContentValues.put.
		values.put("file_size", Long.valueOf(entity.getFileSize()));
		values.put("add_date", Long.valueOf(entity.getAddDate()));
		values.put("modify_date", Long.valueOf(entity.getModifyDate()));
		values.put("app_name", entity.getAppName());
		values.put("package_name", entity.getPackageName());
		values.put("thumbnail", entity.getThumbnail());
		values.put("version_code", Integer.valueOf(entity.getVersionCode()));
		values.put("version_name", entity.getVersionName());
		return values;
	}

	// //////////////////////audio/////////////////////////////
	public synchronized long insertAudio(DownloadInfo entity) {
		SQLiteDatabase db = this.getWritableDatabase();
		long flag = 0;
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			flag = db.insert("audio", null, audioToValues(entity));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}

	public synchronized long updateAudio(DownloadInfo entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			// Audio rows are keyed by the entity's path, which audioToValues stores in file_path.
			flag = db.update("audio", audioToValues(entity), "file_path=?",
					new String[] { entity.getPath() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Removes the audio rows whose file_path equals path. The removal is committed only if execSQL
	 * does not throw.
	 */
	public synchronized void deleteAudioByPath(String path) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			String sql = "delete from audio where file_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { path });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * parent_path must match exactly, so rows whose parent_path is a subfolder of parentPath are
	 * kept.
	 */
	public synchronized void deleteAudioByParent(String parentPath) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			// Rows with a NULL parent_path never match "=?", so they stay.
			String sql = "delete from audio where parent_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { parentPath });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns every audio row, newest modify_date first. Unlike apk rows, these DownloadInfo
	 * objects get no volume label.
	 */
	public synchronized List<DownloadInfo> queryAllAudio() {
		List<DownloadInfo> datas = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("audio", null, null, null,
					null, null, "modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(audioFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Returns one entry per distinct parent_path in the audio table. A null handle gives an empty
	 * list.
	 */
	public synchronized List<String> queryAudioParentPaths() {
		List<String> parentPaths = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db != null) {
			db.beginTransaction();
			// Grouping by parent_path yields one row per distinct parent. Rows with a NULL
			// parent_path form one group, which adds a null entry to the list.
			Cursor cursor = db.query("audio", null, null, null,
					"parent_path", null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				// Only parent_path is read. The other columns of a grouped row come from whichever
				// row SQLite takes for that group.
				parentPaths.add(cursor.getString(cursor
						.getColumnIndex("parent_path")));
			}
			cursor.close();

			// Nothing was written, so ending the transaction without marking it successful
			// discards nothing.
			db.endTransaction();
			db.close();
		}
		return parentPaths;
	}

	/**
	 * Exact match on file_path, as in queryApkByPath, with each row read into a DownloadInfo.
	 */
	public synchronized List<DownloadInfo> queryAudioByPath(String dirPath) {
		List<DownloadInfo> datas = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("audio", null,
					"file_path=?", new String[] { dirPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(audioFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Example: with parentPath /x/Music, a row whose parent_path is /x/Music is returned, but one
	 * in /x/Music/Live is not. A trailing slash on only one of the two values also prevents a
	 * match.
	 */
	public synchronized List<DownloadInfo> queryAudioByParent(String parentPath) {
		List<DownloadInfo> datas = new ArrayList<DownloadInfo>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("audio", null,
					"parent_path=?", new String[] { parentPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(audioFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * year is read as a string and duration as a long, the same types that audioToValues writes.
	 */
	private DownloadInfo audioFromCursor(Cursor cursor) {
		DownloadInfo entity = new DownloadInfo();
		entity.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		entity.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
		entity.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
		entity.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
		entity.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
		entity.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
		entity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		entity.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
		entity.setYear(cursor.getString(cursor.getColumnIndex("year")));
		entity.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
		return entity;
	}

	/**
	 * insertAudio and updateAudio share these values. The parent_path stored here is what the
	 * by-parent methods and queryAudioParentPaths match and list.
	 */
	private ContentValues audioToValues(DownloadInfo entity) {
		ContentValues values = new ContentValues();
		values.put("file_name", entity.getFileName());
		// updateAudio and deleteAudioByPath must be given the same path value.
		values.put("file_path", entity.getPath());
		values.put("parent_path", entity.getParentPath());
		values.put("add_date", Long.valueOf(entity.getAddDate()));
		values.put("modify_date", Long.valueOf(entity.getModifyDate()));
		values.put("file_size", Long.valueOf(entity.getFileSize()));
		values.put("duration", Long.valueOf(entity.getDuration()));
		values.put("album", entity.getAlbum());
		values.put("year", entity.getYear());
		values.put("singer", entity.getSinger());
		return values;
	}

	// //////////////////////image/////////////////////////////
	public synchronized long insertImage(FileAttributes entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			flag = db.insert("image", null, imageToValues(entity));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Matches rows on file_path equal to entity.getPath(). All nine columns are overwritten, and
	 * null fields in entity become NULL.
	 */
	public synchronized long updateImage(FileAttributes entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			// The result counts the changed rows, so two rows that share one path give 2, and no
			// match gives 0.
			flag = db.update("image", imageToValues(entity), "file_path=?",
					new String[] { entity.getPath() });
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// Errors from ending the transaction or closing are printed here, so flag is still
				// returned.
				try{
				db.endTransaction();
				db.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	

	/**
	 * Deletes the image rows stored under one exact file_path.
	 */
	public synchronized void deleteImageByPath(String path) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			String sql = "delete from image where file_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { path });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * For example, with parentPath /x/DCIM a row whose parent_path is /x/DCIM/Camera stays. Rows
	 * whose parent_path is NULL never match either.
	 */
	public synchronized void deleteImageByParent(String parentPath) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			// Only direct children whose parent_path equals parentPath are deleted.
			String sql = "delete from image where parent_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { parentPath });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns every image row as a FileAttributes object, newest modify_date first.
	 */
	public synchronized List<FileAttributes> queryAllImage() {
		List<FileAttributes> datas = new ArrayList<FileAttributes>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("image", null, null,
					null, null, null, "modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(imageFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Lists the distinct parent folders of image rows. A caught error returns the paths read
	 * before it.
	 */
	public synchronized List<String> queryImageParentPaths() {
		List<String> parentPaths = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return parentPaths;
		}
		db.beginTransaction();
		try {
			// One entry per distinct parent_path, the same as queryAudioParentPaths.
			Cursor cursor = db.query("image", null, null,
					null, "parent_path", null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				parentPaths.add(cursor
						.getString(cursor
								.getColumnIndex("parent_path")));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return parentPaths;
	}

	/**
	 * Returns the images directly inside one folder, matched exactly on parent_path, newest first.
	 */
	public synchronized List<FileAttributes> queryImageByParent(String parentPath) {
		List<FileAttributes> datas = new ArrayList<FileAttributes>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("image", null,
					"parent_path=?", new String[] { parentPath }, null, null,
					"modify_date desc");
			// Returns an empty list when parentPath matches nothing.
			while (cursor != null && cursor.moveToNext()) {
				datas.add(imageFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * The argument is compared with file_path exactly as given. A folder path matches only rows
	 * stored under that same string.
	 */
	public synchronized List<FileAttributes> queryImageByPath(String dirPath) {
		List<FileAttributes> datas = new ArrayList<FileAttributes>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("image", null,
					"file_path=?", new String[] { dirPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(imageFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * height and width are read as ints, the type that imageToValues stores for them.
	 */
	private FileAttributes imageFromCursor(Cursor cursor) {
		FileAttributes entity = new FileAttributes();
		entity.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		entity.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
		entity.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
		entity.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
		entity.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
		entity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
		entity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
		entity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		entity.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
		return entity;
	}

	/**
	 * insertImage and updateImage share these values. parent_path is what the image by-parent
	 * methods and queryImageParentPaths use.
	 */
	private ContentValues imageToValues(FileAttributes entity) {
		ContentValues values = new ContentValues();
		values.put("file_name", entity.getFileName());
		values.put("file_path", entity.getPath());
		values.put("add_date", Long.valueOf(entity.getAddDate()));
		values.put("modify_date", Long.valueOf(entity.getModifyDate()));
		values.put("file_size", Long.valueOf(entity.getFileSize()));
		values.put("height", Integer.valueOf(entity.getHeight()));
		values.put("width", Integer.valueOf(entity.getWidth()));
		values.put("thumbnail", entity.getThumbnail());
		values.put("parent_path", entity.getParentPath());
		return values;
	}

	
	
	
	
	// //////////////////////video/////////////////////////////
	public synchronized long insertVideo(FileItem entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			flag = db.insert("video", null, videoToValues(entity));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}

	/**
	 * As in updateApk, every column from videoToValues is written, so null fields in entity clear
	 * the stored values.
	 */
	public synchronized long updateVideo(FileItem entity) {
		long flag = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		db.beginTransaction();
		try {
			// The update matches on getPath(), so the path stored in the row must equal it
			// exactly.
			flag = db.update("video", videoToValues(entity), "file_path=?",
					new String[] { entity.getPath() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Deletes the video rows stored under one exact file_path.
	 */
	public synchronized void deleteVideoByPath(String path) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			String sql = "delete from video where file_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { path });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Deletes only the video rows directly inside parentPath. Rows in deeper folders and rows
	 * whose parent_path is NULL stay.
	 */
	public synchronized void deleteVideoByParent(String parentPath) {

		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return;
		}
		db.beginTransaction();
		try {
			String sql = "delete from video where parent_path=?;";
			Log.i("sql", "sql:" + sql);
			if (db != null) {

				db.execSQL(sql, new Object[] { parentPath });
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns every video row as a FileItem, newest modify_date first.
	 */
	public synchronized List<FileItem> queryAllVideo() {
		List<FileItem> datas = new ArrayList<FileItem>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("video", null, null,
					null, null, null, "modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(videoFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	public synchronized List<String> queryVideoParentPaths() {
		List<String> parentPaths = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return parentPaths;
		}
		db.beginTransaction();
		try {
			// One entry per distinct parent_path. A NULL parent adds a null entry.
			Cursor cursor = db.query("video", null, null,
					null, "parent_path", null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				parentPaths.add(cursor
						.getString(cursor
								.getColumnIndex("parent_path")));
			}
			cursor.close();

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return parentPaths;
	}

	/**
	 * Exact file_path match, newest first. The result is empty when no row has that path.
	 */
	public synchronized List<FileItem> queryVideosByPath(String dirPath) {
		List<FileItem> datas = new ArrayList<FileItem>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("video", null,
					"file_path=?", new String[] { dirPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(videoFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Returns the video rows directly inside parentPath, newest modify_date first, or an empty
	 * list when none match.
	 */
	public synchronized List<FileItem> queryVideosByParent(String parentPath) {
		List<FileItem> datas = new ArrayList<FileItem>();
		SQLiteDatabase db = this.getWritableDatabase();
		if (db == null) {
			return datas;
		}
		db.beginTransaction();
		try {
			Cursor cursor = db.query("video", null,
					"parent_path=?", new String[] { parentPath }, null, null,
					"modify_date desc");
			while (cursor != null && cursor.moveToNext()) {
				datas.add(videoFromCursor(cursor));
			}
			cursor.close();
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Reads by name the seven columns that videoToValues writes.
	 */
	private FileItem videoFromCursor(Cursor cursor) {
		FileItem entity = new FileItem();
		entity.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		entity.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
		entity.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
		entity.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
		entity.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
		entity.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
		entity.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		return entity;
	}

	/**
	 * insertVideo and updateVideo share these values. file_path and parent_path are the keys the
	 * video deletes and queries match on.
	 */
	private ContentValues videoToValues(FileItem entity) {
		ContentValues values = new ContentValues();
		values.put("file_name", entity.getFileName());
		values.put("file_path", entity.getPath());
		values.put("file_size", Long.valueOf(entity.getFileSize()));
		values.put("add_date", Long.valueOf(entity.getAddDate()));
		values.put("modify_date", Long.valueOf(entity.getModifyDate()));
		values.put("parent_path", entity.getParentPath());
		values.put("thumbnail", entity.getThumbnail());
		return values;
	}
}
