package com.prinofen.fyoung.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册 (a MediaStore bucket) and its photos. Two buckets are equal when their bucket ids are, so
 * a bucket built again from another row of the same album finds the one already listed.
 */
public class PhotoBucket {

	private String bucketId;
	/** 相册名 **/
	private String bucketName;
	/** 封面的路径 **/
	private String mCovePath;
	private List<Photo> photos = new ArrayList<Photo>();

	public PhotoBucket(String bucketId, String bucketName, String mCovePath) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.mCovePath = mCovePath;
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public String getmCovePath() {
		return mCovePath;
	}

	public void setmCovePath(String mCovePath) {
		this.mCovePath = mCovePath;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhotoBucket)) {
			return false;
		}
		String other = ((PhotoBucket) o).bucketId;
		return bucketId == null ? other == null : bucketId.equals(other);
	}

	@Override
	public int hashCode() {
		return bucketId == null ? 0 : bucketId.hashCode();
	}
}
