/*
 * Keeps records for four kinds of files (apk, audio, image and video) in one SQLite database with
 * one table per kind, and onCreate builds these tables from the statements in FileDbSchema. Each
 * kind has a pair of private mappers. A toValues method turns a model object into ContentValues
 * for insert and update, and a cursorTo method turns a result row back into a model object, so the
 * two must name the same columns. Every public data method is synchronized, opens the database
 * with getWritableDatabase, works inside a transaction and closes the database before returning,
 * so no connection is held between calls. Single rows are matched on file_path, and audio, image
 * and video rows are also grouped, listed and deleted by parent_path.
 */
package com.nortator.filemanager.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortator.filemanager.model.DownloadInfo;
import com.nortator.filemanager.model.FileAttributes;
import com.nortator.filemanager.model.FileInfo;
import com.nortator.filemanager.model.FileItem;
import com.nortator.filemanager.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every data method locks on this object, so calls made through the shared instance from
 * getInstance run one at a time. An object built with a public constructor has a lock of its own
 * and is not serialized against the shared one.
 */
public class LocalFileDBHelper extends SQLiteOpenHelper {
    private static final String TAG = LocalFileDBHelper.class.getSimpleName();
    /**
     * The shared instance is created lazily by getInstance. It is volatile so that a thread
     * passing the unlocked null check sees a fully constructed helper, not one still being built.
     */
    private static volatile LocalFileDBHelper instance = null;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from creating two helpers. Only the context from
     * the first call is used; later calls get the existing instance whatever context they pass.
     */
    public static LocalFileDBHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalFileDBHelper.class) {
                if (instance == null) {
                    instance = new LocalFileDBHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Takes the database file name and version from FileDbSchema. If dbVersion is raised above the
     * version stored in an existing file, SQLiteOpenHelper calls onUpgrade, which is empty here.
     */
    public LocalFileDBHelper(Context context) {
        super(context, FileDbSchema.databaseFileName, null, FileDbSchema.dbVersion);
    }

    /**
     * Lets the caller choose the file name, cursor factory and version. A helper made this way is
     * a separate object from the one getInstance returns.
     */
    public LocalFileDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper calls this when a database file is first created, during the first
     * getWritableDatabase call on that file, before any data method does its own work.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "start create table");
        // All four CREATE statements run before any delete. If any statement throws SQLException,
        // the remaining statements are skipped and the failure is only logged, so onCreate still
        // returns normally.
        try {
            db.execSQL(FileDbSchema.apkCreateSql);
            db.execSQL(FileDbSchema.audioCreateSql);
            db.execSQL(FileDbSchema.imageCreateSql);
            db.execSQL(FileDbSchema.videoCreateSql);

            // 清空各表并重置自增序号
            db.execSQL("delete from apk");
            // sqlite_sequence is the table in which SQLite records the last AUTOINCREMENT value
            // for each table. Setting seq to 0 for apk means its next autoincrement id starts
            // again from 1.
            db.execSQL("update sqlite_sequence SET seq=0 where name=\"apk\"");

            db.execSQL("delete from audio");
            // Same reset for audio: first its rows are deleted, then its autoincrement counter is
            // set back to 0.
            db.execSQL("update sqlite_sequence SET seq=0 where name=\"audio\"");

            db.execSQL("delete from image");
            // Same reset for image, done in the same order as for the other tables.
            db.execSQL("update sqlite_sequence SET seq=0 where name=\"image\"");

            db.execSQL("delete from video");
            // Same reset for video, the last of the four tables.
            db.execSQL("update sqlite_sequence SET seq=0 where name=\"video\"");
            Log.i(TAG, "create table success");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i(TAG, "create table failed");
        }
    }

    /**
     * Empty, so raising dbVersion keeps the existing tables and rows unchanged and creates no new
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入apk
     * @param fileInfo 记录
     * @return 新行的ID
     */
    public synchronized long insertApk(FileInfo fileInfo) {
        // Holds the row id returned by insert. It stays 0 if apkToValues or insert throws, and
        // SQLiteDatabase.insert itself returns -1 when the row cannot be added, so callers can see
        // 0, -1 or a real id.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        // The insert commits only if setTransactionSuccessful is reached. If an exception comes
        // first, endTransaction in the finally block rolls the insert back.
        db.beginTransaction();
        try {
            ContentValues values = apkToValues(fileInfo);
            count = db.insert("apk", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // The database is closed after every call, so the next call's getWritableDatabase
            // opens it again.
            db.close();
        }
        return count;
    }

    /**
     * 更新apk
     * @param fileInfo 记录
     * @return 受影响的行数
     */
    public synchronized long updateApk(FileInfo fileInfo) {
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = apkToValues(fileInfo);
            String wherestr = "file_path=?";
            // Overwrites every column from apkToValues, file_path included, on rows whose
            // file_path equals fileInfo.getPath(). The result is the number of rows changed: 0
            // when no row has that path or when the update throws, and more than 1 if several rows
            // share the path. Because the match uses the current path, a FileInfo whose path was
            // changed from a to b finds only rows stored at b.
            count = db.update("apk", values, wherestr, new String[]{fileInfo.getPath()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 通过路径删除
     *
     * @param filePath 路径
     */
    public synchronized void deleteApkByPath(String filePath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from apk where file_path=?;";
            Log.i("sql", "sql:" + sql);
            // beginTransaction has already used db above, so db is non-null by the time this check
            // runs and the branch is always taken.
            if (db != null) {
                // filePath is bound as an argument, so quotes in a path are matched literally. A
                // path with no matching row deletes nothing and the transaction still commits.
                db.execSQL(sql, new Object[]{filePath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 查询所有apk
     *
     * @return 所有apk
     */
    public synchronized List<FileInfo> queryAllApks() {
        // Reads go through the writable database and a transaction too, the same pattern the write
        // methods use.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileInfo> apks = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date desc";
            // For apks, modify_date holds getModifyDate(), so the list runs from the largest
            // modify date down.
            cursor = db.query("apk", null, null, null, null, null, orderBy);
            // The loop ends after the last row. An empty table gives an empty list, not null.
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                apks.add(cursorToApk(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        // If reading throws partway through, the caught exception is only printed and the list
        // still holds the rows read before the failure.
        return apks;
    }

    /**
     * Returns every apk row whose file_path equals path, with the largest modify_date first. The
     * list is empty when nothing matches or the query throws.
     */
    public synchronized List<FileInfo> queryApksByPath(String path) {
        String where = "file_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileInfo> apks = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            // file_path is bound as an argument, so the match is exact text equality with no
            // wildcard handling.
            cursor = db.query("apk", null, where, new String[]{path}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                apks.add(cursorToApk(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return apks;
    }

    /**
     * 这是从Cursor中读取每行记录的方法。
     */
    private FileInfo cursorToApk(Cursor cursor) {
        // Columns are looked up by name, so the order of columns in the table does not matter to
        // this method.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        fileInfo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
        fileInfo.setSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        fileInfo.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
        fileInfo.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
        fileInfo.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        fileInfo.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
        fileInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        // version_code is read with getInt, so it comes back as an int even if a larger value was
        // stored.
        fileInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
        fileInfo.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
        // The label is not stored in the apk table. Each FileInfo read back gets the value
        // StorageUtils.getLabel() returns at read time.
        fileInfo.setLabel(StorageUtils.getLabel());
        return fileInfo;
    }

    /**
     * Column names follow the apk table. For example, getVersionCode() goes to version_code, and
     * cursorToApk reads it back with getInt.
     */
    private ContentValues apkToValues(FileInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileInfo.getName());
        // file_path is the key that updateApk, deleteApkByPath and queryApksByPath match on, so it
        // must hold the same path string callers pass to those methods.
        values.put("file_path", fileInfo.getPath());
        values.put("file_size", fileInfo.getSize());
        values.put("add_date", fileInfo.getAddDate());
        values.put("modify_date", fileInfo.getModifyDate());
        values.put("app_name", fileInfo.getAppName());
        values.put("package_name", fileInfo.getPackageName());
        values.put("thumbnail", fileInfo.getThumbnail());
        values.put("version_code", fileInfo.getVersionCode());
        values.put("version_name", fileInfo.getVersionName());
        return values;
    }

    /**
     * 插入audio
     * @param fileInfo 记录
     * @return 新行的ID
     */
    public synchronized long insertAudio(DownloadInfo fileInfo) {
        // Returns the id of the new audio row. The value is 0 if building values or inserting
        // throws, and -1 if SQLiteDatabase.insert rejects the row.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = audioToValues(fileInfo);
            // audioToValues also fills parent_path, the value that deleteAudioByParentPath,
            // queryAudiosByParentPath and queryAudioParentPaths work on.
            count = db.insert("audio", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 更新audio
     * @param fileInfo 记录
     * @return 受影响的行数
     */
    public synchronized long updateAudio(DownloadInfo fileInfo) {
        // Returns the number of audio rows changed. It is 0 when no row has the path or when the
        // update throws, and the whole update is rolled back in that case.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = audioToValues(fileInfo);
            String wherestr = "file_path=?";
            // Audio rows are keyed by getPath(), which audioToValues stores in file_path. The value
            // matched here is getPath(), not getParentPath().
            count = db.update("audio", values, wherestr, new String[]{fileInfo.getPath()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 通过路径删除
     *
     * @param filePath 路径
     */
    public synchronized void deleteAudioByPath(String filePath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from audio where file_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Removes every audio row whose file_path matches exactly, and a path with no row
                // deletes nothing. The transaction still commits either way.
                db.execSQL(sql, new Object[]{filePath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 通过父亲路径删除
     *
     * @param parentPath 父亲路径
     */
    public synchronized void deleteAudioByParentPath(String parentPath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from audio where parent_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Removes every audio row whose stored parent_path equals parentPath exactly. A
                // row stored with parent_path /a/b is kept when /a is passed.
                db.execSQL(sql, new Object[]{parentPath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 查询所有audio
     *
     * @return 所有audio
     */
    public synchronized List<DownloadInfo> queryAllAudios() {
        // Returns all audio rows, or an empty list when the table is empty or the query throws.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<DownloadInfo> audios = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            // For audio, modify_date holds getModifyDate(), so rows are ordered by that
            // value, largest first.
            cursor = db.query("audio", null, null, null, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入音乐列表中
                audios.add(cursorToAudio(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return audios;
    }

    /**
     * 查询audio所在的所有父路径
     *
     * @return 所有父路径
     */
    public synchronized List<String> queryAudioParentPaths() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<String> audios = new ArrayList<>();
        // select操作需要返回结果，所以execSQL方法不适用
        String orderBy = "modify_date"
                + " desc";
        // Grouping by parent_path gives one row per distinct parent path. A folder holding three
        // audio files appears once, and all rows with a null parent_path together form one group.
        cursor = db.query("audio", null, null, null, "parent_path", null, orderBy);
        while (cursor != null && cursor.moveToNext()) {
            // 取出cursor中的每一块数据，放入列表中
            audios.add(cursor.getString(cursor.getColumnIndex("parent_path")));
        }
        cursor.close();
        // No setTransactionSuccessful comes before this, so the transaction ends as a rollback.
        // That changes no data because only a read was made.
        db.endTransaction();
        db.close();
        return audios;
    }

    /**
     * Returns the audio rows whose file_path equals path, with the largest modify_date first. The
     * list is empty when nothing matches.
     */
    public synchronized List<DownloadInfo> queryAudiosByPath(String path) {
        String where = "file_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<DownloadInfo> audios = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("audio", null, where, new String[]{path}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入音乐列表中
                audios.add(cursorToAudio(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return audios;
    }

    /**
     * Returns every audio row stored under that exact parent_path, newest modify_date first. This
     * is the list of files behind one entry from queryAudioParentPaths.
     */
    public synchronized List<DownloadInfo> queryAudiosByParentPath(String parentPath) {
        String where = "parent_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<DownloadInfo> audios = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("audio", null, where, new String[]{parentPath}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入音乐列表中
                audios.add(cursorToAudio(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return audios;
    }

    /**
     * 这是从Cursor中读取每行记录的方法。
     */
    private DownloadInfo cursorToAudio(Cursor cursor) {
        // This mirrors audioToValues. For example, getFileSize() is stored in file_size and read
        // back into setFileSize, so both sides must change together.
        DownloadInfo fileInfo = new DownloadInfo();
        fileInfo.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        fileInfo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
        // parent_path is read back, so each DownloadInfo returned carries the folder key used by
        // the parent-path query and delete.
        fileInfo.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
        fileInfo.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
        fileInfo.setModifyDate(cursor.getLong(cursor.getColumnIndex("modify_date")));
        fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        // duration is read as a long, matching the getDuration() value that audioToValues writes.
        fileInfo.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
        fileInfo.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        fileInfo.setYear(cursor.getString(cursor.getColumnIndex("year")));
        fileInfo.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
        return fileInfo;
    }

    /**
     * Writes ten columns, and cursorToAudio reads the same ten. A new field needs a column in the
     * audio table, a put here and a read there, or it is silently lost.
     */
    private ContentValues audioToValues(DownloadInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileInfo.getName());
        values.put("file_path", fileInfo.getPath());
        values.put("parent_path", fileInfo.getParentPath());
        values.put("add_date", fileInfo.getAddDate());
        values.put("modify_date", fileInfo.getModifyDate());
        values.put("file_size", fileInfo.getFileSize());
        values.put("duration", fileInfo.getDuration());
        values.put("album", fileInfo.getAlbum());
        values.put("year", fileInfo.getYear());
        values.put("singer", fileInfo.getSinger());
        return values;
    }

    /**
     * 插入image
     * @param fileInfo 记录
     * @return 新行的ID
     */
    public synchronized long insertImage(FileAttributes fileInfo) {
        // Returns the id of the new image row. The value is 0 if an exception is caught, and -1 if
        // insert rejects the row.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = imageToValues(fileInfo);
            count = db.insert("image", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 更新image
     * @param fileInfo 记录
     * @return 受影响的行数
     */
    public synchronized long updateImage(FileAttributes fileInfo) {
        // Matches on fileInfo.getPath() and rewrites all nine image columns, including add_date,
        // modify_date and parent_path.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = imageToValues(fileInfo);
            String wherestr = "file_path=?";
            // Returns the number of rows changed, so 0 means no image row has that path or the
            // update failed and was rolled back.
            count = db.update("image", values, wherestr, new String[]{fileInfo.getPath()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 通过路径删除
     *
     * @param filePath 路径
     */
    public synchronized void deleteImageByPath(String filePath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from image where file_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Deletes the image rows with exactly this file_path and leaves rows for other
                // paths in the same folder untouched.
                db.execSQL(sql, new Object[]{filePath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 通过父亲路径删除
     *
     * @param parentPath 父亲路径
     */
    public synchronized void deleteImageByParentPath(String parentPath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from image where parent_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Deletes every image row whose parent_path equals parentPath. Subfolders stored
                // with their own parent_path are not included.
                db.execSQL(sql, new Object[]{parentPath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 查询所有image
     *
     * @return 所有image
     */
    public synchronized List<FileAttributes> queryAllImages() {
        // Returns all image rows sorted by modify_date, the column imageToValues fills from
        // getModifiedTime(), largest first.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileAttributes> images = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("image", null, null, null, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                images.add(cursorToImage(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return images;
    }

    /**
     * 查询image所在的所有父路径
     *
     * @return 所有父路径
     */
    public synchronized List<String> queryImageParentPaths() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<String> images = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            // One row per distinct parent_path, so the list holds each image folder once however
            // many images it has.
            cursor = db.query("image", null, null, null, "parent_path", null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                images.add(cursor.getString(cursor.getColumnIndex("parent_path")));
            }
            cursor.close();
            // This version marks the read successful before ending the transaction. A failure
            // inside the try only prints the exception and returns whatever paths were read.
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return images;
    }

    /**
     * Returns every image row stored under that exact parent_path, with the largest modify_date
     * first. The list is empty when the folder has no rows.
     */
    public synchronized List<FileAttributes> queryImagesByParentPath(String parentPath) {
        String where = "parent_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileAttributes> images = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("image", null, where, new String[]{parentPath}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                images.add(cursorToImage(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return images;
    }

    /**
     * Returns the image rows whose file_path equals path. The list is usually empty or holds one
     * row, and holds more only if the same path was inserted more than once.
     */
    public synchronized List<FileAttributes> queryImagesByPath(String path) {
        String where = "file_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileAttributes> images = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("image", null, where, new String[]{path}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                images.add(cursorToImage(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return images;
    }

    /**
     * 这是从Cursor中读取每行记录的方法。
     */
    private FileAttributes cursorToImage(Cursor cursor) {
        // This mirrors imageToValues. height and width are read with getInt, matching the int
        // values that getHeight() and getWidth() wrote.
        FileAttributes fileInfo = new FileAttributes();
        fileInfo.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        fileInfo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
        // setSize reads the add_date column, which imageToValues fills from getSize(), so the size
        // goes out and comes back through add_date.
        fileInfo.setSize(cursor.getLong(cursor.getColumnIndex("add_date")));
        fileInfo.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modify_date")));
        // file_size carries getFileSize() separately from the value kept in add_date.
        fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        fileInfo.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        fileInfo.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        fileInfo.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        // parent_path is restored so that images read back can be grouped or deleted by folder
        // again.
        fileInfo.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
        return fileInfo;
    }

    /**
     * getParentPath() goes into parent_path, so the image methods that filter or group by parent
     * path match on that value.
     */
    private ContentValues imageToValues(FileAttributes fileInfo) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileInfo.getName());
        values.put("file_path", fileInfo.getPath());
        // add_date receives getSize(), and cursorToImage reads that column back into setSize. Both
        // methods must change together if the column is used for anything else.
        values.put("add_date", fileInfo.getSize());
        // modify_date holds getModifiedTime(), the value every image query sorts by, largest
        // first.
        values.put("modify_date", fileInfo.getModifiedTime());
        values.put("file_size", fileInfo.getFileSize());
        values.put("height", fileInfo.getHeight());
        values.put("width", fileInfo.getWidth());
        values.put("thumbnail", fileInfo.getThumbnail());
        // getParentPath() goes into parent_path, so a FileAttributes with a null parent path is
        // left out of every parent-path filter.
        values.put("parent_path", fileInfo.getParentPath());
        return values;
    }


    /**
     * 插入video
     * @param fileInfo 记录
     * @return 新行的ID
     */
    public synchronized long insertVideo(FileItem fileInfo) {
        // Returns the id of the new video row. The value is 0 if an exception is caught, and -1 if
        // insert fails without throwing.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = videoToValues(fileInfo);
            count = db.insert("video", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 更新video
     * @param fileInfo 记录
     * @return 受影响的行数
     */
    public synchronized long updateVideo(FileItem fileInfo) {
        // Matches rows by fileInfo.getPath() and rewrites them with all seven video columns. The
        // result is the number of rows changed, or 0 on no match or failure.
        long count = 0;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = videoToValues(fileInfo);
            String wherestr = "file_path=?";
            count = db.update("video", values, wherestr, new String[]{fileInfo.getPath()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return count;
    }

    /**
     * 删除
     *
     * @param filePath 路径
     */
    public synchronized void deleteVideoByPath(String filePath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from video where file_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Deletes the video rows with exactly this file_path. The statement commits even
                // when it removes nothing.
                db.execSQL(sql, new Object[]{filePath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 删除
     *
     * @param parentPath 父亲路径
     */
    public synchronized void deleteVideoByParentPath(String parentPath) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // SQL语句，删除一个操作的记录。
            String sql = "delete from video where parent_path=?;";
            Log.i("sql", "sql:" + sql);
            if (db != null) {
                // Deletes every video row whose parent_path equals parentPath. It uses the same
                // exact-match rule as the image and audio versions.
                db.execSQL(sql, new Object[]{parentPath});
                db.setTransactionSuccessful(); // 设置事务执行成功
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
    }

    /**
     * 查询所有video
     *
     * @return 所有video
     */
    public synchronized List<FileItem> queryAllVideos() {
        // Returns all video rows, largest modify_date first, or an empty list when the table is
        // empty.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileItem> videos = new ArrayList<>();
        try {
            String orderBy = "modify_date"
                    + " desc";
            // With no selection, grouping or limit, every row in the video table is read into
            // memory at once.
            cursor = db.query("video", null, null, null, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                videos.add(cursorToVideo(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return videos;
    }

    /**
     * 查询video所在的所有父路径
     *
     * @return 所有父路径
     */
    public synchronized List<String> queryVideoParentPaths() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<String> videos = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            // Grouping by parent_path gives one entry per folder that holds at least one video
            // row.
            cursor = db.query("video", null, null, null, "parent_path", null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                videos.add(cursor.getString(cursor.getColumnIndex("parent_path")));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return videos;
    }

    /**
     * Returns the video rows whose file_path equals path, newest modify_date first. The list is
     * empty when nothing matches.
     */
    public synchronized List<FileItem> queryVideosByPath(String path) {
        String where = "file_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileItem> videos = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("video", null, where, new String[]{path}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                videos.add(cursorToVideo(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return videos;
    }

    /**
     * Returns every video row stored under that exact parent_path. This is the list behind one
     * folder entry from queryVideoParentPaths.
     */
    public synchronized List<FileItem> queryVideosByParentPath(String parentPath) {
        String where = "parent_path=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        db.beginTransaction();
        List<FileItem> videos = new ArrayList<>();
        try {
            // select操作需要返回结果，所以execSQL方法不适用
            String orderBy = "modify_date"
                    + " desc";
            cursor = db.query("video", null, where, new String[]{parentPath}, null, null, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                // 取出cursor中的每一块数据，放入列表中
                videos.add(cursorToVideo(cursor));
            }
            cursor.close();
            db.setTransactionSuccessful(); // 设置事务执行成功
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 事务执行结束
            db.close();
        }
        return videos;
    }

    /**
     * 这是从Cursor中读取每行记录的方法。
     */
    private FileItem cursorToVideo(Cursor cursor) {
        FileItem fileInfo = new FileItem();
        fileInfo.setName(cursor.getString(cursor.getColumnIndex("file_name")));
        fileInfo.setPath(cursor.getString(cursor.getColumnIndex("file_path")));
        // setSize takes the value in add_date, which videoToValues fills from getSize(). file_size
        // goes to setFileSize on the next line.
        fileInfo.setSize(cursor.getLong(cursor.getColumnIndex("add_date")));
        fileInfo.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modify_date")));
        fileInfo.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
        fileInfo.setParentPath(cursor.getString(cursor.getColumnIndex("parent_path")));
        // The thumbnail column holds getThumbnailPath(), so it is restored through
        // setThumbnailPath.
        fileInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnail")));
        return fileInfo;
    }

    private ContentValues videoToValues(FileItem fileInfo) {
        ContentValues values = new ContentValues();
        values.put("file_name", fileInfo.getName());
        values.put("file_path", fileInfo.getPath());
        // getFileSize() and getSize() are the one size field, so file_size and add_date both
        // hold the size, and cursorToVideo reads it back from file_size. A stored size of 5000
        // therefore comes back from getSize() as 5000, and both methods must change together.
        values.put("file_size", fileInfo.getFileSize());
        // add_date is filled from getSize(), and cursorToVideo reads that column back into
        // setSize.
        values.put("add_date", fileInfo.getSize());
        values.put("modify_date", fileInfo.getModifiedTime());
        // parent_path is the key that deleteVideoByParentPath, queryVideosByParentPath and
        // queryVideoParentPaths match and group on.
        values.put("parent_path", fileInfo.getParentPath());
        values.put("thumbnail", fileInfo.getThumbnailPath());
        return values;
    }
}
