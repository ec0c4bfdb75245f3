/*
 * Implements the photo picker presenter. It scans photo buckets on the application's background
 * executor, takes the first bucket's photos and shows them through the injected view on the main
 * thread. The same list is returned by getPhotos, indexed by getPhoto and cropPhoto, and passed to
 * showPhotos, so the view and the presenter share one list. cropPhoto only prepares the source
 * file and a new cache-file destination, and leaves starting the crop to the view.
 */
package com.prinofen.fyoung.photopicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.entities.PhotoBucket;
import com.prinofen.fyoung.photobucket.PhotoBucketLoader;
import com.prinofen.fyoung.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PhotoPickerPresenter extends PhotoPickerContract.PhotoPresenter {

    private PhotoBucketLoader photoLoader;

    /**
     * Each successful loadPhotos call appends to this list without clearing it, so loading twice
     * shows the first bucket's photos twice.
     */
    private List<Photo> photos = new ArrayList<>();
    private PhotoPickerContract.PhotoView2 view;

    private boolean destroyed = false;

    @Inject
    PhotoPickerPresenter(PhotoBucketLoader photoLoader,
                        PhotoPickerContract.PhotoView2 view){
        this.photoLoader = photoLoader;
        this.view = view;
    }

    @Override
    public void loadPhotos() {
        // 扫描相册比较耗时，放到后台执行
        ShuApplication.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The scan runs on the background executor. The result is posted to the main thread,
                // where the destroyed flag is checked, so a presenter destroyed during the scan never calls the view.
                final List<PhotoBucket> photoBuckets = photoLoader.loadBuckets(ShuApplication.getInstance());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed)
                            return;
                        if (photoBuckets == null || photoBuckets.isEmpty()) {
                            // A null or empty scan still calls the view, passing the current list
                            // with false.
                            view.showPhotos(photos, false);
                        } else {
                            // 取第一个相册
                            photos.addAll(photoBuckets.get(0).getPhotos());
                            view.showPhotos(photos, true);
                        }
                    }
                });
            }
        });
    }



    @Override
    public Photo getPhoto(int index) {
        int size = photos.size();
        // A negative or out-of-range index returns null instead of throwing. With 3 photos, index
        // 3 or -1 gives null, and cropPhoto then returns without calling the view.
        if (size != 0 && index >= 0 && index < size) {
            return photos.get(index);
        }
        return null;
    }

    @Override
    public void handleResult(Intent data) {

    }

    @Override
    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void cropPhoto(int index) {
        Photo photo = getPhoto(index);
        if (photo == null) return;
        Uri src = Uri.fromFile(new File(photo.getPhotoPath()));
        String imageCacheDir = StorageUtils.getImageCacheDir();
        String generateImageFileName = StorageUtils
                .generateImageFileName();
        Uri dest = Uri.fromFile(new File(
                imageCacheDir, generateImageFileName));
        view.startCrop(src, dest);
    }



    @Override
    public void onDestroy() {
        // The flag is set before the superclass cleanup, so a scan result posted after this point
        // is dropped.
        destroyed = true;
        super.onDestroy();
    }
}
