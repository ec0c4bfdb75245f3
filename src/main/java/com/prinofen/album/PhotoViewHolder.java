/*
 * Keeps the PhotoView row typed so the adapter reaches it without casting itemView.
 */
package com.prinofen.album;

import android.support.v7.widget.RecyclerView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
	private PhotoView photoView;

	public PhotoViewHolder(PhotoView itemView) {
		super(itemView);
		this.photoView = itemView;
	}

	public PhotoView getPhotoView() {
		return photoView;
	}
	
}
