/*
 * Holds the names and SQL for a media catalog database: its file name and version, one CREATE
 * TABLE and one CREATE INDEX statement for each of the apk, audio, image and video tables, and the
 * column names those statements are built from. VersionedDbHelper joins databaseFileName onto its
 * storage directory. Each table has an autoincrement id and NOT NULL name, path, size and date
 * columns; the other columns are nullable metadata.
 */
package com.nortator.filemanager.dbhelper;

public class FileDbSchema {
	/**
	 * A helper built on VersionedDbHelper must be given a version of at least 1.
	 */
	public static final int dbVersion = 1;
	public static final String databaseFileName = "filemanager.db";
	/**
	 * Ends at "name=", so the caller must append the table name as a quoted SQL literal, e.g.
	 * name='apk'; once that table is empty, seq 0 makes the next autoincrement id 1 again.
	 */
	public static final String resetSequenceSql = "update sqlite_sequence SET seq=0 where name=";
	
	/**
	 * Each type key equals the table name in its CREATE statement below.
	 */
	public static final String apkType = "apk";
	public static final String audioType = "audio";
	public static final String imageType = "image";
	public static final String videoType = "video";

	/**
	 * apk columns have their own constants, though their strings match the shared file* names.
	 */
	public static final String apkId = "id";
	public static final String apkFileName = "file_name";
	public static final String apkFilePath = "file_path";
	public static final String apkFileSize = "file_size";
	public static final String apkAddDate = "add_date";
	public static final String apkModifyDate = "modify_date";
	public static final String apkAppName = "app_name";
	public static final String apkPackageName = "package_name";
	public static final String apkThumbnail = "thumbnail";
	public static final String apkVersionCode = "version_code";
	public static final String apkVersionName = "version_name";
	
	public static final String apkFilepathIdx = "apk_filepath_idx";
	
	/**
	 * Shared column names used by the audio and video statements.
	 */
	public static final String fileId = "id";
	public static final String fileName = "file_name";
	public static final String filePath = "file_path";
	public static final String fileParentPath = "parent_path";
	public static final String fileAddDate = "add_date";
	public static final String fileModifyDate = "modify_date";
	public static final String fileSize = "file_size";
	
	/**
	 * BIGINT and VARCHAR columns get SQLite's integer and text affinity; IF NOT EXISTS lets this
	 * run on a database that already has the table.
	 */
	public static String apkCreateSql = "CREATE TABLE IF NOT EXISTS " + 
			"apk(" + apkId + " integer primary key autoincrement," +
			apkFileName + " VARCHAR NOT NULL," +
			apkFilePath + " VARCHAR NOT NULL," +			
			apkFileSize + " BIGINT NOT NULL," +
			apkAddDate + " BIGINT NOT NULL," +
			apkModifyDate + " BIGINT NOT NULL," +
			apkAppName + " VARCHAR," +
			apkPackageName + " VARCHAR," +
			apkThumbnail + " VARCHAR," +
			apkVersionCode + " INTEGER," +
			apkVersionName + " VARCHAR" + ");";
	
	/**
	 * Has no IF NOT EXISTS, so it must run only once per database, such as right after the table
	 * is first created; a second run fails because the index already exists.
	 */
	public static String apkIndexSql = "CREATE INDEX " + 
			apkFilepathIdx + " ON apk(" + apkFilePath + ");";
	
	/**
	 * Name of the index on audio.file_path, used as it stands.
	 */
	public static final String audioFilepathIdx = "audio_filepath_inx";
	
	/**
	 * Audio-only metadata columns; year is stored as text, and all four may be null.
	 */
	public static final String audioDuration = "duration";
	public static final String audioAlbum = "album";
	public static final String audioYear = "year";
	public static final String audioSinger = "singer";
	
	/**
	 * Unlike video, audio requires parent_path.
	 */
	public static String audioCreateSql = "CREATE TABLE IF NOT EXISTS " + 
			"audio(" + fileId + " integer primary key autoincrement," +
			fileName + " VARCHAR NOT NULL," +
			filePath + " VARCHAR NOT NULL," +
			fileParentPath + " VARCHAR NOT NULL," +
			fileAddDate + " BIGINT NOT NULL," +
			fileModifyDate + " BIGINT NOT NULL," +
			fileSize + " BIGINT NOT NULL," +
			audioDuration + " BIGINT," +
			audioAlbum + " VARCHAR," +
			audioYear + " VARCHAR," +
			audioSinger + " VARCHAR);";

	public static String audioIndexSql = "CREATE INDEX " + 
			audioFilepathIdx + " ON audio(" + filePath + ");";
	
	/**
	 * image and video index parent_path while apk and audio index file_path, so queries filtering
	 * image or video by folder, and apk or audio by exact path, can use an index.
	 */
	public static final String imageParentPathIdx = "image_parent_path_idx";
	
	public static final String imageId = "id";
	public static final String imageFileName = "file_name";
	public static final String imageFilePath = "file_path";
	public static final String imageAddDate = "add_date";
	public static final String imageModifyDate = "modify_date";
	public static final String imageFileSize = "file_size";
	public static final String imageHeight = "height";
	public static final String imageWidth = "width";
	public static final String imageThumbnail = "thumbnail";
	public static final String imageParentPath = "parent_path";

	/**
	 * height, width, thumbnail and parent_path may all be null for an image row.
	 */
	public static String imageCreateSql = "CREATE TABLE IF NOT EXISTS " + 
			"image(" + imageId + " integer primary key autoincrement," +
			imageFileName + " VARCHAR NOT NULL," +
			imageFilePath + " VARCHAR NOT NULL," +
			imageAddDate + " BIGINT NOT NULL," +
			imageModifyDate + " BIGINT NOT NULL," +
			imageFileSize + " BIGINT NOT NULL," +
			imageHeight + " INTEGER," + 
			imageWidth + " INTEGER," + 
			imageThumbnail + " VARCHAR," +
			imageParentPath + " VARCHAR" + ");";

	/**
	 * Like apkIndexSql, this fails if the index already exists.
	 */
	public static String imageIndexSql = "CREATE INDEX " + 
			imageParentPathIdx + " ON image(" + imageParentPath + ");";
	
	public static final String videoParentPathIdx = "video_parent_path_idx";
	
	public static final String videoId = "id";
	public static final String videoFileName = "file_name";
	public static final String videoFilePath = "file_path";
	public static final String videoParentPath = "parent_path";
	public static final String videoThumbnail = "thumbnail";
	public static final String videoAddDate = "add_date";
	public static final String videoModifyDate = "modify_date";
	public static final String videoFileSize = "file_size";
	
	/**
	 * Mixes the shared file* names with video* ones for parent_path and thumbnail; both sets hold
	 * the same strings.
	 */
	public static String videoCreateSql = "CREATE TABLE IF NOT EXISTS " + 
			"video(" + fileId + " integer primary key autoincrement," +
			fileName + " VARCHAR NOT NULL," +
			filePath + " VARCHAR NOT NULL," +
			fileParentPath + " VARCHAR," +
			videoThumbnail + " VARCHAR," +			
			fileAddDate + " BIGINT NOT NULL," +
			fileModifyDate + " BIGINT NOT NULL," +
			fileSize + " BIGINT NOT NULL);";

	/**
	 * Same one-time rule as the other index statements.
	 */
	public static String videoIndexSql = "CREATE INDEX " + 
			videoParentPathIdx + " ON video(" + videoParentPath + ");";
}
