/*
 * Image view that keeps the bitmap its parent AsyncImageView last delivered and reports each load
 * to one optional listener. Setting a new thumbnail or path clears the kept bitmap first, so
 * getFetchedBitmap returns null until the new image arrives.
 */
package com.solrinia.hsdoctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class ScalePhotoView extends AsyncImageView {

	Bitmap fetchedBitmap = null;
	OnFetchBitmapListener listener;

	public interface OnFetchBitmapListener {
		/**
		 * callback when finished
		 * 
		 * @param success : fetch image success?
		 */
		public void onBitmapFetched(boolean success);
	}

	public ScalePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScalePhotoView(Context context) {
		super(context);
	}

	public ScalePhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setThumbnail(String newThumbnailUrl, int newThumbnailImageId,
			int viewState) {
		// Cleared before the parent starts loading so a caller never gets the previous image for
		// the new source.
		fetchedBitmap = null;
		super.setThumbnail(newThumbnailUrl, newThumbnailImageId, viewState);
	}

	@Override
	public void setImagePath(String thumbnailImagePath) {
		fetchedBitmap = null;
		super.setImagePath(thumbnailImagePath);
	}

	@Override
	protected void onImageLoaded(int method, Bitmap bitmap) {
		super.onImageLoaded(method, bitmap);
		fetchedBitmap = bitmap;
		if (listener != null) {
			// A null bitmap is reported as failure; only one listener is held, and a null listener
			// skips the callback.
			listener.onBitmapFetched((bitmap != null ? true : false));
		}
	}

	public Bitmap getFetchedBitmap() {
		return fetchedBitmap;
	}

	public void setOnFetchBitmapListener(OnFetchBitmapListener listener) {
		this.listener = listener;
	}
}
