/*
 * Declares the contract between the photo picker's view and its presenter. The presenter loads,
 * indexes and crops photos, and it reports back through the view's showPhotos and startCrop.
 */
package com.prinofen.fyoung.photopicker;

import android.content.Intent;
import android.net.Uri;

import com.prinofen.fyoung.entities.Photo;
import com.prinofen.fyoung.presenter.BasePresenter;
import com.prinofen.fyoung.presenter.Callback;

import java.util.List;

/**
 * 将两个视图看做是一个整体
 */

public interface PhotoPickerContract {

    interface PhotoView2 extends Callback<PhotoPresenter> {

        /**
         *
         * @param photos 传递要显示的列表
         * @param hasMore 为false时表示没有加载到相册
         */
        void showPhotos(List<Photo> photos, boolean hasMore);

        void startCrop(Uri src, Uri dest);

    }

    abstract class PhotoPresenter extends BasePresenter {

        /**
         * This method is package-private, so only a presenter class in this package can implement
         * it.
         */
        abstract void handleResult(Intent data);
        public abstract void loadPhotos();
        public abstract Photo getPhoto(int index);

        /**
         * 裁剪指定序号的照片
         * @param index 显示的序号
         */
        public abstract void cropPhoto(int index);

        public abstract List<Photo> getPhotos();

    }

}
