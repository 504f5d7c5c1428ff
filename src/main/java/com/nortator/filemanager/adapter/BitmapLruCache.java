/*
 * Sizes each BitmapCache entry by its bitmap's byte count, so the limit passed in counts bytes
 * rather than entries.
 */
package com.nortator.filemanager.adapter;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	
	final BitmapCache owner;
	
	BitmapLruCache(BitmapCache owner,int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return byteSize(key, value);
	}
	
	protected int byteSize(String key,Bitmap value) {
		return value.getByteCount();
	}

}
