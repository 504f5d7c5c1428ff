/*
 * Caches APK icons by file path in a byte-bounded LRU map. loadImage shows a cached bitmap at
 * once, otherwise a DrawableLoadTask reads the icon through FileManagerUtils.getApkIcon on a
 * background thread, caches it when it is a BitmapDrawable, and on the main thread shows it only
 * if the ImageView's tag still equals the path, falling back to the file-type icon when none is
 * returned.
 */
package com.nortator.filemanager.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.nortator.filemanager.TVFileApplication;
import com.nortator.filemanager.util.FileManagerUtils;

public class ImageCache {

	private LruCache<String, Bitmap> cache;
		
	@SuppressLint("NewApi")
	public ImageCache() {
		// a quarter of the maximum heap, measured in bytes
		int memory = (int) Runtime.getRuntime().maxMemory();
		// For example, a 512 MB heap gives 536870912 / 4 = 134217728 bytes.
		int max = memory / 4;
		cache = new IconLruCache(this, max);
	}
	
	public void putBitmap(String path,Bitmap bitmap) {
		if (path != null && bitmap != null
				&& getBitmap(path) == null) {
			cache.put(path, bitmap);
		}
	}
	
	public Bitmap getBitmap(String path) {
		return cache.get(path);
	}
	
	public void loadImage(String filePath,ImageView imageView) {
		if (getBitmap(filePath) == null) {
			new DrawableLoadTask(imageView, filePath)
					.execute(new String[] { filePath });
		} else {
			imageView.setImageBitmap(getBitmap(filePath));
		}
	}
		
	class DrawableLoadTask extends AsyncTask<String, Object, Drawable> {
		
		private ImageView imageView;
		private String path;
		
		public DrawableLoadTask(ImageView imageView,String path) {
			this.imageView = imageView;
			this.path = path;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			return loadDrawable(params);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			showDrawable(result);
		}

		protected Drawable loadDrawable(String... params) {
			Drawable drawable = FileManagerUtils.getApkIcon(
					TVFileApplication.context, params[0]);
			if (getBitmap(params[0]) == null
					&& drawable instanceof BitmapDrawable) {
				// Only bitmap icons are cached; others (e.g. adaptive icons) are shown uncached.
				putBitmap(path,
						((BitmapDrawable) drawable).getBitmap());
			}
			return drawable;
		}
	
		protected void showDrawable(Drawable result) {
			// the view may have been recycled for another file meanwhile
			if (imageView.getTag().equals(path)) {
				if (result != null) {
					imageView.setImageDrawable(result);
				} else {
					FileManagerUtils.setFileIcon(imageView, path);
				}
			}
		}
	}
}
