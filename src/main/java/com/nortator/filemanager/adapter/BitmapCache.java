/*
 * Caches per-file bitmaps from FileManagerUtils.getVideoFrame in a byte-bounded LRU map keyed by
 * path. loadImage shows a cached bitmap at once, otherwise a BitmapLoadTask fetches the frame on a
 * background thread, stores it, and back on the main thread shows it only if the ImageView's tag
 * still equals the path.
 */
package com.nortator.filemanager.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.nortator.filemanager.util.FileManagerUtils;

public class BitmapCache {

	private LruCache<String, Bitmap> cache;
		
	@SuppressLint("NewApi")
	public BitmapCache() {
		// a quarter of the maximum heap, measured in bytes
		int memory = (int) Runtime.getRuntime().maxMemory();
		// For example, a 256 MB heap gives 268435456 / 4 = 67108864 bytes, the limit
		// BitmapLruCache measures against each bitmap's byte count.
		int max = memory / 4;
		cache = new BitmapLruCache(this, max);
	}
	
	public void putBitmap(String path,Bitmap bitmap) {
		// The first bitmap stored for a path stays; later ones for the same path are dropped.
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
			new BitmapLoadTask(imageView, filePath)
					.execute(new String[] { filePath });
		} else {
			imageView.setImageBitmap(getBitmap(filePath));
		}
	}
		
	class BitmapLoadTask extends AsyncTask<String, Object, Bitmap> {
		
		private ImageView imageView;
		private String path;
		
		public BitmapLoadTask(ImageView imageView,String path) {
			this.imageView = imageView;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		protected Bitmap loadBitmap(String... params) {
			// The frame is fetched before the cache check, so two tasks for one path both fetch
			// and only the first stores its result.
			Bitmap bitmap = FileManagerUtils.getVideoFrame(params[0]);
			if (getBitmap(params[0]) == null
					&& bitmap != null) {
				putBitmap(path,bitmap);
			}
			return bitmap;
		}
	
		protected void showBitmap(Bitmap result) {
			// the view may have been recycled for another file meanwhile
			if (imageView.getTag().equals(path)) {
				if (result != null) {
					imageView.setImageBitmap(result);
				} else {
					// A null frame falls back to the file-type icon for the path.
					FileManagerUtils.setFileIcon(imageView, path);
				}
			}
		}
	}
}
