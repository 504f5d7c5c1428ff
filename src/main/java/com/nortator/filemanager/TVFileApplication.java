/*
 * Sets up process-wide state at startup. It stores the application as a static singleton and
 * context, creates download, upload and cache folders under the storage root, configures the
 * upgrade downloader and initializes the shared image loader. Static fields and getInstance() hold
 * meaningful values only after onCreate has run. The image loader's disk cache uses the same cache
 * folder created here, and its memory cache and thread count scale with the heap limit.
 */
package com.nortator.filemanager;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nortator.filemanager.util.StorageUtils;
import com.letv.android.client.upgrade.core.AppDownloadConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;

public class TVFileApplication extends Application {
	
	public final String TAG = TVFileApplication.class.getSimpleName();

	public static final String BASE_DIR = "duolefilemgr/";
	public static final String DOWNLOAD_DIR = BASE_DIR + "download";
	public static final String UPLOAD_DIR = BASE_DIR + "upload";
	public static final String CACHE_DIR = BASE_DIR + ".cache";
	public static final String APK_URL = "http://app.znds.com/down/20150615/dlzs-1.0.5-dangbei.apk";
	public static final String SERVER_PACKAGE = "com.nortator.tvmgrserver";
	/**缓存图片根目录*/
	public static final String STORAGE_PATH = StorageUtils.getStoragePath();
	
	public static Context context;
	/**
	 * The task counters start at zero, and nothing in this class changes them.
	 */
	public static int pendingTasks = 0;
	public static int activeTasks = 0;
	public static int failedTasks = 0;
	public static float imageScale = 1.0f;
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;
    public String updateDir;
    
    private AppDownloadConfiguration downloadConfig;
	
	/**
	 * Set in onCreate, so getInstance returns null until the application object has been created.
	 */
	private static TVFileApplication instance;
	public static TVFileApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = instance;
		// With no storage root, no folders are made, and initImageLoader falls back to a
		// size-limited default disk cache.
		if(STORAGE_PATH != null){
			File downloadDir = new File(STORAGE_PATH +File.separator+ DOWNLOAD_DIR);
			if(!downloadDir.exists()){
				downloadDir.mkdirs();
			}
			File uploadDir = new File(STORAGE_PATH +File.separator+ UPLOAD_DIR);
			if(!uploadDir.exists()){
				uploadDir.mkdirs();
			}
			File cacheDir = new File(STORAGE_PATH +File.separator+ CACHE_DIR);
			if(!cacheDir.exists()){
				cacheDir.mkdirs();
			}
		}
		
		// 初始化更新配置
		initUpdateConfig();
		initImageLoader(getApplicationContext());
	}
	
	/**
     * 初始化更新配置
     */
    private void initUpdateConfig() {
		// 判断SD卡当前是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // If external storage is not mounted, update files go to a private app directory named
            // "updata"; otherwise the path comes from the upgrade library.
            updateDir = getDir("updata", android.content.Context.MODE_WORLD_READABLE).getPath();
        } else {
            updateDir = com.letv.android.client.upgrade.utils.a_2.v;
        }
        // 初始化下载参数配置
        downloadConfig = new AppDownloadConfiguration.ConfigurationBuild(getApplicationContext())
                .a(1)
                .b(1)
                .c(50 << 20)
                // 下载已完成列表数据保存Key
                .a("com.letv.android.client.appupgrade.download.list")
                .b(updateDir)
                // 封装下载进度及下载状态的回调通知方式
                .a(AppDownloadConfiguration.b.BROADCAST)
                // 采用普通service的方式
                 .a(AppDownloadConfiguration.c.LOCALSERVICE)
                // 下载前添加到数据库记录
                 .a(AppDownloadConfiguration.a_2.START_ADD_TO_DB)
                .a();
        // Hands the built configuration to the upgrade library's download service for this
        // application context.
        com.letv.android.client.upgrade.core.service.a_2.a(getApplicationContext()).a(downloadConfig);
        
    }
	public static void initImageLoader(Context context){
		// Heap limit in bytes; for example, a 128 MB heap gives 134217728.
		int memory = (int)Runtime.getRuntime().maxMemory();
		 ImageLoaderConfiguration.Builder builder;
		 builder = new ImageLoaderConfiguration.Builder(context)
         .threadPriority(3)
         .denyCacheImageMultipleSizesInMemory()
         .tasksProcessingOrder(QueueProcessingType.LIFO);
		if(STORAGE_PATH != null){
			try {
				// A 200 MB LRU disk cache in the cache folder, with files named by an MD5 hash; if
				// it cannot be opened, the error is printed and the builder keeps its default disk
				// cache.
				builder.diskCache(new LruDiskCache(new File(STORAGE_PATH +File.separator+ CACHE_DIR),
						new Md5FileNameGenerator() , 200 * 1024 * 1024));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			builder.diskCacheSize(50 * 1024 * 1024)
			.diskCacheFileCount(100)
			.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		}
		// For example, a 128 MB heap (over 100) gets 3 threads and a cache of about 12.8 MB, while
		// a 96 MB heap gets 1 thread and a 6 MB cache.
		if(memory/1024/1024 > 100){
			builder.threadPoolSize(3)
			.memoryCache(new LruMemoryCache(memory/10));
		}else{
			builder.threadPoolSize(1)
			.memoryCache(new LruMemoryCache(memory/16));
		}
		// On heaps of 64 MB or less, images kept in memory are also capped at 480x800.
		if(memory/1024/1024 <= 64){
			builder.memoryCacheExtraOptions(480, 800);
		}
		
		
		ImageLoader.getInstance().init(builder.build());
	}
}
