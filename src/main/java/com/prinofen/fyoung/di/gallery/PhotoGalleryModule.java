/*
 * Dagger module that holds the gallery view given at construction and supplies it along with a
 * PhotoBucketLoader model.
 */
package com.prinofen.fyoung.di.gallery;

import com.prinofen.fyoung.photobucket.PhotoBucketLoader;
import com.prinofen.fyoung.photopicker.PhotoPickerContract;

import dagger.Module;
import dagger.Provides;

@Module
public class PhotoGalleryModule {
    private final PhotoPickerContract.PhotoView2 view;

    public PhotoGalleryModule(PhotoPickerContract.PhotoView2 view) {
        this.view = view;
    }

    @Provides
    PhotoPickerContract.PhotoView2 provideView() {
        return view;
    }

    @Provides
    PhotoBucketLoader provideModel() {
        // Creates a new loader on every call; nothing is cached.
        return new PhotoBucketLoader();
    }
}
