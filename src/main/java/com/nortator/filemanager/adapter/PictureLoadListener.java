/*
 * Receives finished picture loads for one grid cell and shows the bitmap with a 500 ms fade-in,
 * only when it is not null and the cell's ImageView tag still equals the loaded URI.
 */
package com.nortator.filemanager.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PictureLoadListener extends SimpleImageLoadingListener {
	
	final PictureGridAdapter adapter;
	final PictureGridAdapter.PictureViewHolder holder;
	PictureLoadListener(PictureGridAdapter adapter,PictureGridAdapter.PictureViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// only show the image if the view still belongs to this url
		if (loadedImage != null && imageUri.equals(String.valueOf(holder.iconView.getTag()))) {
			FadeInBitmapDisplayer.animate(holder.iconView, 500);
			holder.iconView.setImageBitmap(loadedImage);
		}
	}

}
